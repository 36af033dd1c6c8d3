/*
 * Builds the artist screen from the Artist passed in its arguments and keeps one song list that
 * the adapter, playback calls and the context menu all read. onCreateView binds the views, creates
 * the adapter over that list, fills it, then subscribes to app events; onDestroyView drops the
 * subscription and unbinds. Reloads replace the list's contents in place, so every holder of the
 * reference sees the new songs without being handed a new list. Positions passed to playback index
 * this same list.
 */
package com.obralix.music.ui.artist.details;

import android.os.Bundle;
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
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.menu.SongContextMenu;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the songs of one artist (arguments key "data") in the saved song sort: a tap plays from
 * that song, the shuffle button shuffles them, back closes the screen.
 */
public class ArtistDetailsFragment extends BaseFragment2 implements SongAdapter.SongListener {

  @BindView(R.id.tv_artist_detail_title)
  TextView tvArtistDetailTitle;
  @BindView(R.id.rv_artist_detail)
  RecyclerView rvArtistDetail;
  private Unbinder unbinder;

  private Artist artist;
  private SongContextMenu songMenu;
  /**
   * Shared with the adapter, playback and the song menu; refilled in place.
   */
  private ArrayList<Song> songs = new ArrayList<>();

  /**
   * Create the fragment through this factory: onCreateView reads the artist from the "data"
   * argument and fails without it.
   */
  public static ArtistDetailsFragment newInstance(Artist artist) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("data", artist);
    ArtistDetailsFragment fragment = new ArtistDetailsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
    unbinder = ButterKnife.bind(this, view);
    artist = getArguments().getParcelable("data");
    tvArtistDetailTitle.setText(artist.getArtistName());
    // songAdapter is the field inherited from BaseFragment2; it is given the shared songs list, so
    // loadSongs only has to notify it after refilling.
    songAdapter = new SongAdapter(getContext(), songs, this);
    rvArtistDetail.setLayoutManager(new LinearLayoutManager(getContext()));
    rvArtistDetail.setAdapter(songAdapter);
    loadSongs();
    // Registered after the first load, so an event can only trigger a reload once the adapter and
    // list exist.
    EventBus.getDefault().register(this);
    return view;
  }

  private void loadSongs() {
    // The song sort field and direction are read anew on each call, so a SONG_SORT event reloads
    // in the new order.
    List<Song> artistSongs = DataManager.getInstance().getGreenDAOHelper().getSongListOfArtist(
        artist.getId(), AppPreferences.getSongSort(getContext()),
        AppPreferences.isSongSortDesc(getContext()));
    songs.clear();
    // A null result leaves the list empty rather than failing.
    if (artistSongs != null) songs.addAll(artistSongs);
    songAdapter.notifyDataSetChanged();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AppEvent event) {
    if (event.getType() == AppEventType.SONG_LIST_CHANGED
        || event.getType() == AppEventType.SONG_DELETED
        || event.getType() == AppEventType.SONG_SORT) {
      loadSongs();
    }
  }

  @Override
  public void playSong(Song song, int position) {
    // position indexes the shared songs list, the same list the adapter shows, so the tapped row
    // and the started song match.
    MusicPlayback.playSongs(songs, position, true);
  }

  @Override
  public void showSongContextMenu(View view, Song song, int position) {
    // Created on the first menu request and reused for later ones.
    if (songMenu == null) songMenu = new SongContextMenu(getContext(), getFragmentManager());
    songMenu.show(view, song, position, songs);
  }

  @OnClick(R.id.btn_shuft_list)
  void shuffleAll() {
    MusicPlayback.shuffleAll(songs, true);
  }

  @OnClick(R.id.ib_artist_detail_back)
  void onBack() {
    getBaseActivity().onBackPressed();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unsubscribes here because onCreateView registers again when the view is recreated, and
    // EventBus rejects a second registration of the same subscriber.
    EventBus.getDefault().unregister(this);
    unbinder.unbind();
  }
}
