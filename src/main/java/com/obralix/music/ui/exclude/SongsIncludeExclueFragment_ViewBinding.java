/*
 * Binds the song dialog's five view fields from its inflated view. findRequiredViewAsType throws
 * if an id is missing or the view has a different type. unbind sets each field back to null so the
 * fragment stops holding views after its view is destroyed. A second call throws because the
 * target is cleared first.
 */
package com.obralix.music.ui.exclude;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;

public class SongsIncludeExclueFragment_ViewBinding implements Unbinder {
    private SongsIncludeExclueFragment target;

    public SongsIncludeExclueFragment_ViewBinding(SongsIncludeExclueFragment target, View source) {
        this.target = target;

        target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.tvTitleDialogSongInFolder = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog_song_in_folder, "field 'tvTitleDialogSongInFolder'", TextView.class);
    }

    @Override
    public void unbind() {
        SongsIncludeExclueFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated unbind reaches the exception
        // above instead of touching the fragment.
        this.target = null;

        target.rvSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.tvTitleDialogSongInFolder = null;
    }
}
