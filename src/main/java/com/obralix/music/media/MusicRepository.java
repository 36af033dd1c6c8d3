package com.obralix.music.media;

import android.content.Context;

/**
 * The settings screen's library holder; its reads go to the app database (GreenDAOHelper).
 */
public class MusicRepository {

    public MusicRepository(Context context) {
    }
}
