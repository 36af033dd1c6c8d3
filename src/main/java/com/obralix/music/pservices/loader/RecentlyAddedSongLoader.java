/*
 * The loader holds no state; each call runs a fresh query through the database helper behind
 * DataManager.
 */
package com.obralix.music.pservices.loader;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import java.util.List;

/**
 * The built-in "recently added" list: the 100 library songs with the newest dateAdded, newest
 * first. The list is a mutable ArrayList.
 */
public class RecentlyAddedSongLoader {
    /**
     * Cap on the number of songs returned.
     */
    private static final int LIMIT = 100;

    public static List<Song> getSongs(Context context) {
        return DataManager.getInstance().getGreenDAOHelper().getRecentlyAddedSongs(LIMIT);
    }
}
