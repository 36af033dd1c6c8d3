/*
 * Album tab: lists albums from AlbumPresenter in a grid or list chosen by a saved preference, with
 * a search bar that sends each text change to the presenter. showAlbums refills the single albums
 * list shared with the adapter, puts the count in the title when no search is active, and toggles
 * the empty state. Opening an album adds AlbumDetailsFragment into fr_album_details and keeps a
 * reference to it. Ad updates are routed to that fragment until a back press releases it. The
 * search text is saved with the instance state and restored when the view is recreated.
 */
package com.obralix.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.menu.AlbumMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.ui.album.details.AlbumDetailsFragment;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.FragmentUtils;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumView {

  @BindView(R.id.rv_albums) RecyclerView rvAlbums;
  @BindView(R.id.swipe_refresh_albums) SwipeRefreshLayout swipeRefreshAlbums;

  @BindView(R.id.ib_song_search) ImageView ibAlbumSearch;
  @BindView(R.id.actv_song_search_track) AutoCompleteTextView actvAlbumSearch;
  @BindView(R.id.txt_search_title) TextView tvAlbumSearchTitle;
  @BindView(R.id.rl_song_search) RelativeLayout rlAlbumSearch;
  @BindView(R.id.btn_sort_list)View btnSortList;

  @BindView(R.id.iv_no_data) ImageView ivAlbumNoAlbum;
  @BindView(R.id.tv_no_data) TextView tvAlbumNoAlbum;
  @BindView(R.id.box_search) View boxAlbumSearch;
  @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyAlbum;
  private Unbinder unbinder;
  private Context context;
  private AlbumAdapter albumAdapter;
  private SortMenu sortMenu;
  private AlbumMenu albumMenu;
  private AlbumPresenter presenter;
  /**
   * The same instance is given to the adapter and refilled in place by showAlbums.
   */
  private List<Album> albums = new ArrayList<>();
  /**
   * The latest text typed into the search field. While it is non-empty, showAlbums leaves the
   * title and hint unchanged.
   */
  private String searchText = "";
  /**
   * Non-null while the details screen is open; updateAdsAndEmptyView forwards to it, and
   * onBackPressed clears it.
   */
  private AlbumDetailsFragment detailsFragment;

  public static AlbumFragment newInstance() {
    Bundle bundle = new Bundle();
    AlbumFragment fragment = new AlbumFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    presenter = new AlbumPresenter(context);
    presenter.attachView(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_albums, container, false);
    unbinder = ButterKnife.bind(this, view);
    ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
    tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);
    sortMenu = new SortMenu(context);
    // Restore the search keyword when the fragment is recreated
    if (savedInstanceState != null && !TextUtils.isEmpty(
        savedInstanceState.getString("searchText"))) {
      actvAlbumSearch.setText(savedInstanceState.getString("searchText"));
      onAlbumSearch();
    }
    return view;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // The field is checked because the state can be saved after onDestroyView has unbound the
    // views.
    if (actvAlbumSearch != null) outState.putString("searchText", actvAlbumSearch.getText().toString());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.attachView(this); // again when the pager rebuilds this view after detachView
    initViews();
  }

  private void initViews() {
    //UI
    tvAlbumSearchTitle.setText(R.string.title_search_album);
    actvAlbumSearch.setHint(R.string.title_search_album);
    //Get grid/list state
    boolean isGridMode = AppPreferences.isGridView(context);

    // Setup recycler view
    albumAdapter = new AlbumAdapter(context, albums, this);

    // Grid mode uses three columns.
    rvAlbums.setLayoutManager(
        isGridMode ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
    rvAlbums.setAdapter(albumAdapter);
    // The flag is set before the first layout pass creates holders, so the first rows already use
    // the right item layout.
    albumAdapter.setGridMode(isGridMode);

    presenter.loadAlbums();

    // Setup swipe layout
    swipeRefreshAlbums.setOnRefreshListener(this::reloadAlbums);

    setupSearch();
  }

  private void reloadAlbums() {
    presenter.loadAlbums();
  }

  private void setupSearch() {
    UtilsLib.showOrHideKeyboard(getActivity(), false);
    // Tints the search field's background drawable white using SRC_IN.
    actvAlbumSearch.getBackground()
        .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
    actvAlbumSearch.setOnEditorActionListener(
        (v, actionId, event) -> onEditorAction(v, actionId, event));
  }

  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any of these five IME actions runs the search. Returning false leaves the event to the
    // default editor handling.
    if (actionId == EditorInfo.IME_ACTION_SEARCH
        || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == EditorInfo.IME_ACTION_SEND) {
      search(actvAlbumSearch.getText().toString());
      UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
      // Focus is requested 200 ms later, after the keyboard has been asked to hide.
      new Handler().postDelayed(this::focusSearch, 200);
    }
    return false;
  }

  private void focusSearch() {
    // The view may have been destroyed during the delay.
    if (actvAlbumSearch != null) actvAlbumSearch.requestFocus();
  }

  private void search(String query) {
    presenter.search(query);
  }

  /**
   * Showing the empty state hides the sort button and shows the no-data views and the ad
   * container. updateAdsAndEmptyView then decides whether a visible ad replaces the image.
   */
  private void showEmptyState(boolean empty) {
    if (empty) {
      btnSortList.setVisibility(View.GONE);
      tvAlbumNoAlbum.setVisibility(View.VISIBLE);
      ivAlbumNoAlbum.setVisibility(View.VISIBLE);
      llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
      updateAdsAndEmptyView();
    } else {
      btnSortList.setVisibility(View.VISIBLE);
      tvAlbumNoAlbum.setVisibility(View.GONE);
      ivAlbumNoAlbum.setVisibility(View.GONE);
      llAdsContainerEmptyAlbum.setVisibility(View.GONE);
    }
  }

  /**
   * When a details screen is open, the update goes to it. Otherwise, with an empty list and a
   * visible shared ad view, the image is hidden and the ad is attached to the empty container. Any
   * exception is printed and dropped so an ad problem does not interrupt the list.
   */
  @Override public void updateAdsAndEmptyView() {
    super.updateAdsAndEmptyView();
    try {
      if (AppConfig.adsEnabled && isAdded()) {
        if (detailsFragment != null) {
          detailsFragment.updateAdsAndEmptyView();
        } else if (albums.isEmpty()) {
          if (AdsHelper.instance != null && AdsHelper.instance.getAdView() != null
              && AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
            ivAlbumNoAlbum.setVisibility(View.GONE);
            AdsHelper.instance.attachTo(llAdsContainerEmptyAlbum);
          } else {
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateEmptyState() {
    if (albums.isEmpty()) {
      showEmptyState(true);
    } else {
      showEmptyState(false);
    }
  }

  @OnClick(R.id.btn_sort_list) void sortListAlbum() {
    sortMenu.show(btnSortList,"ALBUM");
  }

  /**
   * A null result counts as no albums.
   */
  @Override
  public void showAlbums(List<Album> albums) {
    // Stop refresh
    if (swipeRefreshAlbums.isRefreshing()) swipeRefreshAlbums.setRefreshing(false);

    this.albums.clear();
    if (albums != null) {
      this.albums.addAll(albums);
    }
    DebugLog.loge("mAlbumList: " + this.albums.size());
    albumAdapter.notifyDataSetChanged();
    // With no active search and, for example, 12 albums, the title and hint read the search-album
    // string followed by " (12)".
    if (this.albums.isEmpty()) {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
      }
      showEmptyState(true);
    } else {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(
            context.getString(R.string.title_search_album) + " (" + this.albums.size() + ")");
        actvAlbumSearch.setHint(
            context.getString(R.string.title_search_album) + " (" + this.albums.size() + ")");
      }
      updateEmptyState();
    }
  }

  @Override
  public void setGridMode(boolean gridMode) {
    // The adapter's flag only affects holders created after it changes, so the adapter is attached
    // again together with the new layout manager.
    rvAlbums.setLayoutManager(gridMode
        ? new GridLayoutManager(getContext(), 3)
        : new LinearLayoutManager(getContext()));
    rvAlbums.setItemAnimator(new DefaultItemAnimator());
    rvAlbums.setAdapter(albumAdapter);
    albumAdapter.setGridMode(gridMode);
  }

  @Override
  public void openAlbumDetails(Album album) {
    // The new details fragment is kept so ad updates and back presses can reach it; it is added
    // under the tag "ALBUM_DETAILS".
    detailsFragment = AlbumDetailsFragment.newInstance(album);
    FragmentUtils.addFragment(detailsFragment, false, "ALBUM_DETAILS",
        getFragmentManager(), R.id.fr_album_details);
  }

  @Override public void showAlbumMenu(View view, Album album, int position) {
    // The menu is built on first use and reused afterwards.
    if (albumMenu == null) albumMenu = new AlbumMenu(context);
    albumMenu.show(view, album);
  }

  @OnClick(R.id.btn_clear_search_text) void onClearAlbumSearch() {
    // With an empty field the button closes the search bar and hides the keyboard. Otherwise it
    // only clears the text, which through the text-changed binding runs a search with an empty
    // query and resets searchText.
    if (actvAlbumSearch.getText() == null
        || actvAlbumSearch.getText().toString().isEmpty()) {
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      rlAlbumSearch.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(true);
      UtilsLib.showOrHideKeyboard(getActivity(), false);
    } else {
      actvAlbumSearch.setText(null);
    }
  }

  @OnClick({ R.id.ib_song_search, R.id.txt_search_title }) void onAlbumSearch() {
    // The search bar's visibility is the toggle state: opening it focuses the field, shows the
    // keyboard and disables the search icon; closing it reverses all three.
    if (rlAlbumSearch.getVisibility() == View.GONE) {
      rlAlbumSearch.setVisibility(View.VISIBLE);
      actvAlbumSearch.requestFocus();
      UtilsLib.showOrHideKeyboard(getActivity(), true);
      tvAlbumSearchTitle.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(false);
    } else {
      rlAlbumSearch.setVisibility(View.GONE);
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      ibAlbumSearch.setClickable(true);
      UtilsLib.showOrHideKeyboard(getActivity(), false);
    }
  }

  @OnTextChanged(R.id.actv_song_search_track) void onAlbumTextChanged(CharSequence text, int start,
      int before, int count) {
    // searchText is updated before searching so that showAlbums sees the current query when
    // deciding whether to show the count.
    searchText = text.toString();
    search(text.toString());
  }

  @Override public synchronized boolean onBackPressed() {
    // After release() is called, the reference is dropped so later ad updates return to this list.
    if (detailsFragment != null) {
      detailsFragment.release();
      detailsFragment = null;
    }
    return super.onBackPressed();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The views are unbound first, then the presenter is detached until onViewCreated attaches it
    // again.
    unbinder.unbind();
    presenter.detachView();
  }
}
