/*
 * Shows the songs of one folder, chosen by the path given to newInstance, with play, shuffle,
 * sort, a song context menu and pull-to-refresh. The presenter loads the folder by that path and
 * passes it to showFolder, which reads the folder's songs from the local database in the sort
 * order stored in preferences. showFolder then refills the shared songs list that the adapter, the
 * playback calls and the context menu all read. Refresh repeats the same load, and an empty result
 * leaves the screen through the folders tab's back handling.
 */
package com.obralix.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.menu.SongContextMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseFragment2 implements FolderDetailsView {

  @BindView(R.id.tv_folder_detail_title)
  TextView tvFolderDetailTitle;
  @BindView(R.id.rv_folder_detail)
  RecyclerView rvFolderDetail;
  @BindView(R.id.btn_shuft_list)
  View btnShuffleAll;
  @BindView(R.id.swipe_refresh_folder_detail)
  SwipeRefreshLayout swipeRefreshFolderDetail;

  private Unbinder unbinder;
  private Context context;

  private FolderDetailsPresenter presenter;
  private ArrayList<Song> songs = new ArrayList<>();
  private SongContextMenu songMenu;
  private SortMenu sortMenu;

  private String folderPath;

  private GreenDAOHelper dataHelper;

  /**
   * The path is stored in the arguments under the key "folderPath" so that onCreate can read it
   * back; instances built here always have arguments.
   */
  public static FolderDetailsFragment newInstance(String folderPath) {
    Bundle args = new Bundle();
    args.putString("folderPath", folderPath);
    FolderDetailsFragment fragment = new FolderDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    folderPath = getArguments().getString("folderPath");
    dataHelper = DataManager.getInstance().getGreenDAOHelper();

    presenter = new FolderDetailsPresenter(context);
    presenter.attachView(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
    unbinder = ButterKnife.bind(this, view);

    sortMenu = new SortMenu(context);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.attachView(this); // again when the view is rebuilt after detachView

    setupViews();
  }

  @OnClick(R.id.btn_shuft_list)
  void shuffAllSong(){
    MusicPlayback.shuffleAll(songs, true);
  }

  @OnClick(R.id.root_container)
  void fakeClick(){
    // Consumes clicks on the root container
  }

  public void setupViews() {
    // The adapter shares the songs list, so showFolder's in-place clear and addAll show up after
    // notifyDataSetChanged.
    songAdapter = new SongAdapter(context, songs, this);
    rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
    rvFolderDetail.setAdapter(songAdapter);

    presenter.loadFolder(folderPath);

    // Pull-to-refresh reloads the same path, and showFolder stops the spinner when the result
    // arrives.
    swipeRefreshFolderDetail.setOnRefreshListener(() -> FolderDetailsFragment.this.reloadFolder());

    btnShuffleAll.setVisibility(View.VISIBLE);
  }

  private void reloadFolder() {
    presenter.loadFolder(folderPath);
  }

  @Override
  public void showFolder(Folder folder) {
    // Stops a running pull-to-refresh spinner; a load that was not started by a pull leaves it
    // untouched.
    if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
      swipeRefreshFolderDetail.setRefreshing(false);
    }

    songs.clear();

    if (folder != null) {
      tvFolderDetailTitle.setText(folder.getPath());
      // Songs are read from the database by the folder's id rather than taken from the folder
      // object, using the stored sort key and direction; a null result counts as no songs.
      List<Song> songsFromFolder = dataHelper.getSongListInFolder(folder.getId(),
              AppPreferences.getSongSort(context), AppPreferences.isSongSortDesc(context));
      if (songsFromFolder == null) songsFromFolder = new ArrayList<>();
      songs.addAll(songsFromFolder);
    }
    songAdapter.notifyDataSetChanged();

    // An empty folder closes the screen 250 ms later, through its tab's back even while another tab
    // shows, and only when isAdded() also holds.
    if (songs.isEmpty() && isAdded()) {
      new Handler().postDelayed(() -> FolderDetailsFragment.this.finishScreen(), 250);
    }
  }

  /**
   * Returns through the folders tab's back handling rather than through this fragment's own back
   * button.
   */
  private void finishScreen() {
    // The screen may have been left during the delay.
    if (isAdded()) ((MainActivity) getBaseActivity()).backOnTab(MainActivity.TAB_FOLDERS);
  }

  @Override
  public void playSong(Song song, int position) {
    MusicPlayback.playSongs(songs, position, true);
  }

  @Override
  public void showSongContextMenu(View view, Song song, int position) {
    // The context menu is created on first use and then reused; each call passes the full list
    // along with the song and its position.
    if (songMenu == null) {
      songMenu = new SongContextMenu(context, getFragmentManager());
    }
    songMenu.show(view, song, position, songs);
  }

  @OnClick(R.id.ib_folder_detail_back)
  void onBack() {
    getBaseActivity().onBackPressed();
  }

  @OnClick(R.id.btn_sort_list)
  void sortListSong(View view) {
    // The menu is opened for the "SONG" type, matching the song sort preferences that showFolder
    // reads.
    sortMenu.show(view, "SONG");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();

    presenter.detachView();
  }
}
