package com.obralix.music.ui.playlist.list;

import com.obralix.music.data.models.Playlist;

import java.util.List;

/**
 * The Playlists tab as its presenter sees it.
 */
public interface PlaylistView extends PlaylistActionListener {

    /** System playlists first, then the user's. */
    void setPlaylists(List<Playlist> playlists);
}
