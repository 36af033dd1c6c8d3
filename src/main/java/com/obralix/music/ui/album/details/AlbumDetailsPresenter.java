/*
 * Once the view attaches, loadSongs stores the album and pushes its songs, and later AppEvents on
 * the main thread rerun loadSongs with the stored album. EventBus registration follows the view:
 * attachView registers and detachView unregisters.
 */
package com.obralix.music.ui.album.details;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads one album's songs in the saved song sort and reloads them when songs or the song sort
 * change.
 */
public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {

  private final Context context;
  /**
   * The last album given to loadSongs, kept for reloads; null until then.
   */
  private Album album;

  public AlbumDetailsPresenter(Context context) {
    this.context = context;
  }

  /**
   * Also subscribes to app events, again when a view comes back after detachView.
   */
  @Override
  public void attachView(AlbumDetailsView view) {
    super.attachView(view);
    // The isRegistered check avoids the exception EventBus throws when the same object registers
    // twice.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
  }

  public void loadSongs(Album album) {
    this.album = album;
    // The album is stored before the checks, so a later reload still has it; with no view attached
    // the query is skipped.
    if (album == null || !isViewAttached()) return;
    getView().showSongs(DataManager.getInstance().getGreenDAOHelper().getSongListOfAlbum(
        album.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortDesc(context)));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AppEvent event) {
    if (event.getType() == AppEventType.SONG_LIST_CHANGED
        || event.getType() == AppEventType.SONG_DELETED
        || event.getType() == AppEventType.SONG_SORT) {
      loadSongs(album);
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }
}
