/*
 * Wraps one private SharedPreferences file in static getters and setters. Every call fetches the
 * file from the Context, and every write uses apply(), which updates memory at once and writes to
 * disk in the background, so later reads in the process already see the new value. Getters supply
 * a default for keys never written. The current song is stored only as its database id and is
 * resolved through DataManager, and the sleep timer stores its end on two clocks so that a reboot
 * can be detected.
 */
package com.obralix.music.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;

/**
 * The app's settings, kept in SharedPreferences. Album, artist and playlist sorts are stored as
 * the SORT_* keys below (GreenDAOHelper orders by them; an unknown key sorts by name).
 */
public final class AppPreferences {
    /** Sort keys: all lists. */
    public static final String SORT_NAME = "NAME";
    /** Sort keys: albums. */
    public static final String SORT_ARTIST = "ARTIST";
    /**
     * Albums only; GreenDAOHelper orders by the highest year among an album's songs.
     */
    public static final String SORT_YEAR = "YEAR";
    /** Sort keys: albums and artists. */
    public static final String SORT_NO_OF_TRACKS = "NO_OF_TRACKS";
    /** Sort keys: artists. */
    public static final String SORT_NO_OF_ALBUMS = "NO_OF_ALBUMS";
    /** Sort keys: playlists. */
    public static final String SORT_DATE_CREATED = "DATE_CREATED";

    /**
     * Name of the stored file; a different name starts from empty settings.
     */
    private static final String PREFS_NAME = "music_preferences";
    /**
     * These strings are the keys on disk; renaming one makes its getter fall back to the default
     * for existing installs.
     */
    private static final String CURRENT_SONG_ID = "current_song_id";
    private static final String GRID_VIEW = "grid_view";
    private static final String SONG_SORT = "song_sort";
    private static final String SONG_SORT_DESC = "song_sort_desc";
    private static final String ALBUM_SORT = "album_sort";
    private static final String ALBUM_SORT_DESC = "album_sort_desc";
    private static final String ARTIST_SORT = "artist_sort";
    private static final String ARTIST_SORT_DESC = "artist_sort_desc";
    private static final String PLAYLIST_SORT = "playlist_sort";
    private static final String PLAYLIST_SORT_DESC = "playlist_sort_desc";
    private static final String HIDE_SONG_DELAY = "hide_song_delay";
    private static final String HIDE_SONG_ENABLED = "hide_song_enabled";
    private static final String SMART_PLAYLIST_SHOWN = "smart_playlist_shown";
    private static final String FADE_VOLUME = "fade_volume";
    private static final String SHAKE_TO_CHANGE_SONG = "shake_to_change_song";
    private static final String LOCK_SCREEN = "lock_screen";
    private static final String REMEMBER_PLAYED_POSITION = "remember_played_position";
    private static final String VISIBLE_TABS = "visible_tabs";
    /**
     * END_TIME and END_WALL_TIME are always written together by setEndTime: the same moment on the
     * elapsed-realtime clock and on the wall clock.
     */
    private static final String END_TIME = "sleep_end_time";
    private static final String END_WALL_TIME = "sleep_end_wall_time";
    private static final String SHUFFLE_MODE = "shuffle_mode";
    private static final String REPEAT_MODE = "repeat_mode";

    private AppPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        // Android keeps one SharedPreferences object per file name in a process, so repeated
        // lookups share the same in-memory values.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The song last set as current, read back from the database by its id; never null: a Song
     * with cursorId -1 when there is none (or it left the library).
     */
    public static Song getCurrentSong(Context context) {
        // -1 is the "no current song" default; any negative id skips the database.
        long id = prefs(context).getLong(CURRENT_SONG_ID, -1L);
        // getSong applies no library filter, so excluded or too-short songs are still returned;
        // only a deleted row, for example one a rescan removed, gives null here.
        Song song = id < 0 ? null : DataManager.getInstance().getGreenDAOHelper().getSong(id);
        if (song == null) {
            song = new Song();
            // Callers can tell the placeholder by cursorId -1; its other fields keep Song's
            // defaults.
            song.cursorId = -1;
        }
        return song;
    }

    /** Remembers the song by its database id; null (or a song without id) clears it. */
    public static void setCurrentSong(Context context, Song song) {
        // Stores the database id rather than cursorId; replaceSongList keeps ids by path, so the
        // stored song survives a rescan.
        if (song == null || song.id == null) {
            prefs(context).edit().remove(CURRENT_SONG_ID).apply();
        } else {
            prefs(context).edit().putLong(CURRENT_SONG_ID, song.id).apply();
        }
    }

    public static boolean isGridView(Context context) {
        return prefs(context).getBoolean(GRID_VIEW, false);
    }

    public static void setGridView(Context context, boolean grid) {
        prefs(context).edit().putBoolean(GRID_VIEW, grid).apply();
    }

    public static SongSort getSongSort(Context context) {
        try {
            // The enum constant's name is stored; a name that no longer matches a constant makes
            // valueOf throw IllegalArgumentException, which falls back to NAME.
            return SongSort.valueOf(prefs(context).getString(SONG_SORT, SongSort.NAME.name()));
        } catch (IllegalArgumentException e) {
            return SongSort.NAME;
        }
    }

    public static boolean isSongSortDesc(Context context) {
        return prefs(context).getBoolean(SONG_SORT_DESC, false);
    }

    public static void setSongSort(Context context, SongSort sort, boolean desc) {
        // Both values go in one edit, so they are always stored together.
        prefs(context).edit().putString(SONG_SORT, sort.name()).putBoolean(SONG_SORT_DESC, desc).apply();
    }

    public static String getAlbumSort(Context context) {
        // Not validated; a key GreenDAOHelper does not know for albums sorts by name there.
        return prefs(context).getString(ALBUM_SORT, SORT_NAME);
    }

    public static boolean isAlbumSortDesc(Context context) {
        return prefs(context).getBoolean(ALBUM_SORT_DESC, false);
    }

    public static void setAlbumSort(Context context, String sort, boolean desc) {
        prefs(context).edit().putString(ALBUM_SORT, sort).putBoolean(ALBUM_SORT_DESC, desc).apply();
    }

    public static String getArtistSort(Context context) {
        return prefs(context).getString(ARTIST_SORT, SORT_NAME);
    }

    public static boolean isArtistSortDesc(Context context) {
        return prefs(context).getBoolean(ARTIST_SORT_DESC, false);
    }

    public static void setArtistSort(Context context, String sort, boolean desc) {
        prefs(context).edit().putString(ARTIST_SORT, sort).putBoolean(ARTIST_SORT_DESC, desc).apply();
    }

    public static String getPlaylistSort(Context context) {
        return prefs(context).getString(PLAYLIST_SORT, SORT_NAME);
    }

    public static boolean isPlaylistSortDesc(Context context) {
        return prefs(context).getBoolean(PLAYLIST_SORT_DESC, false);
    }

    public static void setPlaylistSort(Context context, String sort, boolean desc) {
        prefs(context).edit().putString(PLAYLIST_SORT, sort).putBoolean(PLAYLIST_SORT_DESC, desc).apply();
    }

    /** Songs shorter than this many milliseconds are hidden while isHideSongEnabled. */
    public static long getHideSongDelay(Context context) {
        // Default 0: with hiding enabled and no delay set, the filter is duration >= 0, which
        // hides no song with a non-negative duration.
        return prefs(context).getLong(HIDE_SONG_DELAY, 0L);
    }

    public static void putHideSongDelay(Context context, long millis) {
        prefs(context).edit().putLong(HIDE_SONG_DELAY, millis).apply();
    }

    public static boolean isHideSongEnabled(Context context) {
        return prefs(context).getBoolean(HIDE_SONG_ENABLED, false);
    }

    public static void setHideSongEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(HIDE_SONG_ENABLED, enabled).apply();
    }

    public static boolean isSmartPlaylistShown(Context context) {
        // Defaults to shown until hideSmartPlaylist is called.
        return prefs(context).getBoolean(SMART_PLAYLIST_SHOWN, true);
    }

    public static void hideSmartPlaylist(Context context) {
        prefs(context).edit().putBoolean(SMART_PLAYLIST_SHOWN, false).apply();
    }

    public static void showSmartPlaylist(Context context) {
        prefs(context).edit().putBoolean(SMART_PLAYLIST_SHOWN, true).apply();
    }

    public static boolean isFadeVolume(Context context) {
        return prefs(context).getBoolean(FADE_VOLUME, false);
    }

    public static void setFadeVolume(Context context, boolean fade) {
        prefs(context).edit().putBoolean(FADE_VOLUME, fade).apply();
    }

    public static boolean isShakeToChangeSong(Context context) {
        return prefs(context).getBoolean(SHAKE_TO_CHANGE_SONG, false);
    }

    public static void setShakeToChangeSong(Context context, boolean shake) {
        prefs(context).edit().putBoolean(SHAKE_TO_CHANGE_SONG, shake).apply();
    }

    public static boolean isLockScreenEnabled(Context context) {
        return prefs(context).getBoolean(LOCK_SCREEN, false);
    }

    public static void setLockScreen(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(LOCK_SCREEN, enabled).apply();
    }

    public static boolean isRememberPlayedPosition(Context context) {
        return prefs(context).getBoolean(REMEMBER_PLAYED_POSITION, false);
    }

    public static void setRememberPlayedPosition(Context context, boolean remember) {
        prefs(context).edit().putBoolean(REMEMBER_PLAYED_POSITION, remember).apply();
    }

    /** Indices into R.array.titles of the tabs shown; all six by default. */
    public static Integer[] getVisibleTabs(Context context) {
        // Stored as comma-separated indices; the default shows tabs 0 to 5.
        String value = prefs(context).getString(VISIBLE_TABS, "0,1,2,3,4,5");
        // An empty string means no tabs; without this check split would return one empty part and
        // Integer.valueOf would throw on it.
        if (value.isEmpty()) {
            return new Integer[0];
        }
        // Example: "0,2,5" gives [0, 2, 5] in stored order.
        String[] parts = value.split(",");
        Integer[] tabs = new Integer[parts.length];
        for (int i = 0; i < parts.length; i++) {
            tabs[i] = Integer.valueOf(parts[i]);
        }
        return tabs;
    }

    public static void setVisibleTabs(Context context, Integer[] tabs) {
        // Joins with commas and no trailing separator; an empty array stores "", which
        // getVisibleTabs reads back as no tabs.
        StringBuilder value = new StringBuilder();
        for (Integer tab : tabs) {
            if (value.length() > 0) value.append(',');
            value.append(tab);
        }
        prefs(context).edit().putString(VISIBLE_TABS, value.toString()).apply();
    }

    /**
     * Sleep-timer end as SystemClock.elapsedRealtime(); 0 = off. An end that passed by the wall
     * clock (e.g. before a reboot reset the elapsed clock) reads as 0.
     */
    public static long getEndTime(Context context) {
        SharedPreferences prefs = prefs(context);
        // Zero means no timer, and this check applies only to a set end.
        long end = prefs.getLong(END_TIME, 0L);
        // The elapsed clock restarts at boot, so after a reboot a stored end would look far in the
        // future; the wall end catches this. Example: a 30-minute timer, then a reboot 40 minutes
        // later: the wall time is past the wall end, so 0 is returned. The stored values are not
        // cleared, so each later read repeats the check.
        if (end > 0 && System.currentTimeMillis() > prefs.getLong(END_WALL_TIME, 0L)) {
            return 0L;
        }
        return end;
    }

    public static void setEndTime(Context context, long endElapsedRealtime) {
        // Converts the elapsed end to a wall-clock end by adding the remaining time to the current
        // wall time. Example: elapsed now 1,000,000, end 1,600,000, wall now W gives a wall end of
        // W + 600,000. An end of 0 or less stores 0 for both.
        long wallEnd = endElapsedRealtime <= 0 ? 0L
                : System.currentTimeMillis() + endElapsedRealtime - SystemClock.elapsedRealtime();
        // A negative end is stored as 0, which getEndTime reads as off.
        prefs(context).edit().putLong(END_TIME, Math.max(0L, endElapsedRealtime))
                .putLong(END_WALL_TIME, wallEnd).apply();
    }

    public static int getShuffleMode(Context context) {
        // Stored as a raw int with default 0 and not validated; setShuffleMode stores whatever it
        // is given.
        return prefs(context).getInt(SHUFFLE_MODE, 0);
    }

    public static void setShuffleMode(Context context, int mode) {
        prefs(context).edit().putInt(SHUFFLE_MODE, mode).apply();
    }

    public static int getRepeatMode(Context context) {
        return prefs(context).getInt(REPEAT_MODE, 0);
    }

    public static void setRepeatMode(Context context, int mode) {
        prefs(context).edit().putInt(REPEAT_MODE, mode).apply();
    }
}
