/*
 * Shows, as a dialog, the songs of one folder passed in through the arguments. Songs are read from
 * the GreenDAO helper using the saved sort key and direction. They are copied into a list that the
 * SongAdapter holds, and setSongs refills that same list in place before notifying the adapter.
 * When the list is empty, it shows the empty views and, if an ad is visible, the ad instead of the
 * icon. While resumed on a BaseActivity host it listens for playback events, and most of them only
 * redraw the rows.
 */
package com.obralix.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.listeners.PlaybackListener;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.songs.SongAdapter;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {
    private Unbinder unbinder;

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    /**
     * Handed to the adapter once and never reassigned, so it must only be changed in place.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    private Context context;
    private ThemeColors currentTheme;
    private Folder folder;

    /**
     * The framework recreates fragments through this constructor, so the folder travels in the
     * arguments instead of a constructor parameter.
     */
    public SongsIncludeExclueFragment() {
        // Required empty public constructor
    }

    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", folder);

        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        // Theme 0 keeps the default dialog theme.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog.
        // Otherwise the dialog is widened to full width here because the window exists by onStart.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, view);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        context = getActivity();
        // Requires the bundle built by newInstance; the folder name and id are used right after
        // this.
        folder = getArguments().getParcelable("folder");

        tvTitleDialogSongInFolder.setText(
                getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");

        // The selected state is what lets a marquee-ellipsized TextView scroll a long folder name.
        tvTitleDialogSongInFolder.setSelected(true);

        // applyTheme uses context, so it must run after context is set above.
        applyTheme(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadSongs, since setSongs notifies songAdapter.
        setupRecyclerView();
        loadSongs();
    }

    public void loadSongs() {
        // The sort key and direction are read from preferences on each call, so a reload picks up
        // a changed sort.
        setSongs(DataManager.getInstance().getGreenDAOHelper()
                        .getSongListInFolder(folder.getId(), AppPreferences.getSongSort(context),
                                AppPreferences.isSongSortDesc(context)));
    }

    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    @Override
    public void onResume() {

        // Events are not received while paused, so the rows are redrawn on resume to match the
        // current playback state.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addPlaybackListener(this);
            refreshAdapter();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removePlaybackListener(this);
        }
    }

    // region Show Ads
    public void updateAdsAndEmptyView() {
        try {
            // Only applies when ads are enabled, the list is empty and the fragment is attached;
            // any exception is printed and the empty views are left as set.
            if (AppConfig.adsEnabled && songs.isEmpty() && isAdded()) {
                if (AdsHelper.instance != null &&
                        AdsHelper.instance.getAdView() != null &&
                        AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
                    // A visible ad is moved into the empty container, and the icon is hidden to
                    // make room for it; otherwise the icon stays.
                    AdsHelper.instance.attachTo(llAdsContainerEmptySong);
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    private void setEmptyViewVisible(boolean isShow) {
        // The empty views are made visible before updateAdsAndEmptyView, which may then hide the icon
        // again.
        if (isShow) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateAdsAndEmptyView();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    public void setSongs(List<Song> songs) {
        this.songs.clear();
        // A null list is treated as empty, so it clears the rows and shows the empty views.
        if (songs != null) this.songs.addAll(songs);
        songAdapter.notifyDataSetChanged();
        setEmptyViewVisible(this.songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed; a second call throws.
        unbinder.unbind();
    }

    protected void applyTheme(View view) {
        ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
        // The background is rebuilt only when the theme differs from the last one applied; on the
        // first call currentTheme is null, so it always applies.
        if ((currentTheme == null || !theme.equals(currentTheme)) && view != null) {
            currentTheme = theme;
            view.setBackground(
                    ToastUtils.createBackground(context, theme.startColor, theme.endColor));
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        // Refresh adapter khi playlist hoặc current song thay đổi
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        // Refresh adapter khi playlist hoặc current song thay đổi
        refreshAdapter();
    }

    @Override
    public void onServiceConnected() {
        refreshAdapter();
    }

    @Override
    public void onServiceDisconnected() {
        refreshAdapter();
    }

    /**
     * Repeat and shuffle modes leave the list alone.
     */
    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
    }

    /**
     * Edited tags change the rows, so the folder's songs are read again.
     */
    @Override
    public void onMediaStoreChanged() {
        // Goes through setSongs, so the empty views are re-evaluated if the folder now has no
        // songs.
        loadSongs();
    }

    private void refreshAdapter() {
        // The adapter is null until onViewCreated runs.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }
}
