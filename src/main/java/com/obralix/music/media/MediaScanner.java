/*
 * Scans MediaStore's external audio table on a worker thread, turns each music row into a Song,
 * and replaces the stored library with the result. start() posts onScanStart to the main thread,
 * then starts the worker. While reading, the worker posts onScanProgress every PROGRESS_STEP rows
 * and once after the last row. When the scan ends it posts a SONG_LIST_CHANGED event and then
 * onScanFinished. All callbacks go through one main-thread Handler, so they arrive in that order.
 * A failed or null query leaves the database untouched.
 */
package com.obralix.music.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's music from MediaStore on a background thread, stores it as the library
 * (GreenDAOHelper.replaceSongList, folders derived from the paths) and posts
 * AppEvent(SONG_LIST_CHANGED). The callbacks arrive on the main thread; when MediaStore can't be
 * read the library is left as it was and onScanFinished gets an empty list.
 */
public class MediaScanner {
    private static final String TAG = "MediaScanner";
    /**
     * Progress is reported every 10 rows, plus once after the last row.
     */
    private static final int PROGRESS_STEP = 10;
    /**
     * Only these columns are read; readSong looks each one up by name and treats a missing column
     * as null or 0.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.IS_MUSIC};

    public interface ScanCallback {
        void onScanStart();

        /** text: how far the scan is, e.g. " 20/57". */
        void onScanProgress(String text);

        void onScanFinished(List<Song> songs);
    }

    private final Context context;
    private final ScanCallback callback;
    /**
     * Every callback and event is posted through this handler, so listeners run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaScanner(Context context, ScanCallback callback) {
        // The application context is kept when available, so the worker thread does not hold a
        // shorter-lived context such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public void start() {
        // Posted before the thread starts, so onScanStart is queued ahead of every progress or
        // finish post.
        mainHandler.post(() -> {
            if (callback != null) callback.onScanStart();
        });
        new Thread(this::scan, TAG).start();
    }

    private void scan() {
        // Stays null when the query returns no cursor or throws; that null later means "don't
        // touch the library".
        List<Song> scanned = null;
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null)) {
            if (cursor != null) {
                scanned = new ArrayList<>();
                // Taken up front so the progress text can show "done/total".
                int total = cursor.getCount();
                while (cursor.moveToNext()) {
                    Song song = readSong(cursor);
                    if (song != null) {
                        scanned.add(song);
                    }
                    // The 1-based row count; it includes rows that readSong skipped, so progress
                    // tracks rows read, not songs kept.
                    int done = cursor.getPosition() + 1;
                    // With 57 rows, text is posted at 10, 20, 30, 40, 50 and 57; with 0 rows, no
                    // progress is posted.
                    if (done % PROGRESS_STEP == 0 || done == total) {
                        // text is a new local on each pass, so each posted lambda keeps its own
                        // value.
                        String text = " " + done + "/" + total;
                        mainHandler.post(() -> {
                            if (callback != null) callback.onScanProgress(text);
                        });
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "MediaStore query failed", e);
            // Any partial list is discarded, so a query that fails midway never replaces the
            // library.
            scanned = null;
        }
        // The default empty list is what onScanFinished receives when the scan failed.
        List<Song> result = new ArrayList<>();
        if (scanned != null) {
            // The library is replaced only when the query succeeded, even if it found no songs;
            // onScanFinished gets the list this call returns.
            result = DataManager.getInstance().getGreenDAOHelper().replaceSongList(scanned);
        }
        boolean changed = scanned != null;
        // Copied into finals so the lambda can capture them.
        List<Song> songs = result;
        mainHandler.post(() -> {
            // The event is posted before onScanFinished and only when the library was replaced.
            if (changed) EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
            if (callback != null) callback.onScanFinished(songs);
        });
    }

    /** One MediaStore row as a Song (dates in ms), or null when it is no music file. */
    private static Song readSong(Cursor c) {
        // Rows with no path are skipped, as are rows whose IS_MUSIC column exists, is non-null and
        // equals 0.
        String data = getString(c, MediaStore.Audio.Media.DATA);
        int isMusic = c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
        if (data == null || data.isEmpty() || (isMusic >= 0 && !c.isNull(isMusic) && c.getInt(isMusic) == 0)) {
            return null;
        }
        Song song = new Song();
        song.data = data;
        song.nameFile = new File(data).getName();
        song.cursorId = getLong(c, MediaStore.Audio.Media._ID);
        song.albumId = getLong(c, MediaStore.Audio.Media.ALBUM_ID);
        song.artistId = getLong(c, MediaStore.Audio.Media.ARTIST_ID);
        String title = getString(c, MediaStore.Audio.Media.TITLE);
        int dot = song.nameFile.lastIndexOf('.');
        // With no title, the file name without its last extension is used: "song.mp3" gives
        // "song". ".hidden" has its dot at 0 and is kept whole.
        song.title = title != null && !title.isEmpty() ? title
                : (dot > 0 ? song.nameFile.substring(0, dot) : song.nameFile);
        // A missing album or artist is stored as "" (GreenDAOHelper.replaceSongList).
        song.albumName = getString(c, MediaStore.Audio.Media.ALBUM);
        // Either name may be null here when the column is null.
        song.artistName = getString(c, MediaStore.Audio.Media.ARTIST);
        song.duration = getLong(c, MediaStore.Audio.Media.DURATION);
        song.year = (int) getLong(c, MediaStore.Audio.Media.YEAR);
        // MediaStore keeps the disc number in the thousands.
        song.trackNumber = (int) (getLong(c, MediaStore.Audio.Media.TRACK) % 1000);
        // MediaStore dates are in seconds.
        song.dateAdded = getLong(c, MediaStore.Audio.Media.DATE_ADDED) * 1000L;
        song.dateModified = getLong(c, MediaStore.Audio.Media.DATE_MODIFIED) * 1000L;
        return song;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column or a SQL NULL gives null rather than throwing.
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column or a SQL NULL gives 0, so the numeric fields never fail on absent data.
        return index < 0 || c.isNull(index) ? 0L : c.getLong(index);
    }
}
