/*
 * Shows a two-entry popup for one song row. Play sends the caller's list to MusicPlayback starting
 * at the tapped index, and Edit tags opens DialogEditTagSong through the given FragmentManager.
 */
package com.obralix.music.menu;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.tageditor.DialogEditTagSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row menu of a song: "Play" plays the list from that song, "Edit tags" opens the tag editor.
 */
public class SongContextMenu {
    private static final int ID_PLAY = 1;
    private static final int ID_EDIT_TAGS = 2;

    private final Context context;
    private final FragmentManager fragmentManager;

    public SongContextMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * position indexes songs; without a list the song is played alone.
     */
    public void show(View anchor, Song song, int position, List<Song> songs) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(Menu.NONE, ID_PLAY, Menu.NONE, R.string.menu_play);
        popup.getMenu().add(Menu.NONE, ID_EDIT_TAGS, Menu.NONE, R.string.menu_edit_tags);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ID_PLAY) {
                // A missing list or an out-of-range position, for example 5 in a 3-song list,
                // plays just this song as a one-song queue.
                if (songs == null || position < 0 || position >= songs.size()) {
                    MusicPlayback.playSongs(new ArrayList<>(Collections.singletonList(song)), 0, true);
                } else {
                    MusicPlayback.playSongs(songs, position, true);
                }
            } else if (fragmentManager != null) {
                DialogEditTagSong.newInstance(song).show(fragmentManager, "edit_tag");
            }
            return true;
        });
        popup.show();
    }
}
