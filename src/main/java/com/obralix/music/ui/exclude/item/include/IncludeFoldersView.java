/*
 * The visible-folders screen as its presenter drives it: setFolders fills the list, and
 * onFoldersHidden follows a hide.
 */
package com.obralix.music.ui.exclude.item.include;

import com.obralix.music.data.models.Folder;

import java.util.List;

/**
 * View of the normal (not excluded) folders list.
 */
public interface IncludeFoldersView {

    void setFolders(List<Folder> folders);

    /** Called after folders were added to the excluded list. */
    void onFoldersHidden();
}
