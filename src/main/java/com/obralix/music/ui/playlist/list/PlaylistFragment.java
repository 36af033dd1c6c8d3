/*
 * Shows the playlist tab and hands loading, searching and creating playlists to PlaylistPresenter,
 * which returns results through the PlaylistView callbacks. setPlaylists refills the list shared
 * with PlaylistAdapter and updates the empty state, the ad slot and the title count. The views are
 * bound in onCreateView, the presenter is attached in onViewCreated, and both are released in
 * onDestroyView. When hosted by MainActivity, the fragment wires that activity's floating menu for
 * adding a playlist and for toggling smart playlists, and it hides the menu while a details page
 * is open. The search text survives recreation through the saved state.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obralix.music.AppConfig;
import com.obralix.music.menu.AlbumMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.details.PlaylistDetailsFragment;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.FragmentUtils;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    private View rootView;
    private Context context;
    private FloatingActionMenu fabMenu;
    private PlaylistPresenter presenter;
    private PlaylistAdapter adapter;
    /**
     * This same instance is handed to the adapter. setPlaylists clears and refills it instead of
     * replacing it, so the adapter keeps seeing current data.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private MaterialDialog addPlaylistDialog;
    private PlaylistDetailsFragment detailsFragment;
    private Unbinder unbinder;
    private AlbumMenu playlistPopup;
    private SortMenu sortMenu;
    /**
     * Holds the last text typed in the search box. It is saved with the instance state, and while
     * it is non-empty setPlaylists leaves the title count unchanged.
     */
    private String searchText = "";

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured once here and shared by the presenter, the menus, the dialog and
        // the adapter.
        context = getContext();
        presenter = new PlaylistPresenter(context);
        sortMenu = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The floating menu is wired only under MainActivity. Otherwise fabMenu stays null, and
        // setUserVisibleHint checks for that.
        if (isAdded()) {
            if (getBaseActivity() instanceof MainActivity) {
                fabMenu = ((MainActivity) getBaseActivity()).fabCreatePlaylist;
                fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(this::onAddPlaylistClick);
                // The icon shows the action a tap would take: the hide icon while smart playlists
                // are shown, and the show icon otherwise.
                if (AppPreferences.isSmartPlaylistShown(context)) {
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(
                            R.drawable.ic_hide_playlist);
                } else {
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(
                            R.drawable.ic_show_playlist);
                }
                fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(this::onSmartPlaylistClick);
            }
        }

        // Setting the text fires onPlayListTextChanged, which stores the text and runs a search.
        // onPlayListSearch then toggles the search box, which opens it when it starts hidden.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
            actvPlayListSearch.setText(savedInstanceState.getString("searchText"));
            onPlayListSearch();
        }

        return rootView;
    }

    private void onAddPlaylistClick(View view) {
        showAddPlaylistDialog();
        // The menu is closed after each action so it does not stay expanded over the list.
        fabMenu.close(true);
    }

    private void onSmartPlaylistClick(View view) {
        // Flips the stored preference and swaps the icon to match. The list is then reloaded so
        // the change takes effect.
        if (AppPreferences.isSmartPlaylistShown(context)) {
            AppPreferences.hideSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                    .setImageResource(R.drawable.ic_show_playlist);
        } else {
            AppPreferences.showSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                    .setImageResource(R.drawable.ic_hide_playlist);
        }
        presenter.loadPlaylists();
        fabMenu.close(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one read back in onCreateView.
        outState.putString("searchText", searchText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (fabMenu != null) {
            // When shown again, the menu stays hidden while a fragment is in the details container.
            if (!visible) {
                // Hiding the tab always hides the menu. Showing it again restores the menu only
                // when the details container is empty.
                fabMenu.setVisibility(View.GONE);
            } else {
                if (getFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with each view and detached in onDestroyView, so a recreated view loads again.
        presenter.attachView(this);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        // Pull-to-refresh reloads through the presenter, and setPlaylists stops the spinner when
        // the results arrive.
        swipeRefreshPlaylist.setOnRefreshListener(this::refreshPlaylists);

        // Runs each time the view is set up, so a recreated view loads its data again.
        presenter.loadPlaylists();
        setupSearch();
    }

    private void refreshPlaylists() {
        presenter.loadPlaylists();
    }

    private void setupSearch() {
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        actvPlayListSearch.getBackground()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener(this::onSearchAction);
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five keyboard actions submits the search. Other actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            searchPlaylists(actvPlayListSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getActivity(), false);
            // Focus is requested again 200 ms after the keyboard is hidden.
            new Handler().postDelayed(this::focusSearch, 200);
        }
        // Returning false marks the action as not consumed, so the default handling of the editor
        // action still runs.
        return false;
    }

    private void focusSearch() {
        // The view may have been destroyed during the delay.
        if (actvPlayListSearch != null) actvPlayListSearch.requestFocus();
    }

    private void searchPlaylists(String searchText) {
        presenter.search(searchText);
    }

    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            // The empty state also tries to fill the ad slot that it has just made visible.
            updateAdsAndEmptyView();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAdsAndEmptyView() {
        super.updateAdsAndEmptyView();
        // Exceptions from the ad code are caught and printed so that a view update cannot crash
        // the fragment.
        try {
            if (AppConfig.adsEnabled && isAdded()) {
                // While a details page is attached, it receives the ad update instead of this
                // list.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.updateAdsAndEmptyView();
                } else if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                    try {
                        // The ad is attached only when the shared ad view exists and is visible,
                        // and the empty image is then hidden. Otherwise the empty image stays
                        // shown.
                        if (AdsHelper.instance != null && AdsHelper.instance.getAdView() != null
                                && AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
                            ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            AdsHelper.instance.attachTo(llAdsContainerEmptyPlaylist);
                        } else {
                            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlaylists(List<Playlist> playlists) {
        // Results arriving ends any pull-to-refresh spinner.
        if (swipeRefreshPlaylist.isRefreshing()) swipeRefreshPlaylist.setRefreshing(false);
        this.playlists.clear();
        // A null result is treated as an empty list.
        if (playlists != null) this.playlists.addAll(playlists);
        notifyAdapter(rvPlaylist, adapter);
        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            // While search text is present, the title and hint keep their earlier values. With no
            // search text and 5 playlists, both read the search title followed by "(5)".
            if (TextUtils.isEmpty(searchText)) {
                tvPlayListSearchTitle.setText(String.format("%s (%s)", context.getString(R.string.title_search_playlist),
                        this.playlists.size()));
                actvPlayListSearch.setHint(String.format("%s (%s)", context.getString(R.string.title_search_playlist),
                        this.playlists.size()));
            }
        }
    }

    @Override
    public void openPlaylist(Playlist playlist) {
        // The reference is kept so that updateAdsAndEmptyView and onBackPressed can reach the open
        // details page.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        // The menu stays hidden while the details page is shown, and setUserVisibleHint keeps it
        // hidden as well.
        fabMenu.setVisibility(View.GONE);
        // The page goes into fr_playlist_details, the container that setUserVisibleHint checks
        // before showing the menu again.
        FragmentUtils.addFragment(detailsFragment, false, "PLAYLIST_DETAILS", getFragmentManager(),
                R.id.fr_playlist_details);
    }

    @Override
    public void showPlaylistMenu(View button, Playlist playlist, int position) {
        // The popup is created on first use and then reused.
        if (playlistPopup == null) {
            playlistPopup = new AlbumMenu(context);
        }
        playlistPopup.show(button, playlist);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortMenu.show(btnSortList, "PLAYLIST");
    }

    void showAddPlaylistDialog() {
        // Repeated taps do not stack a second dialog while one is showing.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }
        // With cancelable and autoDismiss both off, the dialog closes only through cancel or
        // through a confirm that passes validation. A rejected name leaves it open for another
        // try.
        addPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", PlaylistFragment::onAddDialogInput)
                .negativeText(R.string.msg_cancel)
                .onNegative(this::onAddDialogCancel)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(this::onAddDialogConfirm)
                .build();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard's full-screen editor from covering the dialog.
        addPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addPlaylistDialog.show();
    }

    private static void onAddDialogInput(MaterialDialog dialog, CharSequence input) {
        // The name is read when the add button is pressed
    }

    private void onAddDialogCancel(MaterialDialog dialog, DialogAction action) {
        // The keyboard is hidden before dismissing so it does not stay open after the dialog is
        // gone.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onAddDialogConfirm(MaterialDialog dialog, DialogAction action) {
        // Trimming makes whitespace-only names count as empty. The saved name also has no leading
        // or trailing spaces.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }

        // Duplicate names are rejected before anything is created, with a toast shown and the
        // dialog left open.
        if (presenter.isPlaylistNameExist(playlistName)) {
            ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }

        presenter.createPlaylist(playlistName);
        dialog.dismiss();
    }

    @OnClick(R.id.btn_clear_search_text)
    void onCleaPlayListSearch() {
        // The first tap clears the text, and the resulting text change searches with an empty
        // string. A tap on an already empty field closes the box instead.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        // Toggles the search box. The search button becomes unclickable while the box is open and
        // clickable again when it closes.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            // Opening the box focuses the field and shows the keyboard. The title is hidden while
            // the box replaces it.
            actvPlayListSearch.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            ibPlayListSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change stores the text and runs a search, with no delay between keystrokes.
        searchText = s.toString();
        searchPlaylists(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Dropping the reference makes updateAdsAndEmptyView stop passing ads to the details page.
        if (detailsFragment != null) {
            // Releases the details page and drops the reference, so updateAdsAndEmptyView goes
            // back to updating this list.
            detailsFragment.release();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views back to null, which is the case the delayed focusSearch
        // checks for. The presenter is detached too, and onViewCreated attaches it again.
        unbinder.unbind();
        presenter.detachView();
    }
}
