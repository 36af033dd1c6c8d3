package com.obralix.music.pservices.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bigad.inc.musicplayer.free.R;
import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.c_2;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.util.AlbumArtUri;
import com.obralix.music.ui.custom.glide.model.SongDataModel;

/**
 * Builds bitmap requests for a song's cover. Which source is used depends only on the flag passed
 * in.
 */
public class SongImageLoader {
    public static final b_2 DECODE_FORMAT = b_2.NONE;

    /**
     * The flag selects the source. True reads song.data through SongDataModel; false uses the
     * album art uri for song.albumId. Both branches assign, so the result is never left null here.
     */
    public static d_2 loadSongImage(j requestManager, Song song, boolean skipMemoryCache) {
        d_2 requestBuilder = null;
        if (skipMemoryCache) {
            // load from the song's own file data
            requestBuilder = requestManager.a(new SongDataModel(song.data));
        } else {
            // load from the album art uri
            Uri uri = AlbumArtUri.fromAlbumId(song.albumId);
            requestBuilder = requestManager.a(uri);
        }
        return requestBuilder;
    }

    /**
     * Of the three arguments, only song.dateModified comes from the song; the empty string and the
     * 0 are constant.
     */
    public static c_2 songSignature(Song song) {
        return new com.bumptech.glide.h.c("", song.dateModified, 0);
    }

    /**
     * skipMemoryCache starts false, so the album art uri is used unless the setter is called.
     */
    public static class SongRequestBuilder {
        final j requestManager;
        final Song song;

        boolean skipMemoryCache;

        public static SongRequestBuilder create(j requestManager, Song song) {
            return new SongRequestBuilder(requestManager, song);
        }

        private SongRequestBuilder(j requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public SongBitmapRequest build() {
            return new SongBitmapRequest(this);
        }

        // true loads the image from the song's data instead of the album art
        public SongRequestBuilder setSkipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }
    }

    /**
     * Keeps the builder itself, not a copy. Setter calls made on the builder after build() still
     * change what buildRequest() loads.
     */
    public static class SongBitmapRequest {
        private final SongRequestBuilder builder;

        public SongBitmapRequest(SongRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Each call starts a new chain from loadSongImage, reading the builder's fields at that
         * moment.
         */
        public com.bumptech.glide.a_2<?, Bitmap> buildRequest() {
            return SongImageLoader.loadSongImage(builder.requestManager, builder.song, builder.skipMemoryCache)
                    .l()
                    .a(DECODE_FORMAT)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(songSignature(builder.song));
        }
    }
}
