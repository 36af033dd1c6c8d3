/*
 * Connects ExcludeFoldersFragment's five view fields to its inflated layout and sends clicks on
 * the add-folder button to the fragment's OnClick method. The superclass is constructed first with
 * the same target and source. unbind nulls the fields, removes the click listener and then calls
 * the superclass unbind. A second call throws, because the target is already cleared.
 */
package com.obralix.music.ui.exclude.item.exclude;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ExcludeFoldersFragment target;

    /**
     * Kept apart from target.fab because that field is nulled during unbind, but the listener
     * still has to be removed from the same view.
     */
    private View fabView;

    public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // Looked up once as a plain View so that one instance serves both the fab field and the
        // click listener. The description names both, so either use shows up in a missing-view
        // error.
        View view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'OnClick'");
        target.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // DebouncingOnClickListener ignores a click that comes right after one it has just
        // handled, so a fast double tap runs OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ExcludeFoldersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;

        // Removing the listener stops the view from holding a reference back to the fragment
        // through the anonymous class.
        fabView.setOnClickListener(null);
        fabView = null;

        // The superclass unbinds last, after this class has cleared its own fields and listener.
        super.unbind();
    }
}
