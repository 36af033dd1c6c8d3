/*
 * Shows the songs of one album, which is passed in through the fragment arguments under the key
 * "data". The presenter is created and attached in onCreate, attached again in onViewCreated and
 * detached in onDestroyView. Views are bound in onCreateView and unbound in onDestroyView.
 * loadSongs results come back through showSongs, which refills the one songs list that the
 * adapter, playback, shuffle and the context menu all read. When a load yields no songs, the
 * screen returns to the albums tab after 250 ms.
 */
package com.obralix.music.ui.album.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Song;
import com.obralix.music.menu.SongContextMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseFragment2 implements AlbumDetailsView {

  @BindView(R.id.tv_album_detail_title)
  TextView tvAlbumDetailTitle;
  @BindView(R.id.rv_album_detail)
  RecyclerView rvAlbumDetail;
  @BindView(R.id.swipe_refresh_album_detail)
  SwipeRefreshLayout swipeRefreshAlbumDetail;
  @BindView(R.id.btn_shuft_list)
  View btnShuffleAll;
  private Unbinder unbinder;

  private Context context;

  /**
   * Read from the arguments in onCreateView, so it is null until then; initViews and reloadAlbum
   * depend on it being set.
   */
  private Album album;
  private AlbumDetailsPresenter presenter;
  private SongContextMenu songMenu;
  private SortMenu sortMenu;

  /**
   * One list instance is kept for the fragment's lifetime and handed to the adapter, playback and
   * the context menu, so showSongs refills it in place rather than replacing it.
   */
  private ArrayList<Song> songs = new ArrayList<>();

  /**
   * The album is stored as a Parcelable under "data" and read back in onCreateView, so the
   * fragment must be built through this factory for getArguments() to hold it.
   */
  public static AlbumDetailsFragment newInstance(Album album) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("data", album);
    AlbumDetailsFragment fragment = new AlbumDetailsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The context is captured once here and reused for the presenter, the adapter and both menus.
    context = getContext();
    presenter = new AlbumDetailsPresenter(context);
    presenter.attachView(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_album_details, container, false);
    unbinder = ButterKnife.bind(this, view);
    sortMenu = new SortMenu(context);
    // Reading the album here ensures it is available before onViewCreated runs initViews.
    album = getArguments().getParcelable("data");
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.attachView(this); // again when the view is rebuilt after detachView
    initViews();
  }

  @OnClick(R.id.btn_sort_list) void sortListSong(View view) {
    sortMenu.show(view,"SONG");
  }

  /**
   * The adapter is wired before loadSongs so that a result delivered to showSongs finds it in
   * place, since showSongs notifies it directly.
   */
  public void initViews() {
    // Setup recycler view
    songAdapter = new SongAdapter(context, songs, this);
    rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
    rvAlbumDetail.setAdapter(songAdapter);

    presenter.loadSongs(album);
    tvAlbumDetailTitle.setText(album.getAlbumName());

    // Setup swipe to refresh
    swipeRefreshAlbumDetail.setOnRefreshListener(this::reloadAlbum);

    //UI
    btnShuffleAll.setVisibility(View.VISIBLE);
  }

  private void reloadAlbum() {
    presenter.loadSongs(album);
  }

  /**
   * A null result is treated like an empty one: the shared list is cleared, and the adapter is
   * notified in both cases.
   */
  @Override public void showSongs(List<Song> songs) {
    // Stop refresh
    if (swipeRefreshAlbumDetail.isRefreshing()) swipeRefreshAlbumDetail.setRefreshing(false);

    this.songs.clear();
    if (songs != null) {
      this.songs.addAll(songs);
    }
    songAdapter.notifyDataSetChanged();
    // The isAdded check avoids scheduling navigation from a fragment that has already been
    // removed.
    if (this.songs.isEmpty() && isAdded()) {
      // The album has no songs left: close the details screen shortly after
      new Handler().postDelayed(this::backAfterDelay, 250L);
    }
  }

  private void backAfterDelay() {
    // The check is repeated because the fragment can be removed during the 250 ms delay; the cast
    // requires the host activity to be MainActivity.
    if (isAdded()) ((MainActivity) getBaseActivity()).backOnTab(MainActivity.TAB_ALBUMS);
  }

  @Override
  public void playSong(Song song, int position) {
    // Playback gets the whole album list plus the tapped index, so the songs after the tapped one
    // follow it.
    MusicPlayback.playSongs(songs, position, true);
  }

  @Override public void showSongContextMenu(View view, Song song, int position) {
    // The menu is created on first use and then reused for every row.
    if (songMenu == null) {
      songMenu = new SongContextMenu(context, getFragmentManager());
    }
    songMenu.show(view, song, position, songs);
  }

  @OnClick(R.id.ib_album_detail_back) void onBack() {
    getBaseActivity().onBackPressed();
  }

  @OnClick(R.id.btn_shuft_list) void shuffAllSong() {
    MusicPlayback.shuffleAll(songs, true);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears the bound view fields, and detaching the presenter afterwards ends its link
    // to this fragment until onViewCreated attaches it again.
    unbinder.unbind();
    presenter.detachView();
  }

  // Consumes clicks on the root so they do not reach the views underneath
  @OnClick(R.id.root_container) void fakeClick() {

  }
}
