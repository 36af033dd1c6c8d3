/*
 * The constructor looks up each view in source, stores it on AlbumFragment's fields and attaches
 * listeners that call the fragment's handlers, keeping its own references to the views that got
 * listeners. unbind must run once, after the constructor: it nulls the fragment's fields, detaches
 * each listener through those references, then lets the base binder release its part. The search
 * button and the search title share onAlbumSearch, and the text field forwards only onTextChanged.
 */
package com.obralix.music.ui.album.list;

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

/**
 * Binds AlbumFragment's views and handlers; the base binder binds first and unbinds last.
 */
public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null means the binder is already unbound.
   */
  private AlbumFragment target;

  /**
   * Kept apart from the fragment's fields so that unbind can still remove the listeners after
   * those fields are nulled.
   */
  private View searchButtonView;
  private View searchTitleView;
  private View searchTextView;
  /**
   * Held so that the same watcher instance can be removed; removeTextChangedListener needs that
   * object.
   */
  private TextWatcher searchTextWatcher;
  private View sortButtonView;
  private View clearSearchView;

  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field in that error; castView throws if the view is not of the given class.
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    View view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    searchButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the next frame after a handled
    // one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    searchTextView = view;
    // Every edit is forwarded as it happens, with the edit's start, before and count: typing one
    // letter at the end of "ab" calls onAlbumTextChanged with start 2, before 0 and count 1.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAlbumTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    // The title toggles the search bar like the search button.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumSearch();
      }
    });
    // The ids named after songs are reused for this screen's album search bar.
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    // btnSortList is a plain View field, so no cast is made.
    target.btnSortList = view;
    sortButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListAlbum();
      }
    });
    target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
    target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    // The clear button has no field.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind throws instead of running on references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAlbums = null;
    target.swipeRefreshAlbums = null;
    target.ibAlbumSearch = null;
    target.actvAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.rlAlbumSearch = null;
    target.btnSortList = null;
    target.ivAlbumNoAlbum = null;
    target.tvAlbumNoAlbum = null;
    target.boxAlbumSearch = null;
    target.llAdsContainerEmptyAlbum = null;

    // Removing the listeners stops a view that outlives the binding from calling into the
    // fragment.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchTextView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    sortButtonView.setOnClickListener(null);
    sortButtonView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    super.unbind();
  }
}
