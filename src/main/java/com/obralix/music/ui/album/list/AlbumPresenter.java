/*
 * Supplies the album tab with lists and layout changes through the AlbumView it holds between
 * attachView and detachView. Every list comes from queryAlbums, which reads the sort field and
 * direction from AppPreferences on each call and adds the current searchText, so a sort change
 * reported by an event takes effect with no extra state. loadAlbums and the event handler deliver
 * at once, while search delivers through mainHandler. Each delivery is dropped while no view is
 * attached, so attachView must come first.
 */
package com.obralix.music.ui.album.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.events.AppEvent;
import com.obralix.music.ui.base.BasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads the library's albums in the saved album sort, filters them by name, reloads when songs or
 * the album sort change, and switches the view between grid and list.
 */
public class AlbumPresenter extends BasePresenter<AlbumView> {

  private final Context context;
  /**
   * Bound to the main looper, so a posted search result runs on the UI thread whatever thread
   * called search.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Text of the last search; "" lists every album. Reloads after an event keep it.
   */
  private String searchText = "";

  public AlbumPresenter(Context context) {
    this.context = context;
  }

  /**
   * Also subscribes to app events, again when a view comes back after detachView.
   */
  @Override
  public void attachView(AlbumView view) {
    super.attachView(view);
    // EventBus throws when one subscriber registers twice, hence the check before registering.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
  }

  /**
   * Every album, whatever was searched before.
   */
  public void loadAlbums() {
    searchText = "";
    if (isViewAttached()) getView().showAlbums(queryAlbums());
  }

  /**
   * The result is posted to the main looper: AlbumFragment searches while it restores its text,
   * before its adapter exists.
   */
  public void search(String text) {
    // A null search is treated as an empty one and lists every album.
    searchText = text == null ? "" : text;
    // The query runs now on the caller's thread; only the delivery waits, and it shows this list
    // even if searchText changes before the post runs.
    List<Album> albums = queryAlbums();
    mainHandler.post(() -> {
      if (isViewAttached()) getView().showAlbums(albums);
    });
  }

  private List<Album> queryAlbums() {
    return DataManager.getInstance().getGreenDAOHelper().getAlbumList(
        AppPreferences.getAlbumSort(context), AppPreferences.isAlbumSortDesc(context), searchText);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AppEvent event) {
    if (!isViewAttached()) return;
    switch (event.getType()) {
      case GRID_VIEWS:
        getView().setGridMode(AppPreferences.isGridView(context));
        break;
      case SONG_LIST_CHANGED:
      case SONG_DELETED:
      case ALBUM_SORT:
        // Re-queries with the kept searchText, so a filtered list stays filtered after songs or
        // the sort change.
        getView().showAlbums(queryAlbums());
        break;
      default:
        break;
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    // Drops search results still queued, so none reaches a view attached later.
    mainHandler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
  }
}
