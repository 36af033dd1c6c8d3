/*
 * Covers are rows of the media store's album art table, keyed by album id. getArtworkFile gives a
 * place to write a new image, and insertAlbumArt points the album's row at it. The static methods
 * share no state apart from the base uri.
 */
package com.obralix.music.pservices.artwork;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Album art in the media store: the uri of an album's cover, and writing or removing the cover
 * file the media store keeps for an album after a tag edit.
 */
public class AlbumArtUri {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /** content://media/external/audio/albumart/{albumId} */
    public static Uri fromAlbumId(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * A new, not yet existing file in the "albumthumbs" folder of the external storage, named by
     * the current time. The folder gets a ".nomedia" file so the gallery skips the covers.
     */
    public static File getArtworkFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "albumthumbs");
        // The .nomedia file is made only when this call creates the folder, so an existing folder
        // without one is left as it is.
        if (!dir.exists() && dir.mkdirs()) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file itself is not created; the caller writes the image.
        return new File(dir, String.valueOf(System.currentTimeMillis()));
    }

    /** Replaces the album's cover row with one pointing at the image file at path. */
    public static void insertAlbumArt(Context context, long albumId, String path) {
        ContentResolver resolver = context.getContentResolver();
        // The old row is removed before the new one is inserted; the delete and the insert are
        // separate calls, not one transaction.
        resolver.delete(fromAlbumId(albumId), null, null);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", path);
        resolver.insert(ALBUM_ART_URI, values);
    }

    /** Removes the album's cover row. */
    public static void deleteAlbumArt(Context context, long albumId) {
        context.getContentResolver().delete(fromAlbumId(albumId), null, null);
    }
}
