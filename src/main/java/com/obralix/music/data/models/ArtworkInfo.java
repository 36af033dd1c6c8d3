/*
 * Pairs an album id with the cover bitmap to store for it during a tag edit.
 */
package com.obralix.music.data.models;

import android.graphics.Bitmap;

/**
 * New cover for an album in a tag edit; artwork null means remove the cover.
 */
public class ArtworkInfo {
    public final long albumId;
    public final Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
