/*
 * The excluded-folders screen as its presenter drives it: showFolders fills the list, and
 * onFolderShown follows an un-hide.
 */
package com.obralix.music.ui.exclude.item.exclude;

import com.obralix.music.data.models.Folder;

import java.util.List;

/**
 * View of the excluded (hidden) folders list.
 */
public interface ExcludeFoldersView {

    void showFolders(List<Folder> folders);

    /** Called after folders were taken out of the excluded list. */
    void onFolderShown();
}
