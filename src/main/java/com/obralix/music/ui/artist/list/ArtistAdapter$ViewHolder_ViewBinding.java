/*
 * Connects the four child views of an artist row to the matching fields of an
 * ArtistAdapter.ViewHolder, and clears those fields again on unbind.
 */
package com.obralix.music.ui.artist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArtistAdapter.ViewHolder target;

    /**
     * Each view is looked up by id inside the inflated row and cast to its field's type.
     * findRequiredViewAsType fails here if an id is missing from item_artist or the view has
     * another type.
     */
    public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_artist_art, "field 'ivItemArtistArt'", ImageView.class);
        target.tvItemArtistName = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_name, "field 'tvItemArtistName'", TextView.class);
        target.tvItemArtistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
        target.ibItemArtistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ArtistAdapter.ViewHolder target = this.target;
        // After the first unbind, target is null, so a second call throws instead of passing
        // quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemArtistArt = null;
        target.tvItemArtistName = null;
        target.tvItemArtistInfo = null;
        target.ibItemArtistMore = null;
    }
}
