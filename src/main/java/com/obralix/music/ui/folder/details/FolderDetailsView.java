package com.obralix.music.ui.folder.details;

import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.songs.SongAdapter;

/**
 * The folder details screen as its presenter sees it; song rows report through SongListener.
 */
public interface FolderDetailsView extends SongAdapter.SongListener {

  /**
   * folder is null when no library folder has the requested path.
   */
  void showFolder(Folder folder);
}
