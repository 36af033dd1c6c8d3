package com.obralix.music.ui.playlist.details;

import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.songs.SongAdapter;

/**
 * One playlist's screen as its presenter sees it; song rows report through SongListener.
 */
public interface PlaylistDetailsView extends SongAdapter.SongListener {

  /** The playlist to show, or null when it could not be loaded. */
  void showPlaylist(Playlist playlist);

  /** A "save as" copy has been written. */
  void onCopySuccess();
}
