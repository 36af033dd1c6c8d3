/*
 * Wires a PlaylistFragment to its inflated layout. The constructor looks up each required view in
 * source, stores it in the fragment's fields, and attaches click and text listeners that forward
 * to fragment methods; unbind reverses all of it. Views that carry listeners are also kept in this
 * object's own fields, because unbind must detach those exact listeners after the fragment's
 * references are cleared. The base binding is set up first and released last, so the two nest, and
 * unbind may run only once.
 */
package com.obralix.music.ui.playlist.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind treats null as the sign that bindings were
     * already cleared.
     */
    private PlaylistFragment target;

    private View ibPlayListSearchView;
    private View tvPlayListSearchTitleView;
    /**
     * Kept so unbind can pass the very same watcher instance to removeTextChangedListener; a new
     * instance would not match, and the old one would stay attached.
     */
    private TextWatcher searchTextWatcher;
    private View actvPlayListSearchView;
    private View btnSortListView;
    private View btnClearSearchView;

    public PlaylistFragment_ViewBinding(PlaylistFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
        target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'",
                SwipeRefreshLayout.class);
        target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
        target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
        target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
        View view;
        // The search icon and the title text below both call onPlayListSearch, so tapping either
        // opens the search the same way. Each lookup fails with the quoted description if the id
        // is missing from source.
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
        target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
        ibPlayListSearchView = view;
        // The debouncing wrapper drops a repeat click that arrives before the previous one has
        // been handled on the UI thread, so a double tap triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPlayListSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
        target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
        tvPlayListSearchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPlayListSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
        target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
        actvPlayListSearchView = view;
        // Only onTextChanged is forwarded, with its arguments unchanged; the before and after
        // callbacks stay empty.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPlayListTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
        target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
        // The sort button is stored as a plain View, so no cast is needed.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
        target.btnSortList = view;
        btnSortListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.sortListPlayList();
            }
        });
        // The clear button has no fragment field; only its listener is bound, so this object's
        // field is the only handle unbind has to detach it.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onCleaPlayListSearch'");
        btnClearSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCleaPlayListSearch();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistFragment target = this.target;
        // A second unbind fails fast here instead of dereferencing view fields that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPlaylist = null;
        target.swipeRefreshPlaylist = null;
        target.ivPlaylistNoPlaylist = null;
        target.tvPlaylistNoPlaylist = null;
        target.llAdsContainerEmptyPlaylist = null;
        target.ibPlayListSearch = null;
        target.tvPlayListSearchTitle = null;
        target.actvPlayListSearch = null;
        target.rlPlayListSearch = null;
        target.boxPlayListSearch = null;
        target.btnSortList = null;

        // Listeners are detached through this object's own view references after the fragment
        // fields are nulled, so the views stop calling into the fragment.
        ibPlayListSearchView.setOnClickListener(null);
        ibPlayListSearchView = null;
        tvPlayListSearchTitleView.setOnClickListener(null);
        tvPlayListSearchTitleView = null;
        ((TextView) actvPlayListSearchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        actvPlayListSearchView = null;
        btnSortListView.setOnClickListener(null);
        btnSortListView = null;
        btnClearSearchView.setOnClickListener(null);
        btnClearSearchView = null;

        // Base bindings are released last, mirroring the constructor, where super ran first.
        super.unbind();
    }
}
