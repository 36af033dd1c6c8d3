/*
 * Builds a sort popup for one list type from the key and label arrays below, with the saved key
 * and direction read when it opens. A click writes the new choice through save, which maps the
 * type to its AppPreferences setter and AppEventType and posts that event on EventBus. Song sort
 * keys are SongSort enum values, turned into their names so all four types share one string path,
 * and back with valueOf in save.
 */
package com.obralix.music.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;

import org.greenrobot.eventbus.EventBus;

/**
 * Sort popup of a list type ("SONG", "ALBUM", "ARTIST" or "PLAYLIST"): one checkable entry per
 * sort key plus "Descending". A choice is saved in AppPreferences and announced with the type's
 * sort event, so the lists reload.
 */
public class SortMenu {
    private static final int GROUP_KEYS = 1;
    /**
     * Far above any key index, so a key item's id is its index in keys and maps straight back in
     * the listener.
     */
    private static final int ID_DESC = 1000;

    /**
     * Labels pair with keys by index; each labels array must be at least as long as its keys array
     * and in the same order.
     */
    private static final SongSort[] SONG_KEYS = SongSort.values();
    private static final int[] SONG_LABELS = {R.string.sort_by_name, R.string.sort_by_album,
            R.string.sort_by_artist, R.string.sort_by_duration, R.string.sort_by_date_modified};
    private static final String[] ALBUM_KEYS = {AppPreferences.SORT_NAME, AppPreferences.SORT_ARTIST,
            AppPreferences.SORT_YEAR, AppPreferences.SORT_NO_OF_TRACKS};
    private static final int[] ALBUM_LABELS = {R.string.sort_by_name, R.string.sort_by_artist,
            R.string.sort_by_year, R.string.sort_by_no_of_tracks};
    private static final String[] ARTIST_KEYS = {AppPreferences.SORT_NAME, AppPreferences.SORT_NO_OF_TRACKS,
            AppPreferences.SORT_NO_OF_ALBUMS};
    private static final int[] ARTIST_LABELS = {R.string.sort_by_name, R.string.sort_by_no_of_tracks,
            R.string.sort_by_no_of_albums};
    private static final String[] PLAYLIST_KEYS = {AppPreferences.SORT_NAME, AppPreferences.SORT_DATE_CREATED};
    private static final int[] PLAYLIST_LABELS = {R.string.sort_by_name, R.string.sort_by_date_created};

    private final Context context;

    public SortMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, String type) {
        String[] keys;
        int[] labels;
        String current;
        boolean desc;
        switch (type) {
            case "SONG":
                keys = new String[SONG_KEYS.length];
                // Enum names let the song keys be compared with the current key as strings, like
                // the other types.
                for (int i = 0; i < keys.length; i++) keys[i] = SONG_KEYS[i].name();
                labels = SONG_LABELS;
                current = AppPreferences.getSongSort(context).name();
                desc = AppPreferences.isSongSortDesc(context);
                break;
            case "ALBUM":
                keys = ALBUM_KEYS;
                labels = ALBUM_LABELS;
                current = AppPreferences.getAlbumSort(context);
                desc = AppPreferences.isAlbumSortDesc(context);
                break;
            case "ARTIST":
                keys = ARTIST_KEYS;
                labels = ARTIST_LABELS;
                current = AppPreferences.getArtistSort(context);
                desc = AppPreferences.isArtistSortDesc(context);
                break;
            case "PLAYLIST":
                keys = PLAYLIST_KEYS;
                labels = PLAYLIST_LABELS;
                current = AppPreferences.getPlaylistSort(context);
                desc = AppPreferences.isPlaylistSortDesc(context);
                break;
            // An unknown type shows no menu.
            default:
                return;
        }

        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < keys.length; i++) {
            menu.add(GROUP_KEYS, i, i, labels[i]).setChecked(keys[i].equals(current));
        }
        // Exclusive checking makes the key group act as radio buttons.
        menu.setGroupCheckable(GROUP_KEYS, true, true);
        // An order of keys.length places Descending after every key.
        menu.add(Menu.NONE, ID_DESC, keys.length, R.string.sort_descending).setCheckable(true).setChecked(desc);
        // current and desc are captured when the menu opens, and a click changes only one of them.
        popup.setOnMenuItemClickListener((MenuItem item) -> {
            if (item.getItemId() == ID_DESC) {
                // Flips the direction and keeps the key: for example, albums by year ascending
                // become by year descending.
                save(type, current, !desc);
            } else {
                // Picks a new key and keeps the direction: albums by year ascending, choosing the
                // second item, become by SORT_ARTIST ascending.
                save(type, keys[item.getItemId()], desc);
            }
            return true;
        });
        popup.show();
    }

    private void save(String type, String key, boolean desc) {
        AppEventType event;
        switch (type) {
            case "SONG":
                // Converts the name back to the enum; it matches because the keys came from
                // SongSort.values().
                AppPreferences.setSongSort(context, SongSort.valueOf(key), desc);
                event = AppEventType.SONG_SORT;
                break;
            case "ALBUM":
                AppPreferences.setAlbumSort(context, key, desc);
                event = AppEventType.ALBUM_SORT;
                break;
            case "ARTIST":
                AppPreferences.setArtistSort(context, key, desc);
                event = AppEventType.ARTIST_SORT;
                break;
            // PLAYLIST lands here; show returns early for any other type, so save never sees one.
            default:
                AppPreferences.setPlaylistSort(context, key, desc);
                event = AppEventType.PLAYLIST_SORT;
                break;
        }
        // The posted sort event is how the lists learn to reload.
        EventBus.getDefault().post(new AppEvent(event));
    }
}
