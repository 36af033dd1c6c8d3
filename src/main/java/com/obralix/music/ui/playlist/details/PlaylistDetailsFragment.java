/*
 * Shows one playlist's songs and lets the user play, shuffle, sort, add to, or copy them under a
 * new name. The fragment builds an adapter over its own songs list and asks
 * PlaylistDetailsPresenter to load it. The presenter calls back showPlaylist, which refills that
 * list from the database or a loader, sorts it and switches the empty view and ad on or off. The
 * presenter is attached in onViewCreated before any load and detached in onDestroyView. Ids -1, -2
 * and -3 mark built-in lists (recently played, most played, recently added), which have no add
 * button and are read from history or loaders instead of stored joins.
 */
package com.obralix.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.AppConfig;
import com.obralix.music.menu.SongContextMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.pservices.loader.RecentlyAddedSongLoader;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.obralix.music.ui.songs.SongAdapter;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends BaseFragment2 implements PlaylistDetailsView {
  @BindView(R.id.tv_pl_detail_title) TextView tvPlDetailTitle;
  @BindView(R.id.rv_pl_detail) RecyclerView rvPlDetail;
  @BindView(R.id.swipe_refresh_pl_detail) SwipeRefreshLayout swipeRefreshPlDetail;
  @BindView(R.id.iv_no_data) ImageView ivPlDetailNoSong;
  @BindView(R.id.ib_pl_detail_more) ImageView ivPlMore;
  @BindView(R.id.tv_no_data) TextView tvPlDetailNoSong;
  @BindView(R.id.ib_pl_detail_add) ImageView ivPlDetailAdd;
  @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyPlDetail;

  private Unbinder unbinder;
  private Context context;

  /**
   * Same list object the adapter receives in setUpViews, so showPlaylist refills it in place and
   * notifies; playback, shuffle and the song menu all read from it.
   */
  private ArrayList<Song> songs = new ArrayList<>();
  private PlaylistDetailsPresenter presenter;
  /**
   * Read from the arguments; -1, -2 and -3 select built-in lists, and any other value a stored
   * playlist.
   */
  private long playlistId;
  /**
   * Name of the last playlist shown, used to pre-fill the copy dialog; null until the first
   * showPlaylist.
   */
  private String playlistName;
  private GreenDAOHelper greenDaoHelper;

  private SortMenu sortMenu;
  private MaterialDialog copyDialog;
  private PopupWindow popupWindow;
  private SongContextMenu songContextMenu;

  /**
   * The key "playlistId" written here is the one onCreate reads back, so the fragment has to be
   * built through this method.
   */
  public static PlaylistDetailsFragment newInstance(long playlistId) {

    Bundle args = new Bundle();
    args.putLong("playlistId", playlistId);
    PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    // getArguments is null for a fragment made without newInstance, so this line relies on that
    // path.
    playlistId = getArguments().getLong("playlistId");
    presenter = new PlaylistDetailsPresenter(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
    // Fields annotated with BindView are null until this bind; the returned Unbinder is released
    // in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    sortMenu = new SortMenu(context);
    greenDaoHelper = DataManager.getInstance().getGreenDAOHelper();
    ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
    tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
    return view;
  }

  @OnClick(R.id.btn_sort_list) void sortListSong(View v) {
    sortMenu.show(v, "SONG");
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Attached with each view and detached in onDestroyView, so a recreated view loads again.
    presenter.attachView(this);
    setUpViews();
  }

  /**
   * The adapter must exist before loadPlaylist, because the presenter calls showPlaylist straight
   * away on this thread and that notifies songAdapter.
   */
  public void setUpViews() {
    songAdapter = new SongAdapter(context, songs, this);
    songAdapter.setPlaylistId(playlistId);
    rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
    rvPlDetail.setAdapter(songAdapter);
    presenter.loadPlaylist(playlistId);
    swipeRefreshPlDetail.setOnRefreshListener(this::refreshPlaylist);
    // Built-in lists are computed, not stored, so adding songs is hidden for them.
    if (playlistId == -1L
        || playlistId == -2L
        || playlistId == -3L) {
      ivPlDetailAdd.setVisibility(View.GONE);
    }
  }

  private void refreshPlaylist() {
    presenter.loadPlaylist(playlistId);
  }

  private void showCopyPlaylistDialog() {
    // A second tap while the dialog is open keeps the first dialog instead of stacking another.
    if (copyDialog != null && copyDialog.isShowing()) {
      return;
    }

    String copyOf = context.getString(R.string.lbl_copy_of);
    // Pre-fills the prefix, a space and the current name, which is empty until showPlaylist has
    // received a playlist.
    String initInput = playlistName != null ? playlistName : "";

    // autoDismiss(false) keeps the dialog open when onCopyConfirmed rejects a name, so both button
    // handlers dismiss it themselves.
    copyDialog = new MaterialDialog.Builder(context).title(R.string.add_new_playlist_title)
        .cancelable(false)
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        .input(context.getString(R.string.add_new_playlist_hint),
            copyOf + " " + initInput,
            PlaylistDetailsFragment::onCopyNameChanged)
        .negativeText(R.string.msg_cancel)
        .onNegative(this::onCopyCancelled)
        .positiveText(R.string.msg_add)
        .autoDismiss(false)
        .onPositive(this::onCopyConfirmed)
        .build();
    copyDialog.show();
  }

  private static void onCopyNameChanged(MaterialDialog dialog, CharSequence input) {
  }

  private void onCopyCancelled(MaterialDialog dialog, DialogAction which) {
    // The keyboard is hidden from the input field before the dialog that owns it goes away.
    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
    dialog.dismiss();
  }

  /**
   * Validates the typed name and starts the copy; the dialog closes only on success. For input "
   * Rock  " the name checked is "Rock". An empty result, or one matching an existing playlist,
   * shows a toast and leaves the dialog up. After createPlaylist the presenter reports back
   * through onCopySuccess.
   */
  private void onCopyConfirmed(MaterialDialog dialog, DialogAction which) {
    String playlistName = dialog.getInputEditText().getText().toString().trim();
    if (playlistName.isEmpty()) {
      ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
      return;
    }

    if (presenter.playlistExists(playlistName)) {
      ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
      return;
    }

    presenter.createPlaylist(playlistName);
    dialog.dismiss();
  }

  /**
   * Replaces any open popup with a new one anchored at the more button, then themes its two items
   * and sets their click handlers.
   */
  @SuppressLint("RestrictedApi") private void showPopupMenu() {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }

    View contextMenu = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
    showPopupAt(ivPlMore, contextMenu);

    ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
    contextMenu.findViewById(R.id.menu_shuffle_all).setBackgroundResource(themeColors.itemBackground);
    contextMenu.findViewById(R.id.menu_shuffle_all)
        .setOnClickListener(this::onShuffleAllClick);
    contextMenu.findViewById(R.id.menu_save_as).setBackgroundResource(themeColors.itemBackground);
    contextMenu.findViewById(R.id.menu_save_as)
        .setOnClickListener(this::onSaveAsClick);
  }

  private void onShuffleAllClick(View v) {
    popupWindow.dismiss();
    // Shuffles the list as currently shown, in the user's chosen order.
    MusicPlayback.shuffleAll(songs, true);
  }

  private void onSaveAsClick(View v) {
    popupWindow.dismiss();
    showCopyPlaylistDialog();
  }

  private void showPopupAt(View anchorView, View contextMenu) {
    // The fourth argument makes the popup focusable; with a background set, a touch outside it
    // dismisses it.
    popupWindow = new PopupWindow(contextMenu, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    int[] location = new int[2];
    // getLocationOnScreen fills x then y, which gives the anchor's absolute rectangle below.
    anchorView.getLocationOnScreen(location);
    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
        location[1] + anchorView.getHeight());

    // Get absolute screen size
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Room needed for four menu rows; the cast applies to the dimension before the multiply.
    int popupThresholdHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
    int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
    // If there is not enough room above the anchor, show the popup below it, otherwise above it
    if (anchorRect.top < popupThresholdHeight + anchorView.getHeight()) {
      // Top
      popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, anchorView.getWidth() / 2,
          anchorRect.bottom - arrowHeight);
    } else {
      // Bottom
      popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, anchorView.getWidth() / 2,
          metrics.heightPixels - anchorRect.top - arrowHeight);
    }
  }

  /**
   * Shows or hides the no-song text, image and ad container together; when the list is empty, the
   * ad check may then hide the image again.
   */
  private void updateEmptyState(boolean isEmpty) {
    if (isEmpty) {
      tvPlDetailNoSong.setVisibility(View.VISIBLE);
      ivPlDetailNoSong.setVisibility(View.VISIBLE);
      llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
      updateAdsAndEmptyView();
    } else {
      tvPlDetailNoSong.setVisibility(View.GONE);
      ivPlDetailNoSong.setVisibility(View.GONE);
      llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
    }
  }

  /**
   * Any exception from the ad helper is printed and swallowed, so a failed ad leaves the empty
   * view as it was set.
   */
  @Override public void updateAdsAndEmptyView() {
    super.updateAdsAndEmptyView();
    try {
      // An ad shows only when ads are enabled, the list is empty and the screen is added. The
      // no-song image is hidden only while an ad view is visible to take its place.
      if (AppConfig.adsEnabled && songs.isEmpty() && isAdded()) {
        if (AdsHelper.instance != null
            && AdsHelper.instance.getAdView() != null
            && AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
          ivPlDetailNoSong.setVisibility(View.GONE);
          AdsHelper.instance.attachTo(llAdsContainerEmptyPlDetail);
        } else {
          ivPlDetailNoSong.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Always stops the refresh spinner. A null playlist leaves songs untouched but still updates the
   * empty view from what is already listed.
   */
  @Override public void showPlaylist(Playlist playlist) {
    if (swipeRefreshPlDetail.isRefreshing()) {
      swipeRefreshPlDetail.setRefreshing(false);
    }

    if (playlist != null) {
      playlistName = playlist.getShowedPlaylistName();
      tvPlDetailTitle.setText(playlist.getShowedPlaylistName());

      // Cleared before loading, so the list ends up empty when the source returns null.
      songs.clear();
      List<Song> songList;
      // History and stored playlists come back already ordered by the saved sort; the two loader
      // lists are sorted here with the same setting.
      if (playlist.getId() == -1L) {
        songList = DataManager.getInstance()
            .getGreenDAOHelper()
            .getSongListInHistory(AppPreferences.getSongSort(context),
                AppPreferences.isSongSortDesc(context));
      } else if (playlist.getId() == -2L) {
        songList = MostPlayedSongLoader.getSongs(context);
        sortSongs(songList, AppPreferences.getSongSort(context), AppPreferences.isSongSortDesc(context));
      } else if (playlist.getId() == -3L) {
        songList = RecentlyAddedSongLoader.getSongs(context);
        sortSongs(songList, AppPreferences.getSongSort(context), AppPreferences.isSongSortDesc(context));
      } else {
        songList = greenDaoHelper.getSongListOfPlaylist(playlist.getId(),
            AppPreferences.getSongSort(context),
            AppPreferences.isSongSortDesc(context));
      }

      if (songList == null) {
        songList = new ArrayList<>();
      }

      songs.addAll(songList);
      // One full notify after the refill; the adapter holds this same list.
      songAdapter.notifyDataSetChanged();
    }
    if (songs.isEmpty()) {
      updateEmptyState(true);
    } else {
      updateEmptyState(false);
    }
  }

  /**
   * Sorts in place, so the loader's list must be modifiable.
   */
  private static void sortSongs(List<Song> songs, SongSort sort, boolean desc) {
    Collections.sort(songs, (s1, s2) -> compareSongs(sort, desc, s1, s2));
  }

  /**
   * Collections.sort is stable, so songs with equal keys, or any sort not listed here, keep the
   * loader's order. desc flips the sign: titles "A" and "B" give -1, or 1 when desc is true.
   */
  private static int compareSongs(SongSort sort, boolean desc, Song s1, Song s2) {
    long result = 0;
    if (sort == SongSort.NAME) {
      result = s1.title.compareTo(s2.title);
    } else if (sort == SongSort.ALBUM) {
      result = s1.albumName.compareTo(s2.albumName);
    } else if (sort == SongSort.ARTIST) {
      result = s1.artistName.compareTo(s2.artistName);
    } else if (sort == SongSort.DURATION) {
      result = s1.duration - s2.duration;
    } else if (sort == SongSort.DATE_MODIFIED) {
      result = s1.dateModified - s2.dateModified;
    }

    if (desc) {
      result = -result;
    }
    // The sign is kept, so with desc false the smaller key comes first, as in the database's
    // order for the other playlists. Durations 300 and 200 give 100, and the 200 song sorts first.
    return result > 0 ? 1 : ((result < 0) ? -1 : 0);
  }

  /**
   * Called by the presenter once the copy has been saved; leaves this screen through onBack, which
   * also shows the create button again.
   */
  @Override public void onCopySuccess() {
    ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
    onBack();
  }

  @Override public void playSong(Song item, int position) {
    // Plays the whole shown list starting at the tapped position, so the item itself is not
    // needed.
    MusicPlayback.playSongs(songs, position, true);
  }

  @Override public void showSongContextMenu(View v, Song item, int position) {
    // Created once and reused; each show passes the tapped song, its position and the current
    // list.
    if (songContextMenu == null) {
      songContextMenu = new SongContextMenu(context, getFragmentManager());
    }
    songContextMenu.show(v, item, position, songs);
  }

  /**
   * Also reached from onCopySuccess. The host must be a MainActivity, whose create-playlist button
   * is shown again after going back.
   */
  @OnClick(R.id.ib_pl_detail_back) void onBack() {
    // Taken first: back removes this fragment, which then has no activity.
    BaseActivity activity = getBaseActivity();
    activity.onBackPressed();
    ((MainActivity) activity).fabCreatePlaylist.setVisibility(View.VISIBLE);
  }

  /**
   * System back path: shows the same button, then leaves the result to the base class.
   */
  @Override
  protected boolean onBackPressed2() {
    ((MainActivity) getBaseActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
    return super.onBackPressed2();
  }

  @OnClick(R.id.ib_pl_detail_add) void onAddSongToPlaylist() {
    // Only reachable for stored playlists, because setUpViews hides this button for the built-in
    // ids.
    Intent intent = new Intent(context, PlaylistAddSongActivity.class);
    intent.putExtra("PLAYLIST_ID", playlistId);
    context.startActivity(intent);
  }

  @OnClick(R.id.ib_pl_detail_more) void onShowPlaylistMenu() {
    showPopupMenu();
  }

  /**
   * Empty body; binding a listener still makes the root clickable, so taps on its blank areas stop
   * there.
   */
  @OnClick(R.id.root_container) void fakeClick() {

  }

  /**
   * Closes an open popup menu, unbinds the views, then detaches the presenter so its events stop
   * reaching this fragment.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (popupWindow != null) popupWindow.dismiss();
    unbinder.unbind();
    presenter.detachView();
  }
}
