/*
 * Builds the Playlists tab's list from three fixed system entries plus the DAO's stored playlists,
 * then hands the result to the attached view. attachView registers this presenter on the default
 * EventBus and detachView unregisters it. Event-driven reloads therefore happen only between those
 * two calls. searchText is state kept across calls: search sets it, and every reload, event-driven
 * or not, filters with it.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.events.AppEvent;
import com.obralix.music.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the system playlists (recently added, most played, recently played; unless hidden) and
 * then the user's in the saved playlist sort, filtered by the search text; creates playlists and
 * reloads while a view is attached when playlists, their songs or the sort change.
 */
public class PlaylistPresenter extends BasePresenter<PlaylistView> {

    private final Context context;
    private final GreenDAOHelper dao;
    /** Text of the last search; "" lists every playlist. Reloads keep it. */
    private String searchText = "";

    public PlaylistPresenter(Context context) {
        this.context = context;
        dao = DataManager.getInstance().getGreenDAOHelper();
    }

    @Override
    public void attachView(PlaylistView view) {
        super.attachView(view);
        // EventBus throws when an already registered subscriber registers again, so re-attaching
        // without a detach in between skips the call.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        // With no view attached nothing is queried, so a search made then only stores its text.
        if (getView() == null) return;
        List<Playlist> system = new ArrayList<>();
        if (AppPreferences.isSmartPlaylistShown(context)) {
            // The three system entries use the fixed ids -3, -2 and -1. createPlaylist passes a
            // null id for stored playlists.
            system.add(new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L));
            system.add(new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L));
            system.add(new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L));
        }
        // Trimmed and lowercased in the default locale, and an empty query matches every name. For
        // example "  MOST " becomes "most", which keeps the most-played entry and drops the other
        // two.
        String query = searchText.trim().toLowerCase(Locale.getDefault());
        List<Playlist> playlists = new ArrayList<>();
        for (Playlist playlist : system) {
            if (playlist.getShowedPlaylistName().toLowerCase(Locale.getDefault()).contains(query)) {
                playlists.add(playlist);
            }
        }
        // Stored favorites come first there, and count as system playlists (see PlaylistAdapter).
        playlists.addAll(dao.getPlaylistList(AppPreferences.getPlaylistSort(context),
                AppPreferences.isPlaylistSortDesc(context), searchText));
        getView().setPlaylists(playlists);
    }

    /** Keeps the text for later reloads; shows the result only while a view is attached. */
    public void search(String text) {
        // A null text is stored as "", which lists every playlist.
        searchText = text == null ? "" : text;
        loadPlaylists();
    }

    public boolean isPlaylistNameExist(String name) {
        // True when the DAO returns a playlist for this exact string; matching rules are the
        // DAO's.
        return dao.getPlaylistByName(name) != null;
    }

    /**
     * Saving posts AppEvent(PLAYLIST_LIST_CHANGED), on which the screens reload, this list too
     * (onMessageEvent).
     */
    public void createPlaylist(String name) {
        // One timestamp is passed for both time arguments, and the id is null.
        long now = System.currentTimeMillis();
        dao.savePlayList(new Playlist(null, name, false, now, now));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // MAIN delivery runs this on the main thread, where setPlaylists updates the view. Any
        // event type not listed is ignored.
        switch (event.getType()) {
            case PLAYLIST_LIST_CHANGED:
            case PLAYLIST_CHANGED:
            case PLAYLIST_SORT:
            case SONG_LIST_CHANGED:
            case SONG_DELETED:
                loadPlaylists();
                break;
            default:
                break;
        }
    }
}
