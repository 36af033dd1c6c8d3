/*
 * Extending SongListener lets the same view object handle the song rows' callbacks as well as
 * showSongs.
 */
package com.obralix.music.ui.album.details;

import com.obralix.music.data.models.Song;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.List;

/**
 * The album details screen as its presenter sees it; song rows report through SongListener.
 */
public interface AlbumDetailsView extends SongAdapter.SongListener {

  void showSongs(List<Song> songs);
}
