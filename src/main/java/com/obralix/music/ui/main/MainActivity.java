/*
 * The main screen: a ViewPager of tabs. tabs lists the visible tab indices in page order, and
 * every page position is mapped through it. TabsAdapter builds and remembers one fragment per tab
 * index, and a MAIN_TAB_CHANGE event rebuilds the tabs in place. Back goes to the shown tab first,
 * then to its details screen. A playback listener keeps the now-playing bar in step with the
 * service, and an empty library on a fresh start triggers a storage scan behind the read
 * permission.
 */
package com.obralix.music.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.github.clans.fab.FloatingActionMenu;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.media.MediaScanner;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.listeners.PlaybackListener;
import com.obralix.music.ui.album.list.AlbumFragment;
import com.obralix.music.ui.artist.list.ArtistFragment;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.folder.list.FolderFragment;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.ui.playlist.list.PlaylistFragment;
import com.obralix.music.ui.settings.SettingsFragment;
import com.obralix.music.ui.songs.SongsFragment;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;
import com.utility.RuntimePermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The start screen: the tabs of R.array.titles that the settings leave visible (Settings always),
 * the playlist menu button on the Playlists tab, and a now-playing bar. With an empty library the
 * first start scans the device's music.
 */
public class MainActivity extends BaseActivity {
    /**
     * These are tab indices, also used as positions in R.array.titles and DETAILS_TAGS; page
     * positions differ once tabs are hidden, e.g. with Albums hidden, page 2 is TAB_ARTISTS.
     */
    private static final int TAB_SONGS = 0;
    private static final int TAB_PLAYLISTS = 1;
    public static final int TAB_ALBUMS = 2;
    private static final int TAB_ARTISTS = 3;
    public static final int TAB_FOLDERS = 4;
    public static final int TAB_SETTINGS = 5;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_READ_STORAGE = 1001;
    /** The tag of each tab's details screen, by tab index; back closes the shown tab's own. */
    private static final String[] DETAILS_TAGS = {null, "PLAYLIST_DETAILS", "ALBUM_DETAILS", "ARTIST_DETAILS",
            "FOLDER_DETAILS", null};

    /** The playlist menu (add playlist, show/hide smart playlists); shown on the Playlists tab. */
    public FloatingActionMenu fabCreatePlaylist;

    /**
     * Visible tab indices in ascending order; the page at position p shows tab tabs.get(p).
     */
    private final List<Integer> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabsAdapter tabsAdapter;
    private View nowPlayingBar;
    private TextView tvNowPlaying;

    /**
     * Every callback that can change the current song, or whether there is one, refreshes the bar;
     * repeat and shuffle changes don't touch it.
     */
    private final PlaybackListener nowPlayingListener = new PlaybackListener() {
        @Override
        public void onServiceConnected() {
            updateNowPlaying();
        }

        @Override
        public void onServiceDisconnected() {
            updateNowPlaying();
        }

        @Override
        public void onQueueChanged() {
            updateNowPlaying();
        }

        @Override
        public void onPlayingMetaChanged() {
            updateNowPlaying();
        }

        @Override
        public void onPlayStateChanged() {
            updateNowPlaying();
        }

        @Override
        public void onRepeatModeChanged() {
        }

        @Override
        public void onShuffleModeChanged() {
        }

        @Override
        public void onMediaStoreChanged() {
            updateNowPlaying();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fabCreatePlaylist = findViewById(R.id.fab_create_playlist);
        viewPager = findViewById(R.id.view_pager_main);
        tabLayout = findViewById(R.id.tab_layout_main);
        nowPlayingBar = findViewById(R.id.ll_now_playing);
        tvNowPlaying = findViewById(R.id.tv_now_playing_title);

        tabs.addAll(readVisibleTabs());
        tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabsAdapter);
        // All tab views stay alive, so their presenters and lists survive tab switches.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateFab();
            }
        });
        // This direct call covers the first page, for which onPageSelected doesn't fire.
        updateFab();

        nowPlayingBar.setOnClickListener(v -> startActivity(new Intent(this, PlayerActivity.class)));
        addPlaybackListener(nowPlayingListener);
        EventBus.getDefault().register(this);
        // The EventBus registration and the service binding made here are undone in onDestroy.
        MusicPlayback.bindToService(this);

        // A recreated activity skips the scan even with an empty library; only a fresh start with
        // no songs in the database scans.
        if (savedInstanceState == null && DataManager.getInstance().getGreenDAOHelper().getSongList().isEmpty()) {
            scanLibrary();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
        // The tab strip's gradient is rebuilt on each resume, so a theme chosen elsewhere shows on
        // return.
        tabLayout.setBackground(ToastUtils.createBackground(this, theme.startColor, theme.endColor));
        // Also refreshes the bar on resume, in case playback changed while the screen was hidden.
        updateNowPlaying();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MusicPlayback.unbindFromService(this);
        super.onDestroy();
    }

    /** The visible tab indices in order; Settings is always among them. */
    private List<Integer> readVisibleTabs() {
        // Null and out-of-range entries are skipped, and the TreeSet drops duplicates and sorts:
        // stored [4, 0, 4, 9] gives [0, 4, 5].
        TreeSet<Integer> visible = new TreeSet<>();
        for (Integer tab : AppPreferences.getVisibleTabs(this)) {
            if (tab != null && tab >= TAB_SONGS && tab <= TAB_SETTINGS) visible.add(tab);
        }
        visible.add(TAB_SETTINGS);
        return new ArrayList<>(visible);
    }

    private int currentTab() {
        int position = viewPager.getCurrentItem();
        // A position past the end of the list counts as Settings, which is always the last tab.
        return position < tabs.size() ? tabs.get(position) : TAB_SETTINGS;
    }

    /** Rebuilds the tabs after the visible-tab setting changed, keeping the current tab if it stays. */
    private void rebuildTabs() {
        // The tab index is saved, not the position, since positions shift when tabs are added or
        // removed.
        int current = currentTab();
        tabs.clear();
        tabs.addAll(readVisibleTabs());
        // The adapter is notified before the pager moves, so setCurrentItem sees the new page
        // count.
        tabsAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        // indexOf gives -1 when the old tab was hidden, and Math.max turns that into the first
        // page. Example: on Albums, hiding Playlists gives tabs [0, 2, 3, 4, 5], so Albums moves
        // to page 1.
        viewPager.setCurrentItem(Math.max(0, tabs.indexOf(current)), false);
        updateFab();
    }

    /** The playlist menu shows on the Playlists tab while no playlist is open. */
    private void updateFab() {
        boolean show = currentTab() == TAB_PLAYLISTS
                && getSupportFragmentManager().findFragmentById(R.id.fr_playlist_details) == null;
        // close(false) shuts an open menu without animation before hiding it, so it is closed when
        // shown again.
        if (!show) fabCreatePlaylist.close(false);
        fabCreatePlaylist.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateNowPlaying() {
        Song song = MusicPlayback.getCurrentSong();
        if (song == null) {
            nowPlayingBar.setVisibility(View.GONE);
        } else {
            nowPlayingBar.setVisibility(View.VISIBLE);
            tvNowPlaying.setText(song.title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        if (event.getType() == AppEventType.MAIN_TAB_CHANGE) rebuildTabs();
    }

    @Override
    public void onBackPressed() {
        // An open playlist menu takes the back press and only closes.
        if (fabCreatePlaylist.isOpened()) {
            fabCreatePlaylist.close(true);
            return;
        }
        backOnTab(currentTab());
    }

    /**
     * Back on a tab: the tab's own back first, then its details screen closes; with none open there,
     * the activity's back. A details screen that empties closes itself through its own tab.
     */
    public void backOnTab(int tab) {
        // fragments is keyed by tab index, so this is the tab's fragment whatever page it sits on;
        // it is null until the pager has instantiated it.
        Fragment current = tabsAdapter.fragments.get(tab);
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) return;
        // Pending transactions run first, so findFragmentByTag also sees a details screen added
        // just before.
        getSupportFragmentManager().executePendingTransactions();
        Fragment details = getSupportFragmentManager().findFragmentByTag(DETAILS_TAGS[tab]);
        // commitNow removes the details screen at once, so the next back press already sees it
        // gone.
        if (details != null) getSupportFragmentManager().beginTransaction().remove(details).commitNow();
        else super.onBackPressed();
    }

    // region library scan
    /** Scans the device's music, asking for the storage permission first when needed. */
    private void scanLibrary() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_STORAGE) {
            // A denied or cancelled request (empty results) skips the scan; the permission is
            // asked for again only on a later fresh start with an empty library.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startScan();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back from the overlay permission screen: with the permission, the lock-screen player turns on;
     * without it, the settings switch goes back off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment settings = tabsAdapter.fragments.get(TAB_SETTINGS);
        // Only the overlay request is handled here, and only once the Settings fragment exists in
        // the pager.
        if (requestCode != RuntimePermissions.REQUEST_OVERLAY_PERMISSION || !(settings instanceof SettingsFragment)) return;
        if (RuntimePermissions.checkOverlayPermission(this)) ((SettingsFragment) settings).setLockScreenEnabled(true);
        else ((SettingsFragment) settings).uncheckLockScreen();
    }

    private void startScan() {
        // Progress text is appended to the scanning message; the songs passed to onScanFinished
        // are not used here.
        new MediaScanner(this, new MediaScanner.ScanCallback() {
            @Override
            public void onScanStart() {
                showProgress(getString(R.string.msg_scanning_library));
            }

            @Override
            public void onScanProgress(String text) {
                showProgress(getString(R.string.msg_scanning_library) + text);
            }

            @Override
            public void onScanFinished(List<Song> songs) {
                hideProgress();
            }
        }).start();
    }
    // endregion

    /**
     * One fragment per visible tab, keyed by tab index, so fragments survive a tab rebuild.
     */
    private class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Filled by instantiateItem, which also runs when the FragmentManager restores an existing
         * fragment, so the map holds the live fragment and not a fresh getItem one.
         */
        final SparseArray<Fragment> fragments = new SparseArray<>();
        private final String[] titles = getResources().getStringArray(R.array.titles);

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The switch is on the tab index, not the position; any index not matched, in practice
            // TAB_SETTINGS, builds Settings.
            switch (tabs.get(position)) {
                case TAB_SONGS:
                    return SongsFragment.newInstance();
                case TAB_PLAYLISTS:
                    return PlaylistFragment.newInstance();
                case TAB_ALBUMS:
                    return AlbumFragment.newInstance();
                case TAB_ARTISTS:
                    return ArtistFragment.newInstance();
                case TAB_FOLDERS:
                    return FolderFragment.newInstance();
                default:
                    return SettingsFragment.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(tabs.get(position), fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the tab index, so FragmentPagerAdapter finds a tab's existing fragment by
            // it even after the tab moves to another position.
            return tabs.get(position);
        }

        /** Every page is looked up again after a rebuild, since positions may now mean other tabs. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles is indexed by tab index, so R.array.titles must follow the order of the TAB_
            // constants.
            return titles[tabs.get(position)];
        }
    }
}
