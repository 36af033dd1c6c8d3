package com.obralix.music.ui.exclude.item;

import com.obralix.music.data.models.Folder;

/**
 * Row callbacks of FolderSelectAdapter.
 */
public interface FolderSelectListener {

    /** The row's show/hide button was tapped; the folder is already in the adapter's selection. */
    void onFolderSelected(int position, Folder folder);

    /** The row's info button was tapped. */
    void onFolderInfo(int position, Folder folder);
}
