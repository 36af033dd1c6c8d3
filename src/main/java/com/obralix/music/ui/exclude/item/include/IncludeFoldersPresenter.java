/*
 * Drives the visible-folder list. loadFolders reads the folders not flagged as excluded.
 * hideFolders sets the flag on each given folder, broadcasts a song-list change and tells the
 * view, then reloads so those folders leave this list for the excluded one.
 */
package com.obralix.music.ui.exclude.item.include;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Folder;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads the folders that are not excluded and adds folders to the excluded list.
 */
public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {

    private final GreenDAOHelper dao;

    public IncludeFoldersPresenter(Context context) {
        // The DAO comes from the DataManager singleton, and the context argument is not kept.
        dao = DataManager.getInstance().getGreenDAOHelper();
    }

    public void loadFolders() {
        if (getView() == null) {
            return;
        }
        // The false flag selects the folders that are not excluded, the mirror of
        // ExcludeFoldersPresenter's true.
        getView().setFolders(dao.getFolderList(false));
    }

    /**
     * Adds the given folders to the excluded list, so their songs leave the library lists. The
     * view is told before the list is reloaded, while the adapter's selection still names them.
     */
    public void hideFolders(List<Folder> folders) {
        for (Folder folder : folders) {
            // An empty list writes nothing, but still posts the event and reloads.
            dao.setFolderExcluded(folder.getId(), true);
        }
        // The library lists reload without these folders' songs.
        EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
        if (getView() != null) {
            getView().onFoldersHidden();
        }
        loadFolders();
    }
}
