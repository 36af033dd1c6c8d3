/*
 * A thin entry point: the query, the ranking and the conversion to Song objects all happen in the
 * database helper reached through DataManager.
 */
package com.obralix.music.pservices.loader;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import java.util.List;

/**
 * The built-in "most played" list: the 100 library songs with the highest play counts in the
 * history (ties: last played first). The list is a mutable ArrayList.
 */
public class MostPlayedSongLoader {
    /**
     * Cap on the list length, passed straight to the query.
     */
    private static final int LIMIT = 100;

    public static List<Song> getSongs(Context context) {
        return DataManager.getInstance().getGreenDAOHelper().getMostPlayedSongs(LIMIT);
    }
}
