package com.obralix.music.ui.folder.list;

import com.obralix.music.data.models.Folder;

import java.util.List;

/**
 * The folder tab as its presenter sees it.
 */
public interface FolderView extends FolderItemListener {

    void setFolders(List<Folder> folders);
}
