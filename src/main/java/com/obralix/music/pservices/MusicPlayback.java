package com.obralix.music.pservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obralix.music.BaseApplication;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.listeners.PlaybackListener;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Static front of the playback service for the screens. The running MusicService registers itself
 * here when it is created. A queue asked for before the service runs is kept and handed to the
 * service when it comes up (the service is started for it); the playback listeners live here and
 * are called by the service on the main thread.
 */
public class MusicPlayback {
    static final int EVENT_SERVICE_CONNECTED = 0;
    static final int EVENT_SERVICE_DISCONNECTED = 1;
    static final int EVENT_QUEUE_CHANGED = 2;
    static final int EVENT_META_CHANGED = 3;
    static final int EVENT_PLAY_STATE_CHANGED = 4;
    static final int EVENT_REPEAT_MODE_CHANGED = 5;
    static final int EVENT_SHUFFLE_MODE_CHANGED = 6;
    static final int EVENT_MEDIA_STORE_CHANGED = 7;

    private static MusicService service;
    private static final List<PlaybackListener> listeners = new ArrayList<>();

    // A queue asked for while the service was not running yet.
    private static List<Song> pendingSongs;
    private static int pendingPosition;
    private static boolean pendingPlay;
    private static boolean pendingShuffle;

    private static boolean bound;
    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof MusicService.MusicBinder && service == null) {
                onServiceCreated(((MusicService.MusicBinder) binder).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** Starts the service and binds to it, so it keeps running while a screen is shown. */
    public static void bindToService(Context context) {
        Context app = context.getApplicationContext();
        Intent intent = startService(app);
        if (!bound) {
            bound = app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void unbindFromService(Context context) {
        if (bound) {
            bound = false;
            try {
                context.getApplicationContext().unbindService(connection);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /** The running service, or null. */
    public static MusicService getService() {
        return service;
    }

    static void onServiceCreated(MusicService created) {
        service = created;
        if (pendingSongs != null) {
            List<Song> songs = pendingSongs;
            pendingSongs = null;
            if (pendingShuffle) {
                created.shuffleAll(songs, pendingPlay);
            } else {
                created.playSongs(songs, pendingPosition, pendingPlay);
            }
        }
        dispatch(EVENT_SERVICE_CONNECTED);
    }

    static void onServiceDestroyed(MusicService destroyed) {
        if (service == destroyed) {
            service = null;
            dispatch(EVENT_SERVICE_DISCONNECTED);
        }
    }

    public static void addPlaybackListener(PlaybackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /** Calls every listener for the event (a copy of the list, so listeners may unregister). */
    static void dispatch(int event) {
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            switch (event) {
                case EVENT_SERVICE_CONNECTED:
                    listener.onServiceConnected();
                    break;
                case EVENT_SERVICE_DISCONNECTED:
                    listener.onServiceDisconnected();
                    break;
                case EVENT_QUEUE_CHANGED:
                    listener.onQueueChanged();
                    break;
                case EVENT_META_CHANGED:
                    listener.onPlayingMetaChanged();
                    break;
                case EVENT_PLAY_STATE_CHANGED:
                    listener.onPlayStateChanged();
                    break;
                case EVENT_REPEAT_MODE_CHANGED:
                    listener.onRepeatModeChanged();
                    break;
                case EVENT_SHUFFLE_MODE_CHANGED:
                    listener.onShuffleModeChanged();
                    break;
                case EVENT_MEDIA_STORE_CHANGED:
                    listener.onMediaStoreChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /** Plays songs from position (shuffled around that song when shuffle is on). */
    public static void playSongs(List<Song> songs, int position, boolean startPlay) {
        if (songs == null || songs.isEmpty()) return;
        if (service != null) {
            service.playSongs(songs, position, startPlay);
        } else {
            setPending(songs, position, startPlay, false);
        }
    }

    /** Turns shuffle on and plays songs in a random order. */
    public static void shuffleAll(List<Song> songs, boolean startPlay) {
        if (songs == null || songs.isEmpty()) return;
        if (service != null) {
            service.shuffleAll(songs, startPlay);
        } else {
            setPending(songs, 0, startPlay, true);
        }
    }

    private static void setPending(List<Song> songs, int position, boolean startPlay, boolean shuffle) {
        pendingSongs = new ArrayList<>(songs);
        pendingPosition = position;
        pendingPlay = startPlay;
        pendingShuffle = shuffle;
        if (BaseApplication.getInstance() != null) {
            startService(BaseApplication.getInstance());
        }
    }

    /** Starts the service (failures, e.g. from the background on Android 8+, are logged). */
    public static Intent startService(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return intent;
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /**
     * The song of the queue position; with no service, the song waiting for it or the last stored
     * current song; null when there is none.
     */
    public static Song getCurrentSong() {
        if (service != null) {
            return service.getCurrentSong();
        }
        if (pendingSongs != null) {
            return pendingSongs.get(Math.max(0, Math.min(pendingPosition, pendingSongs.size() - 1)));
        }
        Context context = BaseApplication.getInstance();
        if (context == null) return null;
        Song song = AppPreferences.getCurrentSong(context);
        return song.cursorId == -1 ? null : song;
    }

    /** A copy of the playing queue, in play order. */
    public static List<Song> getPlayingQueue() {
        return service != null ? new ArrayList<>(service.getPlayingQueue()) : new ArrayList<>();
    }

    /** Puts edited songs (matched by cursorId) in place of the queued ones. */
    public static void updateSongs(List<Song> songs) {
        if (service != null) {
            service.updateSongs(songs);
        }
    }

    /** Listens to the accelerometer for shakes (the service reads the preference when it starts). */
    public static void setShakeEnabled(boolean enabled) {
        if (service != null) {
            service.setShakeEnabled(enabled);
        }
    }
}
