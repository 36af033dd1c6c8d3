/*
 * Supplies the artist tab with artist lists through the ArtistListView it holds between attachView
 * and detachView. Every list comes from queryArtists, which reads the artist sort field and
 * direction from AppPreferences on each call and adds the current searchText, so a sort change
 * reported by an event needs no extra state. loadArtists and the event handler deliver at once,
 * while search delivers through mainHandler. Each delivery is dropped while no view is attached.
 */
package com.obralix.music.ui.artist.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Artist;
import com.obralix.music.events.AppEvent;
import com.obralix.music.ui.base.BasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads the library's artists in the saved artist sort, filters them by name, and reloads when
 * songs or the artist sort change.
 */
public class ArtistListPresenter extends BasePresenter<ArtistListView> {

    private final Context context;
    /**
     * Bound to the main looper, so a posted search result runs on the UI thread whatever thread
     * called search.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Text of the last search; "" lists every artist. Reloads after an event keep it.
     */
    private String searchText = "";

    public ArtistListPresenter(Context context) {
        this.context = context;
    }

    /**
     * Also subscribes to app events, again when a view comes back after detachView.
     */
    @Override
    public void attachView(ArtistListView view) {
        super.attachView(view);
        // EventBus throws when one subscriber registers twice, hence the check before registering.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Every artist, whatever was searched before.
     */
    public void loadArtists() {
        searchText = "";
        if (isViewAttached()) getView().showArtists(queryArtists());
    }

    /**
     * The result is posted to the main looper: ArtistFragment searches while it restores its
     * text, before its adapter exists.
     */
    public void search(String text) {
        // A null search is treated as an empty one and lists every artist.
        searchText = text == null ? "" : text;
        // The query runs now on the caller's thread; only the delivery waits, and it shows this
        // list even if searchText changes before the post runs.
        List<Artist> artists = queryArtists();
        mainHandler.post(() -> {
            if (isViewAttached()) getView().showArtists(artists);
        });
    }

    private List<Artist> queryArtists() {
        return DataManager.getInstance().getGreenDAOHelper().getArtistList(
                AppPreferences.getArtistSort(context), AppPreferences.isArtistSortDesc(context), searchText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (!isViewAttached()) return;
        switch (event.getType()) {
            case SONG_LIST_CHANGED:
            case SONG_DELETED:
            case ARTIST_SORT:
                // Re-queries with the kept searchText, so a filtered list stays filtered after
                // songs or the sort change.
                getView().showArtists(queryArtists());
                break;
            default:
                break;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops search results still queued, so none reaches a view attached later.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
