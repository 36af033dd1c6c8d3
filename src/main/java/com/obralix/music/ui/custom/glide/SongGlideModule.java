/*
 * Tells Glide how to turn a SongDataModel into an image stream through SongDataModelLoader; it
 * changes no Glide defaults.
 */
package com.obralix.music.ui.custom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.obralix.music.ui.custom.glide.model.SongDataModel;
import com.obralix.music.ui.custom.glide.model.SongDataModelLoader;

import java.io.InputStream;

/**
 * Glide 3 module (named in the manifest) that lets Glide load SongDataModel, the picture embedded
 * in a song file.
 */
public class SongGlideModule implements GlideModule {
    /**
     * Left empty so Glide keeps its default options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Maps SongDataModel to an InputStream, so a SongDataModel can be passed to Glide's load
        // calls like any other source.
        glide.register(SongDataModel.class, InputStream.class, new SongDataModelLoader.Factory());
    }
}
