/*
 * Runs playback as an Android service. MusicPlayback hands it queues, screens call it directly
 * through the binder, and intent actions arrive in onStartCommand. A new queue goes through
 * orderQueue, which builds playingQueue from originalQueue; openCurrent then prepares the song at
 * position in a fresh MediaPlayer, and play starts it. Skips, completions, shakes and fades all
 * end in the same openCurrent, play and pause steps. State changes funnel through notifyChange,
 * which tells MusicPlayback's listeners, posts a PlaybackEvent for play-state changes and redraws
 * placed widgets.
 */
package com.obralix.music.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.PlaybackEvent;
import com.obralix.music.player.state.PlayerState;
import com.obralix.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.obralix.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.obralix.music.pservices.appwidgets.AppWidget_4x2;
import com.obralix.music.pservices.appwidgets.AppWidget_4x5;
import com.obralix.music.pservices.appwidgets.AppWidget_5x1;
import com.obralix.music.pservices.appwidgets.AppWidget_5x2;
import com.obralix.music.pservices.appwidgets.AppWidget_5x5;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.ui.lockscreen.LockScreenController;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Plays the queue's song files (Song.data) with MediaPlayer. Keeps the queue, position, shuffle
 * (0 off, 1 on) and repeat (0 off, 1 all, 2 one) modes; answers the intent actions below; pushes
 * every home-screen widget and tells the listeners (through MusicPlayback) and EventBus on each
 * change. Optional behaviour follows AppPreferences: fade volume, remember played position, shake
 * to change song, lock-screen player. All work runs on the main thread.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Actions handled in onStartCommand; a sender must use exactly these strings.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.obralix.music.mp3.mp3player.togglepause";
    public static final String ACTION_NEXT = "com.obralix.music.mp3.mp3player.next";
    public static final String ACTION_PREV = "com.obralix.music.mp3.mp3player.prev";
    public static final String ACTION_TOGGLE_SHUFFLE = "com.obralix.music.mp3.mp3player.toggleshuffle";
    public static final String ACTION_CYCLE_REPEAT = "com.obralix.music.mp3.mp3player.cyclerepeat";
    /** Stops playback (sent by the sleep timer's alarm). */
    public static final String ACTION_QUIT = "com.obralix.music.mp3.mp3player.quitservice";
    /** Broadcast from the widget set-up dialogs, received by a receiver registered at run time. */
    public static final String APP_WIDGET_UPDATE = "com.obralix.music.mp3.mp3player.appwidgetupdate";
    /**
     * Names the widget to redraw; compared with AppWidgetBase.getWidgetName in updateWidget.
     */
    public static final String EXTRA_APP_WIDGET_NAME = "com.obralix.music.mp3.mp3playerapp_widget_name";

    /**
     * Stored through AppPreferences. Repeat off is 0, which has no constant here, and
     * cycleRepeatMode relies on repeat being 0, 1 or 2.
     */
    public static final int SHUFFLE_NONE = 0;
    public static final int SHUFFLE_ON = 1;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;

    /**
     * A full fade from 0 to 1 takes about ten steps of FADE_STEP, one every FADE_INTERVAL_MS, so
     * roughly 800 ms.
     */
    private static final float FADE_STEP = 0.1f;
    private static final long FADE_INTERVAL_MS = 80;
    /**
     * A phone at rest reads about 1 g, so only a sharp movement reaches 2.7 g.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_MS = 1000;

    /**
     * Returned to every bind; MusicPlayback's connection takes the service from it.
     */
    private final IBinder binder = new MusicBinder();
    /**
     * Created in onCreate on the main looper; fadeTask and runOnUiThread post to it.
     */
    private Handler uiHandler;

    private MediaPlayer player;
    /**
     * True only between a successful prepare in openCurrent and the next releasePlayer. Code that
     * touches player checks it, because a failed open leaves player null.
     */
    private boolean prepared;
    /** Set once the opened song has been added to the history. */
    private boolean historyRecorded;

    /** The queue as given; playingQueue is it in play order (shuffled when shuffle is on). */
    private List<Song> originalQueue = new ArrayList<>();
    /**
     * position indexes playingQueue, not originalQueue.
     */
    private List<Song> playingQueue = new ArrayList<>();
    private int position = -1;
    private int shuffleMode;
    private int repeatMode;

    /**
     * Last value passed to setVolume, kept within 0..1, so a fade can continue from where it
     * stands.
     */
    private float volume = 1f;
    /**
     * +1 while fading in, -1 while fading out; read by fadeTask on each run.
     */
    private int fadeDirection;
    /** A pause is fading the volume out; the player pauses when it reaches 0. */
    private boolean fadingOut;
    /**
     * Each run moves volume one step toward the end fadeDirection points at and posts itself
     * again. The step that would reach or pass the end sets the exact bound instead and stops, and
     * a fade-out then pauses through pauseNow.
     */
    private final Runnable fadeTask = new Runnable() {
        @Override
        public void run() {
            float next = volume + fadeDirection * FADE_STEP;
            if (fadeDirection > 0 && next >= 1f) {
                setVolume(1f);
            } else if (fadeDirection < 0 && next <= 0f) {
                setVolume(0f);
                pauseNow();
            } else {
                setVolume(next);
                uiHandler.postDelayed(this, FADE_INTERVAL_MS);
            }
        }
    };

    private SensorManager sensorManager;
    private boolean shakeRegistered;
    private long lastShakeTime;
    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Converts each axis to multiples of gravity; gForce is the length of that vector.
            float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            if (gForce < SHAKE_THRESHOLD_GRAVITY) return;
            // elapsedRealtime is unaffected by wall-clock changes; a lastShakeTime of 0 means no
            // shake has been counted yet.
            long now = SystemClock.elapsedRealtime();
            // One shake gives several strong readings; they count once.
            if (lastShakeTime > 0 && now - lastShakeTime < SHAKE_SLOP_MS) return;
            lastShakeTime = now;
            // skip also starts playback, so a shake while paused plays the next song.
            skip(1);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * With no ids in the intent, updateWidget draws on every placed instance of that widget.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidget(intent.getStringExtra(EXTRA_APP_WIDGET_NAME),
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
    };

    /**
     * A local binder: the client receives this very object, which only works for clients in the
     * same process.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uiHandler = new Handler(Looper.getMainLooper());
        // Modes are reloaded from preferences, so shuffle and repeat survive a service restart.
        shuffleMode = AppPreferences.getShuffleMode(this);
        repeatMode = AppPreferences.getRepeatMode(this);

        // The last current song comes back as a one-song queue, ready to play.
        Song current = AppPreferences.getCurrentSong(this);
        // A cursorId of -1 means no song was stored. The restored song is not prepared here; play
        // opens it on first use, because prepared is still false.
        if (current.cursorId != -1) {
            originalQueue.add(current);
            playingQueue.add(current);
            position = 0;
        }

        IntentFilter filter = new IntentFilter(APP_WIDGET_UPDATE);
        // The RECEIVER_NOT_EXPORTED overload exists from API 33 and keeps other apps' broadcasts
        // out; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(widgetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widgetReceiver, filter);
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        setShakeEnabled(AppPreferences.isShakeToChangeSong(this));
        if (AppPreferences.isLockScreenEnabled(this)) {
            LockScreenController.enable(getApplicationContext());
        }

        // This may call playSongs at once with a pending queue, replacing the restored one-song
        // queue. The handler, sensor setup and restore above must therefore come first.
        MusicPlayback.onServiceCreated(this);
        updateWidgets();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may pass a null intent; then no action runs.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TOGGLE_PAUSE.equals(action)) {
            playOrPause();
        } else if (ACTION_NEXT.equals(action)) {
            skip(1);
        } else if (ACTION_PREV.equals(action)) {
            skip(-1);
        } else if (ACTION_TOGGLE_SHUFFLE.equals(action)) {
            toggleShuffleMode();
        } else if (ACTION_CYCLE_REPEAT.equals(action)) {
            cycleRepeatMode();
        } else if (ACTION_QUIT.equals(action)) {
            quit();
        }
        // The system will not recreate the service after killing it; MusicPlayback starts it again
        // when needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Must run before releasePlayer, since saving needs a prepared player.
        savePlayedPosition();
        uiHandler.removeCallbacks(fadeTask);
        unregisterShake();
        try {
            unregisterReceiver(widgetReceiver);
        } catch (IllegalArgumentException e) {
            DebugLog.loge(e);
        }
        releasePlayer();
        // MusicPlayback clears its reference only if it still points to this instance.
        MusicPlayback.onServiceDestroyed(this);
        EventBus.getDefault().post(new PlaybackEvent(PlayerState.STOPPED));
        super.onDestroy();
    }

    /** Posts r to the main thread (Glide's into() and clear() must run there). */
    public void runOnUiThread(Runnable r) {
        uiHandler.post(r);
    }

    // ---------------------------------------------------------------------------------------------
    // Queue

    /** Plays songs from position; with shuffle on, that song comes first and the rest is shuffled. */
    public void playSongs(List<Song> songs, int startPosition, boolean startPlay) {
        if (songs == null || songs.isEmpty()) return;
        // Runs while the old queue is still in place, so the outgoing song's position is the one
        // saved.
        savePlayedPosition();
        originalQueue = new ArrayList<>(songs);
        // Clamps the start index: 7 with 5 songs becomes 4, and -2 becomes 0.
        orderQueue(Math.max(0, Math.min(startPosition, songs.size() - 1)));
        // Queue listeners hear of the new queue before openCurrent sends the meta change.
        notifyChange(MusicPlayback.EVENT_QUEUE_CHANGED);
        openCurrent();
        if (startPlay) {
            play();
        } else {
            // The song is prepared but not started; the state event still goes out so screens show
            // it as paused.
            notifyChange(MusicPlayback.EVENT_PLAY_STATE_CHANGED);
        }
    }

    /** Turns shuffle on and plays songs from a random one. */
    public void shuffleAll(List<Song> songs, boolean startPlay) {
        if (songs == null || songs.isEmpty()) return;
        if (shuffleMode != SHUFFLE_ON) {
            shuffleMode = SHUFFLE_ON;
            AppPreferences.setShuffleMode(this, shuffleMode);
            notifyChange(MusicPlayback.EVENT_SHUFFLE_MODE_CHANGED);
        }
        // The random index becomes the first song, because orderQueue runs with shuffle now on.
        playSongs(songs, new Random().nextInt(songs.size()), startPlay);
    }

    /** playingQueue from originalQueue at song index; with shuffle on it comes first, the rest shuffled. */
    private void orderQueue(int index) {
        // Copying keeps originalQueue in the given order. Example: [A,B,C,D] at index 2 with
        // shuffle on becomes C followed by A, B and D shuffled, with position 0; with shuffle off
        // it stays [A,B,C,D] with position 2.
        playingQueue = new ArrayList<>(originalQueue);
        position = index;
        if (shuffleMode == SHUFFLE_ON) {
            playingQueue.add(0, playingQueue.remove(index));
            // Collections.shuffle on a subList shuffles that range of the backing list in place,
            // leaving index 0 untouched.
            Collections.shuffle(playingQueue.subList(1, playingQueue.size()));
            position = 0;
        }
    }

    /**
     * Object identity is checked first, so when two entries share a cursorId the exact current
     * object wins. A cursorId match then finds replaced copies; -1 when neither matches.
     */
    private static int indexOf(List<Song> songs, Song song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) == song) return i;
        }
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).cursorId == song.cursorId) return i;
        }
        return -1;
    }

    /** Puts edited songs in place of the queued ones with the same cursorId. */
    public void updateSongs(List<Song> songs) {
        boolean currentChanged = false;
        // Taken before replacing, so the comparison uses the old object's cursorId.
        Song current = getCurrentSong();
        for (Song song : songs) {
            if (song == null) continue;
            replace(originalQueue, song);
            replace(playingQueue, song);
            if (current != null && current.cursorId == song.cursorId) {
                currentChanged = true;
            }
        }
        if (currentChanged) {
            // getCurrentSong now returns the edited object, which is stored in its place.
            AppPreferences.setCurrentSong(this, getCurrentSong());
            notifyChange(MusicPlayback.EVENT_META_CHANGED);
        }
        // Posted even when no queued song matched.
        notifyChange(MusicPlayback.EVENT_MEDIA_STORE_CHANGED);
    }

    private static void replace(List<Song> songs, Song song) {
        for (int i = 0; i < songs.size(); i++) {
            // Every entry with that cursorId is replaced, not just the first.
            if (songs.get(i).cursorId == song.cursorId) {
                songs.set(i, song);
            }
        }
    }

    public List<Song> getPlayingQueue() {
        // A read-only view of the current list. orderQueue swaps in a new list, so a view kept
        // across a queue change still shows the old order; MusicPlayback copies it.
        return Collections.unmodifiableList(playingQueue);
    }

    /** Position of the current song in the playing queue, -1 when the queue is empty. */
    public int getPosition() {
        return position;
    }

    public Song getCurrentSong() {
        return position >= 0 && position < playingQueue.size() ? playingQueue.get(position) : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Player

    /**
     * Prepares the current song in a new MediaPlayer, stores it as the current song and resumes
     * its remembered position. False when there is no song or its file cannot be played.
     */
    private boolean openCurrent() {
        // Releasing first leaves at most one player and resets prepared, so a failure below leaves
        // it false.
        releasePlayer();
        Song song = getCurrentSong();
        if (song == null) return false;
        // Stored before preparing, so the song is still remembered as current even if its file
        // fails to open.
        AppPreferences.setCurrentSong(this, song);
        // A newly opened song is not yet in the history; play adds it.
        historyRecorded = false;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(song.data);
            // prepare is synchronous, so the player is ready, or has thrown, when it returns.
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            DebugLog.loge(e);
            // On failure player is null and prepared false. The meta event still goes out and the
            // method returns false.
            releasePlayer();
        }
        if (prepared && AppPreferences.isRememberPlayedPosition(this)) {
            try {
                long saved = DataManager.getInstance().getGreenDAOHelper().getPlayedPosition(song);
                // Seeks only for a saved value between 0 and the duration; the 0 that onCompletion
                // stores leaves the song at its start.
                if (saved > 0 && saved < player.getDuration()) {
                    player.seekTo((int) saved);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        notifyChange(MusicPlayback.EVENT_META_CHANGED);
        return prepared;
    }

    private void releasePlayer() {
        // Cancelling the fade keeps a pending step from carrying over into the next song.
        uiHandler.removeCallbacks(fadeTask);
        fadingOut = false;
        prepared = false;
        if (player != null) {
            try {
                // reset before release returns the player to idle first; errors are only logged,
                // and player is cleared either way.
                player.reset();
                player.release();
            } catch (Exception e) {
                DebugLog.loge(e);
            }
            player = null;
        }
    }

    /** True while the song plays (false as soon as a fading pause begins). */
    public boolean isPlaying() {
        return player != null && prepared && !fadingOut && player.isPlaying();
    }

    /** Starts or resumes the current song; fades the volume in when that setting is on. */
    public void play() {
        // A second play while already playing does nothing.
        if (getCurrentSong() == null || isPlaying()) return;
        // Opens the song when it is not prepared, as for the restored song or after an error, and
        // gives up if the file cannot be opened.
        if (!prepared && !openCurrent()) return;
        uiHandler.removeCallbacks(fadeTask);
        // Resuming during a fade-out fades back up from the current volume, not from 0. Example:
        // paused at 1, after three steps the volume is 0.7, and play fades up from 0.7.
        boolean resumingFade = fadingOut;
        fadingOut = false;
        if (AppPreferences.isFadeVolume(this)) {
            if (!resumingFade) setVolume(0f);
            fadeDirection = 1;
            // During a fade-out the player is still running, so it is started only when stopped.
            if (!player.isPlaying()) player.start();
            uiHandler.postDelayed(fadeTask, FADE_INTERVAL_MS);
        } else {
            setVolume(1f);
            if (!player.isPlaying()) player.start();
        }
        // History gets one entry per opened song; pausing and resuming do not add another.
        if (!historyRecorded) {
            historyRecorded = true;
            try {
                DataManager.getInstance().getGreenDAOHelper().addToHistory(getCurrentSong());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        notifyChange(MusicPlayback.EVENT_PLAY_STATE_CHANGED);
    }

    /** Pauses; with fade volume on, the volume falls to 0 first. */
    public void pause() {
        // isPlaying is already false during a fade-out, so a second pause while fading is ignored.
        if (!isPlaying()) return;
        uiHandler.removeCallbacks(fadeTask);
        if (AppPreferences.isFadeVolume(this)) {
            fadingOut = true;
            fadeDirection = -1;
            uiHandler.postDelayed(fadeTask, FADE_INTERVAL_MS);
        } else {
            pauseNow();
        }
        // Sent at once, even before a fade ends; isPlaying is false by then, so the event reports
        // PAUSED.
        notifyChange(MusicPlayback.EVENT_PLAY_STATE_CHANGED);
    }

    private void pauseNow() {
        fadingOut = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        // Saves after pausing so the stored position is where playback stopped.
        savePlayedPosition();
    }

    public void playOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Plays the song step places on in the queue (-1: the previous one), wrapping round. */
    public void skip(int step) {
        if (playingQueue.isEmpty()) return;
        savePlayedPosition();
        // Wraps for steps from -size upward. With 5 songs, position 0 and step -1 give (0-1+5)%5 =
        // 4, and position 4 with step 1 gives 0.
        position = (position + step + playingQueue.size()) % playingQueue.size();
        openCurrent();
        play();
    }

    /** Stops playback (sleep timer) and lets the service end once nothing is bound to it. */
    public void quit() {
        uiHandler.removeCallbacks(fadeTask);
        pauseNow();
        // Stores 0 as the sleep timer's end time.
        AppPreferences.setEndTime(this, 0);
        notifyChange(MusicPlayback.EVENT_PLAY_STATE_CHANGED);
        // With clients still bound, the service keeps running until they unbind.
        stopSelf();
    }

    /** End of a song: repeat one plays it again, otherwise the next one; repeat all wraps round. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ignores callbacks from a player that has already been replaced.
        if (mp != player) return;
        Song finished = getCurrentSong();
        if (finished != null && AppPreferences.isRememberPlayedPosition(this)) {
            // Storing 0 makes the finished song start from the beginning next time.
            savePlayedPosition(finished, 0);
        }
        historyRecorded = false;
        // Repeat one reopens the same position.
        if (repeatMode == REPEAT_ONE) {
            openCurrent();
            play();
        } else if (position < playingQueue.size() - 1) {
            position++;
            openCurrent();
            play();
        } else if (repeatMode == REPEAT_ALL) {
            position = 0;
            openCurrent();
            play();
        } else {
            // End of the queue: the last song stays current, paused.
            notifyChange(MusicPlayback.EVENT_PLAY_STATE_CHANGED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors from a replaced player are ignored. Returning true marks the error as handled, so
        // MediaPlayer does not also call onCompletion.
        if (mp == player) {
            DebugLog.loge("MediaPlayer error " + what + "/" + extra);
            // prepared is now false, so the next play reopens the song.
            releasePlayer();
            notifyChange(MusicPlayback.EVENT_PLAY_STATE_CHANGED);
        }
        return true;
    }

    private void setVolume(float value) {
        // Clamps, so fade steps that overshoot still land on 0 or 1.
        volume = Math.max(0f, Math.min(1f, value));
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public int getSongProgressMillis() {
        if (player != null && prepared) {
            try {
                // The player can throw in some states; 0 is reported then.
                return player.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The prepared player's duration, else the song's stored one, 0 without a song. */
    public int getSongDurationMillis() {
        if (player != null && prepared) {
            try {
                return player.getDuration();
            } catch (IllegalStateException e) {
                DebugLog.loge(e);
            }
        }
        Song song = getCurrentSong();
        // Falls back to the stored duration, for example for the restored song that is not
        // prepared yet.
        return song == null ? 0 : (int) song.duration;
    }

    private void savePlayedPosition() {
        Song song = getCurrentSong();
        // Only a prepared player has a meaningful position; nothing is saved while the preference
        // is off.
        if (song != null && player != null && prepared && AppPreferences.isRememberPlayedPosition(this)) {
            savePlayedPosition(song, getSongProgressMillis());
        }
    }

    private void savePlayedPosition(Song song, long positionMillis) {
        try {
            DataManager.getInstance().getGreenDAOHelper().savePlayedPosition(song, positionMillis);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Modes

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /** Shuffle on keeps the current song first and shuffles the rest; off returns to the given order. */
    public void toggleShuffleMode() {
        shuffleMode = shuffleMode == SHUFFLE_ON ? SHUFFLE_NONE : SHUFFLE_ON;
        AppPreferences.setShuffleMode(this, shuffleMode);
        Song current = getCurrentSong();
        if (current != null) {
            // If the current song is not found in originalQueue, index 0 is used. Example: playing
            // C shuffled at the front of [A,B,C,D]; turning shuffle off restores that order with
            // position 2.
            orderQueue(Math.max(0, indexOf(originalQueue, current)));
            notifyChange(MusicPlayback.EVENT_QUEUE_CHANGED);
        }
        notifyChange(MusicPlayback.EVENT_SHUFFLE_MODE_CHANGED);
    }

    /** off -> all -> one -> off */
    public void cycleRepeatMode() {
        // 0 becomes 1, 1 becomes 2, and 2 wraps to 0.
        repeatMode = (repeatMode + 1) % 3;
        AppPreferences.setRepeatMode(this, repeatMode);
        notifyChange(MusicPlayback.EVENT_REPEAT_MODE_CHANGED);
    }

    // ---------------------------------------------------------------------------------------------
    // Shake

    public void setShakeEnabled(boolean enabled) {
        if (enabled) {
            // Avoids registering twice, and does nothing before onCreate has fetched the sensor
            // manager.
            if (shakeRegistered || sensorManager == null) return;
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // Keeps registerListener's result, so a failed registration leaves shakeRegistered
                // false and unregisterShake skips it.
                shakeRegistered = sensorManager.registerListener(shakeListener, accelerometer,
                        SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            unregisterShake();
        }
    }

    private void unregisterShake() {
        if (shakeRegistered && sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        shakeRegistered = false;
    }

    // ---------------------------------------------------------------------------------------------
    // Changes: listeners, EventBus, widgets

    private void notifyChange(int event) {
        MusicPlayback.dispatch(event);
        if (event == MusicPlayback.EVENT_PLAY_STATE_CHANGED) {
            // The state is read after the change, so it reflects the outcome, including a fade-out
            // that has just begun.
            EventBus.getDefault().post(new PlaybackEvent(isPlaying() ? PlayerState.STARTED : PlayerState.PAUSED));
        }
        // Queue and media-store events do not redraw widgets; the meta or play-state events that
        // follow them do.
        if (event != MusicPlayback.EVENT_QUEUE_CHANGED && event != MusicPlayback.EVENT_MEDIA_STORE_CHANGED) {
            updateWidgets();
        }
    }

    private static AppWidgetBase[] widgets() {
        // A new array each call, built from each widget's single shared instance.
        return new AppWidgetBase[]{
                AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(),
                AppWidget_5x1.getInstance(), AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    private int[] placedIds(AppWidgetBase widget) {
        // The manager can be null, giving an empty id array.
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // null on devices without home-screen widgets
        return manager == null ? new int[0]
                : manager.getAppWidgetIds(new ComponentName(this, widget.getClass()));
    }

    /** Renders the widget named widgetName (getWidgetName) on ids, or on all its placed ids. */
    public void updateWidget(String widgetName, int[] ids) {
        for (AppWidgetBase widget : widgets()) {
            // A null or unknown name matches no widget, so nothing is drawn.
            if (widget.getWidgetName().equals(widgetName)) {
                widget.updateWidget(this, ids != null ? ids : placedIds(widget));
            }
        }
    }

    /** Renders every placed widget. */
    private void updateWidgets() {
        for (AppWidgetBase widget : widgets()) {
            int[] ids = placedIds(widget);
            // Widgets with no placed instance are skipped.
            if (ids.length > 0) {
                widget.updateWidget(this, ids);
            }
        }
    }
}
