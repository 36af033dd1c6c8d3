/*
 * Immutable holder of the single file path Glide hands to the loader.
 */
package com.obralix.music.ui.custom.glide.model;

/**
 * Glide model for the picture embedded in a song file (path = Song.data); loaded by
 * SongDataModelLoader, registered in SongGlideModule.
 */
public class SongDataModel {
    public final String path;

    public SongDataModel(String path) {
        this.path = path;
    }
}
