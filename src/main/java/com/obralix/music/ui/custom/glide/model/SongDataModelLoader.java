/*
 * Supplies Glide 3 with the picture embedded in a song file. The Factory builds the loader, and
 * the loader makes one SongDataFetcher per request. The fetcher reads the file's tag with
 * jaudiotagger and hands the picture bytes back as an in-memory stream. Glide takes getId as the
 * cache key, calls loadData for the bytes, then calls cleanup.
 */
package com.obralix.music.ui.custom.glide.model;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.images.Artwork;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide 3 loader that reads the embedded picture of a song file with jaudiotagger. A file without
 * a picture fails the load (the request's error drawable shows).
 */
public class SongDataModelLoader implements StreamModelLoader<SongDataModel> {

    /**
     * The requested size is not used: the fetcher returns the whole embedded picture, and Glide
     * scales it after decoding.
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(SongDataModel model, int width, int height) {
        return new SongDataFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<SongDataModel, InputStream> {
        @Override
        public ModelLoader<SongDataModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new SongDataModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static class SongDataFetcher implements DataFetcher<InputStream> {
        /**
         * Only path is read, and the fetcher serves a single load request.
         */
        private final SongDataModel model;

        SongDataFetcher(SongDataModel model) {
            this.model = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // A model without a path can't be read, so throwing here makes Glide fail the request
            // the same way as a missing picture.
            if (model.path == null) {
                throw new FileNotFoundException("No song file");
            }
            // The tag options are one shared object for the process, so this setting also holds
            // for every other jaudiotagger read in the app.
            TagOptionSingleton.getInstance().setAndroid(true);
            AudioFile audioFile = AudioFileIO.read(new File(model.path));
            Tag tag = audioFile.getTag();
            // A file with no tag, a tag without artwork, and artwork without bytes all end at the
            // same FileNotFoundException below.
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            byte[] data = artwork == null ? null : artwork.getBinaryData();
            if (data == null || data.length == 0) {
                throw new FileNotFoundException("No embedded picture in " + model.path);
            }
            return new ByteArrayInputStream(data);
        }

        @Override
        public void cleanup() {
            // a byte array stream has nothing to release
        }

        @Override
        public String getId() {
            // The file path is the cache key, so two models naming the same file share one cached
            // picture.
            return model.path == null ? "" : model.path;
        }

        @Override
        public void cancel() {
        }
    }
}
