/*
 * Album rows call back through this interface; position gives the row's index to the menu.
 */
package com.obralix.music.ui.album.list;

import android.view.View;

import com.obralix.music.data.models.Album;

/**
 * What an album row asks for: a tap opens the album, the "more" button opens its menu.
 */
public interface AlbumActionListener {

  void openAlbumDetails(Album album);

  void showAlbumMenu(View view, Album album, int position);
}
