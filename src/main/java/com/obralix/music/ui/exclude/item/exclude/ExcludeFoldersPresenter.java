/*
 * Drives the hidden-folder list. loadFolders reads the folders flagged as excluded and hands them
 * to the view. unhideFolders clears the flag on each given folder, broadcasts a song-list change
 * and tells the view, then reloads so those folders drop out of this list.
 */
package com.obralix.music.ui.exclude.item.exclude;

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
 * Loads the excluded folders from the database and takes folders out of that list again.
 */
public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {

    private final GreenDAOHelper dao;

    public ExcludeFoldersPresenter(Context context) {
        // The DAO comes from the DataManager singleton, and the context argument is not kept.
        dao = DataManager.getInstance().getGreenDAOHelper();
    }

    public void loadFolders() {
        if (getView() == null) {
            return;
        }
        // The true flag selects the excluded folders, the mirror of IncludeFoldersPresenter's
        // false.
        getView().showFolders(dao.getFolderList(true));
    }

    /**
     * Takes the given folders out of the excluded list, so their songs are listed again. The view
     * is told before the list is reloaded, while the adapter's selection still names the folders.
     */
    public void unhideFolders(List<Folder> folders) {
        for (Folder folder : folders) {
            // An empty list writes nothing, but still posts the event and reloads.
            dao.setFolderExcluded(folder.getId(), false);
        }
        // The library lists reload with these folders' songs.
        EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
        if (getView() != null) {
            getView().onFolderShown();
        }
        loadFolders();
    }
}
