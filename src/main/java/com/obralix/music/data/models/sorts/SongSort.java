/*
 * The keys a song list can be sorted by.
 */
package com.obralix.music.data.models.sorts;

/**
 * Keys a song list can be sorted by (stored by AppPreferences, applied by GreenDAOHelper).
 */
public enum SongSort {
    NAME, ALBUM, ARTIST, DURATION, DATE_MODIFIED
}
