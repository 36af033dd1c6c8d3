/*
 * Loads the playlist a details view shows, copies its songs into a new playlist, and reloads when
 * app events report changes. loadPlaylist either builds an in-memory playlist for the built-in ids
 * -1, -2 and -3 or reads a stored one, keeps it in a field, and hands it to the view.
 * createPlaylist saves the new playlist on the calling thread, then writes its song joins on an io
 * thread, taking the songs from that kept playlist. EventBus delivery starts in attachView and
 * stops in detachView.
 */
package com.obralix.music.ui.playlist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.pservices.loader.RecentlyAddedSongLoader;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {

  /**
   * The last loaded playlist; saveSongJoins copies songs from it, so a copy reflects what was
   * loaded last.
   */
  private Playlist playlist;
  private GreenDAOHelper dao;
  private Context context;
  /**
   * Kept even when no view is attached, so event-driven reloads use the same id.
   */
  private long playlistId;

  public PlaylistDetailsPresenter(Context context) {
    this.context = context;
    dao = DataManager.getInstance().getGreenDAOHelper();
  }

  /**
   * Events are received while a view is attached.
   */
  @Override
  public void attachView(PlaylistDetailsView view) {
    super.attachView(view);
    // EventBus refuses to register the same subscriber twice, so the check lets attach run again
    // for a recreated view.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }

  public void loadPlaylist(long playlistId) {
    this.playlistId = playlistId;
    // With no view there is nowhere to show the result, so nothing is loaded.
    if (getView() == null) {
      return;
    }

    // Built-in lists have no stored row; a Playlist with the id and a localized title is made
    // here, and the view fetches the songs itself.
    if (playlistId == -3L
        || playlistId == -2L
        || playlistId == -1L) {
      if (playlistId == -3L) {
        playlist = new Playlist(-3L,
            context.getString(R.string.s_recently_added), false, 0L, 0L);
      }
      if (playlistId == -2L) {
        playlist = new Playlist(-2L,
            context.getString(R.string.s_most_played), false, 0L, 0L);
      }
      if (playlistId == -1L) {
        playlist = new Playlist(-1L,
            context.getString(R.string.s_recently_played), false, 0L, 0L);
      }

      getView().showPlaylist(playlist);
      return;
    }

    playlist = dao.getPlaylist(playlistId);
    // Clears the cached song relation so the next getSongList reads the joins again.
    playlist.resetSongList();
    getView().showPlaylist(playlist);
  }

  /**
   * The playlist is saved before the joins so that getId in saveSongJoins returns its stored id.
   */
  public void createPlaylist(String playlistName) {
    Playlist playlist = new Playlist();
    playlist.setPlaylistName(playlistName);
    playlist.setCreated(System.currentTimeMillis());
    playlist.setModified(System.currentTimeMillis());
    dao.savePlayList(playlist);
    saveSongsAsync(playlist);
  }

  private void saveSongsAsync(Playlist playlist) {
    // Work runs on the io scheduler and the result arrives on the main thread; an error is only
    // logged, and then onCopySuccess is not called.
    Observable.create((ObservableOnSubscribe<Boolean>) emitter -> saveSongJoins(playlist, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onPlaylistSaved,
            PlaylistDetailsPresenter::logError);
  }

  /**
   * Builds one join for each source song not already linked to the new playlist, and saves them in
   * one call. The source is this.playlist, not the argument: history, one of the two loaders, or
   * the stored song list. True is emitted even when the source is null or empty.
   */
  private void saveSongJoins(Playlist playlist, ObservableEmitter<Boolean> emitter) {
    if (this.playlist != null) {
      List<Song> songList;
      if (this.playlist.getId() == -1L) {
        songList = DataManager.getInstance()
            .getGreenDAOHelper()
            .getSongListInHistory(AppPreferences.getSongSort(context),
                AppPreferences.isSongSortDesc(context));
      } else if (this.playlist.getId() == -2L) {
        songList = MostPlayedSongLoader.getSongs(context);
      } else if (this.playlist.getId() == -3L) {
        songList = RecentlyAddedSongLoader.getSongs(context);
      } else {
        songList = this.playlist.getSongList();
      }
      if (songList != null && !songList.isEmpty()) {
        long playlistId = playlist.getId();
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songList) {
          if (!DataManager.getInstance().getGreenDAOHelper().isExistSongInPlayList(song.getId(), playlistId)) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlistId);
            join.setSongId(song.getId());
            joins.add(join);
          }
        }
        dao.saveJoins(joins);
      }
    }
    emitter.onNext(true);
    emitter.onComplete();
  }

  private void onPlaylistSaved(Boolean saved) {
    // The view may have detached while the copy ran.
    if (getView() != null) {
      getView().onCopySuccess();
    }
  }

  private static void logError(Throwable throwable) {
    DebugLog.loge(throwable.getMessage());
  }

  /**
   * Used by the copy dialog; a name counts as taken only if the DAO finds a playlist by it.
   */
  public boolean playlistExists(String name) {
    return dao.getPlaylistByName(name) != null;
  }

  /**
   * PLAYLIST_LIST_CHANGED reloads only built-in lists, which have negative ids; song and sort
   * changes reload any list; PLAYLIST_CHANGED reloads when its id is this one or 101.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(AppEvent event) {
    if (event.getType() == AppEventType.PLAYLIST_LIST_CHANGED
        && this.playlistId < 0) { // playlist system
      this.loadPlaylist(playlistId);
    } else if (event.getType() == AppEventType.SONG_LIST_CHANGED
        || event.getType() == AppEventType.SONG_DELETED
        || event.getType() == AppEventType.SONG_SORT) {
      loadPlaylist(playlistId);
    } else if (event.getType() == AppEventType.PLAYLIST_CHANGED) {
      if (event.getPlaylistId() == playlistId
          || event.getPlaylistId() == 101L) {
        loadPlaylist(playlistId);
      }
    }
  }
}
