/*
 * Shows a list of artists with swipe-to-refresh, an inline search bar, an empty state and an ad
 * slot. ArtistListPresenter loads or filters artists and calls back showArtists, which refills the
 * shared artists list read by ArtistAdapter and updates the title count and the empty views.
 * Editing the search field, or pressing an IME action, passes the text to presenter.search. Row
 * taps open ArtistDetailsFragment in fr_artist_details, and the more button opens an AlbumMenu.
 * The presenter is attached in onCreate and onViewCreated and detached in onDestroyView.
 */
package com.obralix.music.ui.artist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.obralix.music.menu.AlbumMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.data.models.Artist;
import com.obralix.music.ui.artist.details.ArtistDetailsFragment;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.FragmentUtils;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistListView {

    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;


    private ArtistAdapter adapter;
    private ArtistListPresenter presenter;
    private Unbinder unbinder;
    private AlbumMenu optionsMenu;
    private Context context;
    private SortMenu sortMenu;
    /**
     * This same instance is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<Artist> artists = new ArrayList<>();
    private ArtistDetailsFragment detailsFragment;
    /**
     * Empty means no filter. Only then does showArtists write the artist count into the title and
     * hint, so a filtered result never changes them.
     */
    private String searchQuery = "";


    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once here and reused for the adapter, both menus and string lookups.
        context = getContext();
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortMenu(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views and listeners.
        unbinder = ButterKnife.bind(this, view);
        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);

        // ButterKnife has already attached the text watcher at this point, so setText fires
        // onArtistsTextChanged, which stores searchQuery and searches again. onArtistsSearch then
        // toggles the visibility of the search bar.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
            actvArtistSearch.setText(savedInstanceState.getString("searchText"));
            onArtistsSearch();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Bound fields are null after onDestroyView, and state can still be saved after that, so
        // the field is checked first.
        if (actvArtistSearch != null) outState.putString("searchText", actvArtistSearch.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this); // again when the pager rebuilds this view after detachView
        setupViews();
    }


    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        // The fragment itself is passed as the adapter's item listener.
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);

        // This is the first load. A swipe refresh calls loadArtists again, and showArtists stops
        // the spinner when results arrive.
        presenter.loadArtists();
        swipeRefreshArtists.setOnRefreshListener(this::onRefresh);
        setupSearch();
    }


    private void onRefresh() {
        presenter.loadArtists();
    }

    private void setupSearch() {
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener(this::onSearchAction);
    }

    /**
     * Any of the five listed IME actions searches the current text, hides the keyboard and
     * refocuses the field 200 ms later. It returns false, so the action is not consumed and the
     * editor's default handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            new Handler().postDelayed(this::focusSearchField, 200);
        }
        return false;
    }

    private void focusSearchField() {
        // The view may have been destroyed during the delay.
        if (actvArtistSearch != null) actvArtistSearch.requestFocus();
    }

    private void search(String query) {
        presenter.search(query);
    }


    /**
     * A null list is treated as empty. For example, 5 artists with no query set the title and hint
     * to the search title followed by " (5)". An empty result with no query restores the plain
     * title and then shows the empty state.
     */
    @Override
    public void showArtists(List<Artist> artistList) {
        if (swipeRefreshArtists.isRefreshing())
            swipeRefreshArtists.setRefreshing(false);

        artists.clear();
        if (artistList != null)
            artists.addAll(artistList);
        adapter.notifyDataSetChanged();

        if(artists.isEmpty()) {
            if(TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            showEmptyState(true);
        } else {
            if(TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + artists.size() + ")");
            }
            // In this branch the list is non-empty, so this hides the empty views and shows the
            // sort button.
            updateEmptyState();
        }
    }

    /**
     * The "ARTIST" key is passed so the sort menu knows which list it sorts.
     */
    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        sortMenu.show(btnSortList, "ARTIST");
    }

    /**
     * The details fragment is remembered so updateAdsAndEmptyView can forward to it and
     * onBackPressed can release it.
     */
    @Override
    public void openArtistDetails(Artist artist) {
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentUtils.addFragment(detailsFragment, false, "ARTIST_DETAILS", getFragmentManager(), R.id.fr_artist_details);
    }


    /**
     * The menu is created on first use and reused for every later row. The position argument is
     * not passed on.
     */
    @Override
    public void showOptionsMenu(View clickedView, Artist artist, int position) {
        if (optionsMenu == null)
            optionsMenu = new AlbumMenu(context);
        optionsMenu.show(clickedView, artist);
    }

    /**
     * A tap with text present only clears the field, which fires onArtistsTextChanged with an
     * empty query and searches unfiltered. A tap on an empty field closes the search bar and shows
     * the title again.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }


    /**
     * Toggles between the open search bar, with focus and keyboard, and the plain title.
     * ibArtistSearch is made unclickable while the bar is open.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            ibArtistSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }


    /**
     * This runs on every edit, including the setText calls made by state restore and by the clear
     * button.
     */
    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        searchQuery = s.toString();
        search(s.toString());
    }

    /**
     * true hides the sort button and shows the no-data image, the text and the ad container, then
     * tries to place an ad. false hides all three and shows the sort button.
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            updateAdsAndEmptyView();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState() {
        if(artists.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Runs only when ads are enabled and the fragment is added. If a details fragment is shown,
     * the update goes to it. Otherwise, only when the list is empty, a visible shared ad view is
     * attached to the empty container and the no-artist image is hidden; without one, the image
     * stays visible. Any exception is printed and not rethrown.
     */
    @Override
    public void updateAdsAndEmptyView() {
        super.updateAdsAndEmptyView();
        try {
            if (AppConfig.adsEnabled && isAdded()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.updateAdsAndEmptyView();
                } else if (artists.isEmpty()) {
                    if (AdsHelper.instance != null &&
                            AdsHelper.instance.getAdView() != null &&
                            AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
                        ivArtistNoArtist.setVisibility(View.GONE);
                        AdsHelper.instance.attachTo(llAdsContainerEmptyArtist);
                    } else {
                        ivArtistNoArtist.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean onBackPressed() {
        // The details reference is released and nulled before the base handling, so
        // updateAdsAndEmptyView stops forwarding to it.
        if (detailsFragment != null) {
            detailsFragment.release();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    /**
     * Unbinding nulls every bound field, which is why focusSearchField and onSaveInstanceState
     * check for null. detachView pairs with the attachView in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

}
