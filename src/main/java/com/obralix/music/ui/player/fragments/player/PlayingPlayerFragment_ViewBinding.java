/*
 * Looks up the fragment's cover image and ad container in the inflated view, assigns them to its
 * fields, and nulls them again on unbind.
 */
package com.obralix.music.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;
import com.obralix.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingPlayerFragment fragment;

    public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment fragment, View view) {
        super(fragment, view);
        this.fragment = fragment;

        // findRequiredViewAsType fails with the quoted field name when the id is missing or holds
        // a different view type.
        fragment.ivSongAvatar = Utils.findRequiredViewAsType(view, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
        fragment.llAdsContainerEmpty = Utils.findRequiredViewAsType(view, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlayingPlayerFragment fragment = this.fragment;
        // The fragment reference is cleared by the first unbind, so a second call throws.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.ivSongAvatar = null;
        fragment.llAdsContainerEmpty = null;

        super.unbind();
    }
}
