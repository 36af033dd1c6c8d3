/*
 * Shows all library songs from the database in the stored sort order, with a count and an empty
 * message. The fragment owns the songs list and shares that same instance with SongAdapter, so
 * loadSongs refills it in place and then notifies the adapter. It subscribes to EventBus while its
 * view exists and reloads on song-change and sort events. Taps hand a copy of the list to playback
 * or to the context menu.
 */
package com.obralix.music.ui.songs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.AppEvent;
import com.obralix.music.menu.SongContextMenu;
import com.obralix.music.menu.SortMenu;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Songs tab: every library song in the saved song sort. A tap plays the list from that song;
 * the list reloads when songs or the song sort change.
 */
public class SongsFragment extends BaseFragment implements SongAdapter.SongListener {
    private final List<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    private RecyclerView rvSongs;
    private TextView tvCount;
    private TextView tvEmpty;

    public static SongsFragment newInstance() {
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        rvSongs = view.findViewById(R.id.rv_songs);
        tvCount = view.findViewById(R.id.tv_songs_count);
        tvEmpty = view.findViewById(R.id.tv_songs_empty);
        // Opens the sort menu for the "SONG" kind; the new order appears when a SONG_SORT event
        // arrives.
        view.findViewById(R.id.btn_songs_sort).setOnClickListener(v -> new SortMenu(getContext()).show(v, "SONG"));

        songAdapter = new SongAdapter(getContext(), songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSongs.setAdapter(songAdapter);
        // Registered here and unregistered in onDestroyView, so each view lifetime has exactly one
        // registration; EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this);
        loadSongs();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** Reads the songs again from the database. */
    public void loadSongs() {
        Context context = getContext();
        // A detached fragment has no context. Returning early also avoids touching resources that
        // need one.
        if (context == null) return;
        // Clearing and refilling the same list keeps the adapter's reference valid; the adapter
        // would not see a new list.
        songs.clear();
        songs.addAll(DataManager.getInstance().getGreenDAOHelper().getSongList(
                AppPreferences.getSongSort(context), AppPreferences.isSongSortDesc(context), null));
        notifyAdapter(rvSongs, songAdapter);
        // The size is passed twice: once to choose the plural form and once as the format
        // argument. For example, 1 picks the singular text and fills in 1.
        tvCount.setText(getResources().getQuantityString(R.plurals.songs_count, songs.size(), songs.size()));
        updateAdsAndEmptyView();
    }

    @Override
    public void updateAdsAndEmptyView() {
        if (tvEmpty != null) tvEmpty.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        switch (event.getType()) {
            case SONG_LIST_CHANGED:
            case SONG_DELETED:
            case SONG_SORT:
                loadSongs();
                break;
            default:
                break;
        }
    }

    @Override
    public void playSong(Song song, int position) {
        // A copy is queued so that a later reload of songs does not change what is playing;
        // position indexes into that copy.
        MusicPlayback.playSongs(new ArrayList<>(songs), position, true);
    }

    @Override
    public void showSongContextMenu(View view, Song song, int position) {
        new SongContextMenu(getContext(), getFragmentManager()).show(view, song, position, new ArrayList<>(songs));
    }
}
