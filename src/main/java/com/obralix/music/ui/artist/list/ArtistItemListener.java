/*
 * Callbacks an artist row uses to open that artist's details or its options menu, anchored at a
 * view and tied to an adapter position.
 */
package com.obralix.music.ui.artist.list;

import android.view.View;

import com.obralix.music.data.models.Artist;

/**
 * What an artist row asks for: a tap opens the artist, the "more" button opens its menu.
 */
public interface ArtistItemListener {

    void openArtistDetails(Artist artist);

    void showOptionsMenu(View view, Artist artist, int position);
}
