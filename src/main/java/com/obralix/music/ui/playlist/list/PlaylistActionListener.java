/*
 * Callbacks a playlist row fires. PlaylistView extends this interface, so the Playlists tab's view
 * receives them.
 */
package com.obralix.music.ui.playlist.list;

import android.view.View;

import com.obralix.music.data.models.Playlist;

/**
 * What a playlist row asks for: a tap opens the playlist, the "more" button opens its menu.
 */
public interface PlaylistActionListener {

    void openPlaylist(Playlist playlist);

    void showPlaylistMenu(View view, Playlist playlist, int position);
}
