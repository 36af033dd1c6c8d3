/*
 * Callbacks the presenter uses to replace the shown albums and to switch between grid and list
 * layout.
 */
package com.obralix.music.ui.album.list;

import com.obralix.music.data.models.Album;

import java.util.List;

/**
 * The album tab as its presenter sees it.
 */
public interface AlbumView extends AlbumActionListener {

  void showAlbums(List<Album> albums);

  void setGridMode(boolean gridMode);
}
