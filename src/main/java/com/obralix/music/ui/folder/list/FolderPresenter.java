/*
 * Gives the folder tab the library's folder list from the database and keeps it current. While a
 * view is attached, the presenter is registered on the EventBus, and a song list change or
 * deletion reloads the list.
 */
package com.obralix.music.ui.folder.list;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads the library's folders (excluded ones included; the row shows them as such) and reloads
 * when the song list changes.
 */
public class FolderPresenter extends BasePresenter<FolderView> {

    /**
     * Folders come from the database alone; the context is not needed.
     */
    public FolderPresenter(Context context) {
    }

    /**
     * Also subscribes to app events, again when a view comes back after detachView.
     */
    @Override
    public void attachView(FolderView view) {
        super.attachView(view);
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    public void loadFolders() {
        // Without an attached view, nothing is read from the database.
        if (isViewAttached()) {
            getView().setFolders(DataManager.getInstance().getGreenDAOHelper().getFolderList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Sort changes are ignored here; only changes to which songs exist reload the list.
        if (event.getType() == AppEventType.SONG_LIST_CHANGED
                || event.getType() == AppEventType.SONG_DELETED) {
            loadFolders();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // This unregistration pairs with the registration in attachView, so the bus holds no
        // reference to a detached presenter.
        EventBus.getDefault().unregister(this);
    }
}
