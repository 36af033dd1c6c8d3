/*
 * Callback the presenter uses to replace the list of artists shown in the tab.
 */
package com.obralix.music.ui.artist.list;

import com.obralix.music.data.models.Artist;

import java.util.List;

/**
 * The artist tab as its presenter sees it.
 */
public interface ArtistListView extends ArtistItemListener {

    void showArtists(List<Artist> artists);
}
