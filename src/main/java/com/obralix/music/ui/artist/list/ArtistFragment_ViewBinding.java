/*
 * Connects ArtistFragment's layout to its fields and handlers. Each required view is found by id
 * and assigned, and click listeners are attached to the search icon, the search title, the sort
 * button and the clear button, plus a text watcher on the search field. The binding keeps its own
 * references to every view that got a listener, so unbind can remove the listeners after the
 * fragment's fields are nulled. The base bindings are set up first and torn down last through
 * BaseFragment_ViewBinding.
 */
package com.obralix.music.ui.artist.list;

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

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ArtistFragment target;

    /**
     * These references exist only so unbind can detach listeners. The fragment's own fields are
     * nulled before that happens, and clearSearchView has no fragment field at all.
     */
    private View searchButtonView;
    private View searchTitleView;
    private View searchTextView;
    private TextWatcher searchTextWatcher;
    private View sortButtonView;
    private View clearSearchView;

    public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
        // The base class binds its own fields before the artist-specific ones are looked up.
        super(target, source);
        this.target = target;

        target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
        target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
        target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
        target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
        target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
        // A single lookup serves as both the field and the click target. The message names both,
        // so a missing id reports which field and method needed it.
        View view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
        target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
        searchButtonView = view;
        // The search icon and the search title both call onArtistsSearch, so tapping either one
        // toggles the search bar.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArtistsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
        target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
        searchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArtistsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
        target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
        searchTextView = view;
        // Only onTextChanged is forwarded; the before and after callbacks do nothing. The watcher
        // is held in a field so unbind can remove this exact instance.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onArtistsTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
        // box_search is bound as a plain View with no cast and no listener.
        target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
        target.btnSortList = view;
        sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListArtist();
            }
        });
        // The clear button is looked up only to attach its handler; no fragment field receives it.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
        clearSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearArtistSearch();
            }
        });
    }

    /**
     * Fragment fields are nulled first, then every listener is removed through the binding's own
     * references, then the base bindings are cleared. A second call finds target null and throws.
     */
    @Override
    public void unbind() {
        ArtistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArtists = null;
        target.swipeRefreshArtists = null;
        target.ivArtistNoArtist = null;
        target.tvArtistNoArtist = null;
        target.llAdsContainerEmptyArtist = null;
        target.ibArtistSearch = null;
        target.tvArtistSearchTitle = null;
        target.actvArtistSearch = null;
        target.rlArtistSearch = null;
        target.boxArtistSearch = null;
        target.btnSortList = null;

        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        searchTitleView.setOnClickListener(null);
        searchTitleView = null;
        ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchTextView = null;
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        clearSearchView.setOnClickListener(null);
        clearSearchView = null;

        super.unbind();
    }
}
