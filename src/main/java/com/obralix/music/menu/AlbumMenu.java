/*
 * Builds PopupMenu row menus whose Play entry fetches the item's songs from GreenDAOHelper, or
 * from the smart-playlist loaders, and hands them to MusicPlayback.playSongs from the first song.
 * Each show method starts from create, which returns a popup already holding Play. The album
 * variant adds Edit tags and its own listener, while the others go through showPlay with a
 * SongSource lambda. That lambda runs only when the entry is clicked, so the songs and the sort
 * settings are read at click time, not when the menu opens.
 */
package com.obralix.music.menu;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.pservices.loader.RecentlyAddedSongLoader;
import com.obralix.music.ui.tageditor.DialogEditTagAlbum;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

/**
 * Row menu of the album, artist, folder and playlist lists: "Play" plays all songs of the item in
 * the saved song sort; albums also offer "Edit tags".
 */
public class AlbumMenu {
    /**
     * Item ids compared in the click listeners; Play is added first by create, so it is always on
     * top.
     */
    private static final int ID_PLAY = 1;
    private static final int ID_EDIT_TAGS = 2;

    private final Context context;

    public AlbumMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, Album album) {
        PopupMenu popup = create(anchor);
        popup.getMenu().add(Menu.NONE, ID_EDIT_TAGS, Menu.NONE, R.string.menu_edit_tags);
        // Any item other than Play is Edit tags. The tag dialog needs a support FragmentManager,
        // so with a plain Context that choice does nothing.
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ID_PLAY) {
                play(dao().getSongListOfAlbum(album.getId(), AppPreferences.getSongSort(context),
                        AppPreferences.isSongSortDesc(context)));
            } else if (context instanceof FragmentActivity) {
                DialogEditTagAlbum.newInstance(album)
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "edit_tag_album");
            }
            return true;
        });
        popup.show();
    }

    public void show(View anchor, Artist artist) {
        showPlay(anchor, () -> dao().getSongListOfArtist(artist.getId(), AppPreferences.getSongSort(context),
                AppPreferences.isSongSortDesc(context)));
    }

    public void show(View anchor, Folder folder) {
        showPlay(anchor, () -> dao().getSongListInFolder(folder.getId(), AppPreferences.getSongSort(context),
                AppPreferences.isSongSortDesc(context)));
    }

    /**
     * Smart playlists have negative ids: -1 recently played, -2 most played, -3 recently added.
     */
    public void show(View anchor, Playlist playlist) {
        showPlay(anchor, () -> {
            // A null id becomes 0, which matches no smart id and falls through to
            // getSongListOfPlaylist with id 0.
            long id = playlist.getId() == null ? 0 : playlist.getId();
            if (id == -1) {
                return dao().getSongListInHistory(AppPreferences.getSongSort(context),
                        AppPreferences.isSongSortDesc(context));
            } else if (id == -2) {
                // The most-played and recently-added loaders take no sort arguments, so the saved
                // song sort does not apply to them.
                return MostPlayedSongLoader.getSongs(context);
            } else if (id == -3) {
                return RecentlyAddedSongLoader.getSongs(context);
            }
            return dao().getSongListOfPlaylist(id, AppPreferences.getSongSort(context),
                    AppPreferences.isSongSortDesc(context));
        });
    }

    /**
     * Defers the song query until Play is clicked.
     */
    private interface SongSource {
        List<Song> songs();
    }

    private void showPlay(View anchor, SongSource source) {
        PopupMenu popup = create(anchor);
        // The popup holds only Play here, so every click plays.
        popup.setOnMenuItemClickListener(item -> {
            play(source.songs());
            return true;
        });
        popup.show();
    }

    private PopupMenu create(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(Menu.NONE, ID_PLAY, Menu.NONE, R.string.menu_play);
        return popup;
    }

    /**
     * An empty or null list shows a toast instead. Otherwise playback starts at index 0, which
     * MusicService puts first when shuffle is on.
     */
    private void play(List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_no_songs_to_play);
        } else {
            MusicPlayback.playSongs(songs, 0, true);
        }
    }

    private static GreenDAOHelper dao() {
        return DataManager.getInstance().getGreenDAOHelper();
    }
}
