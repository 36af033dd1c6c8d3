/*
 * Kinds of change an AppEvent can report.
 */
package com.obralix.music.events;

/**
 * What changed, for screens that reload on an AppEvent.
 */
public enum AppEventType {
    GRID_VIEWS, SONG_LIST_CHANGED, SONG_DELETED, SONG_SORT, ALBUM_SORT, ARTIST_SORT, PLAYLIST_SORT,
    PLAYLIST_LIST_CHANGED, PLAYLIST_CHANGED, MAIN_TAB_CHANGE
}
