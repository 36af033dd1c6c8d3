/*
 * Keeps the path of the folder on screen and looks that folder up in the database for the view.
 * While a view is attached, the presenter listens on the EventBus. A song list change, a deletion
 * or a sort change looks the same path up again, so the view gets the fresh folder.
 */
package com.obralix.music.ui.folder.details;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Finds the library folder with a given path for the view, which reads its songs; reloads when
 * songs or the song sort change.
 */
public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {

  /**
   * The path is kept even while no view is attached, so the first event after reattaching reloads
   * the last folder asked for.
   */
  private String folderPath;

  public FolderDetailsPresenter(Context context) {
  }

  /**
   * Also subscribes to app events, again when a view comes back after detachView.
   */
  @Override
  public void attachView(FolderDetailsView view) {
    super.attachView(view);
    // The isRegistered check prevents a second registration, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
  }

  public void loadFolder(String folderPath) {
    this.folderPath = folderPath;
    // A null path is remembered too, so later events load nothing.
    if (folderPath == null || !isViewAttached()) return;
    getView().showFolder(DataManager.getInstance().getGreenDAOHelper().getFolderByPath(folderPath));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AppEvent event) {
    if (event.getType() == AppEventType.SONG_LIST_CHANGED
        || event.getType() == AppEventType.SONG_DELETED
        || event.getType() == AppEventType.SONG_SORT) {
      loadFolder(folderPath);
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }
}
