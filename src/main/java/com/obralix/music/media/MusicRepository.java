package com.obralix.music.media;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import java.util.List;

/**
 * The settings screen's access to the library, backed by the app database.
 */
public class MusicRepository {

    public MusicRepository(Context context) {
    }

    /** Every stored song. */
    public List<Song> getSongList() {
        return DataManager.getInstance().getGreenDAOHelper().getSongList();
    }

    /** Forgets every remembered played position. */
    public void clearSongInPlayedPosition() {
        DataManager.getInstance().getGreenDAOHelper().clearSongInPlayedPosition();
    }
}
