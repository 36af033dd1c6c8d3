/*
 * Shows every song of the library as a multiple-choice list, in the song sort saved in
 * AppPreferences. On save it turns each ticked song into a JoinSongWithPlayList row for the target
 * playlist and writes them in one call. The songs field and the adapter's titles share one order,
 * so a list position doubles as an index into songs.
 */
package com.obralix.music.ui.playlist.addsong.playlist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the library's songs (saved song sort) with check boxes; save adds the ticked ones to the
 * playlist of the long extra "PLAYLIST_ID" and closes. The database then posts
 * AppEvent(PLAYLIST_CHANGED, playlistId), so an open playlist reloads.
 */
public class PlaylistAddSongActivity extends AppCompatActivity {
    private final List<Song> songs = new ArrayList<>();
    private ListView lvSongs;
    private long playlistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_add_song);
        // Without the extra, playlistId is -1 and the joins are written with that id.
        playlistId = getIntent().getLongExtra("PLAYLIST_ID", -1L);
        songs.addAll(DataManager.getInstance().getGreenDAOHelper()
                .getSongList(AppPreferences.getSongSort(this), AppPreferences.isSongSortDesc(this), null));
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        lvSongs = findViewById(R.id.lv_add_song);
        // The titles are built in the same order as songs, so position i of the check state below
        // is songs.get(i).
        lvSongs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        findViewById(R.id.btn_add_song_save).setOnClickListener(v -> saveCheckedSongs());
    }

    /** Songs already in the playlist are skipped. */
    private void saveCheckedSongs() {
        GreenDAOHelper dao = DataManager.getInstance().getGreenDAOHelper();
        // Positions never ticked, or ticked and then unticked, read as false from this sparse
        // array.
        SparseBooleanArray checked = lvSongs.getCheckedItemPositions();
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            // One DAO lookup per ticked song. For example, ticking songs 3 and 7 when 7 is already
            // in the playlist yields a single join, for song 3.
            if (checked.get(i) && !dao.isExistSongInPlayList(song.getId(), playlistId)) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlistId);
                join.setSongId(song.getId());
                joins.add(join);
            }
        }
        // With nothing ticked, or only songs already present, an empty list is passed. The screen
        // closes in every case.
        dao.saveJoins(joins);
        finish();
    }
}
