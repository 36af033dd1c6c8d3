/*
 * Builds Glide bitmap requests for a song's cover. SongRequestBuilder collects the request
 * manager, song and source flag, build wraps it in a SongBitmapRequest, and buildRequest picks the
 * source through loadSongImage and applies fixed options: no disk cache, a 400 by 400 size, a
 * default error image, fade-in and a signature keyed on the song.
 */
package com.obralix.music.pservices.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bigad.inc.musicplayer.free.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.artwork.AlbumArtUri;
import com.obralix.music.ui.custom.glide.model.SongDataModel;

public class SongImageLoader {
    /**
     * NONE keeps covers out of the disk cache, so each load reads the source again unless Glide
     * still holds it in memory.
     */
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.NONE;

    public static DrawableTypeRequest<?> loadSongImage(RequestManager requestManager, Song song, boolean fromSongData) {
        DrawableTypeRequest<?> requestBuilder = null;
        if (fromSongData) {
            // load from the song's own file data
            requestBuilder = requestManager.load(new SongDataModel(song.data));
        } else {
            // load from the album art uri
            Uri uri = AlbumArtUri.fromAlbumId(song.albumId);
            requestBuilder = requestManager.load(uri);
        }
        return requestBuilder;
    }

    /**
     * The key changes with song.dateModified, so a cover cached under an older modification time
     * is not reused.
     */
    public static Key songSignature(Song song) {
        return new com.bumptech.glide.signature.MediaStoreSignature("", song.dateModified, 0);
    }

    /**
     * fromSongData starts false, so the album art uri is used unless the setter is called.
     */
    public static class SongRequestBuilder {
        final RequestManager requestManager;
        final Song song;

        boolean fromSongData;

        public static SongRequestBuilder create(RequestManager requestManager, Song song) {
            return new SongRequestBuilder(requestManager, song);
        }

        private SongRequestBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        /**
         * The request keeps a reference to this builder, not a copy, so setFromSongData calls made
         * after build still change the source.
         */
        public SongBitmapRequest build() {
            return new SongBitmapRequest(this);
        }

        // true loads the image from the song's data instead of the album art
        public SongRequestBuilder setFromSongData(boolean fromSongData) {
            this.fromSongData = fromSongData;
            return this;
        }
    }

    public static class SongBitmapRequest {
        private final SongRequestBuilder builder;

        public SongBitmapRequest(SongRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * The flag is read here, at call time, when loadSongImage chooses between song.data and
         * the album art uri.
         */
        public com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> buildRequest() {
            return SongImageLoader.loadSongImage(builder.requestManager, builder.song, builder.fromSongData)
                    .asBitmap()
                    .diskCacheStrategy(DISK_CACHE_STRATEGY)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(songSignature(builder.song));
        }
    }
}
