/*
 * Pushes a Song's edited tags into the media store row keyed by its cursorId, then refreshes the
 * album and artist ids that the store reports afterwards. Failures come back as false rather than
 * as exceptions.
 */
package com.obralix.music.utils.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obralix.music.data.models.Song;

/**
 * Writes changed song fields to Android's media store.
 */
public final class MediaStoreHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private MediaStoreHelper() {
    }

    /**
     * Updates the media store row of the song (its cursorId) with its title, album, artist, year
     * and track, then takes the row's album and artist ids back into the song (they follow the
     * names). Returns true when a row changed.
     */
    public static boolean updateSong(Context context, Song song) {
        // A negative cursorId marks a song with no media store row, so the store is not touched.
        if (context == null || song == null || song.getCursorId() < 0) return false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, song.getTitle());
        values.put(MediaStore.Audio.Media.ALBUM, song.getAlbumName());
        values.put(MediaStore.Audio.Media.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.Media.YEAR, song.getYear());
        values.put(MediaStore.Audio.Media.TRACK, song.getTrackNumber());
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media._ID + "=?";
        String[] args = {String.valueOf(song.getCursorId())};
        try {
            // The update's row count decides the result: zero rows, such as a cursorId the store
            // no longer has, returns false before any id is read back.
            if (context.getContentResolver().update(uri, values, selection, args) <= 0) return false;
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID},
                    selection, args, null)) {
                // A null or empty cursor leaves the old ids in place; the method still returns
                // true because the row was updated.
                if (cursor != null && cursor.moveToFirst()) {
                    song.setAlbumId(cursor.getLong(0));
                    song.setArtistId(cursor.getLong(1));
                }
            }
            return true;
        } catch (RuntimeException e) {
            // no media store, or it refused the change
            return false;
        }
    }
}
