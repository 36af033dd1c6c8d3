/*
 * Callbacks a folder row sends to its screen; the position lets the menu act on that row.
 */
package com.obralix.music.ui.folder.list;

import android.view.View;

import com.obralix.music.data.models.Folder;

/**
 * What a folder row asks for: a tap opens the folder, the "more" button opens its menu.
 */
public interface FolderItemListener {

    void openFolder(Folder folder);

    void showFolderMenu(View view, Folder folder, int position);
}
