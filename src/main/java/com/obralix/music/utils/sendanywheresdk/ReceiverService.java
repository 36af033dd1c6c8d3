/*
 * Takes a share key from the start intent, fetches the shared files through FileShareClient on a
 * named worker thread, and copies each one into the public Music folder under a free name. The
 * list of copies is posted back to the main thread. There onReceived toasts the count, hands the
 * paths to the system media scanner and runs the app's MediaScanner. The service stops for that
 * start only when the rescan finishes, or at once when nothing arrived. Each start gets its own
 * thread, and stopSelf(startId) ends the service only for the latest start.
 */
package com.obralix.music.utils.sendanywheresdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.media.MediaScanner;
import com.obralix.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import fileshare.FileShareClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the files shared under the key in extra "key_extra": asks the file-share service for
 * them on a worker thread, copies them into the public Music folder, then rescans the library
 * and posts SONG_LIST_CHANGED. Toasts how many files arrived, or that none did.
 */
public class ReceiverService extends Service {

    private static final String TAG = "ReceiverService";
    private static final String KEY_EXTRA = "key_extra";

    /**
     * Bound to the main looper so the worker thread can hand its result back to the thread where
     * toasts are shown and the rescan is started.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts whatever the intent names; callers put the key under "key_extra" themselves.
     */
    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a blank key ends this start at once; START_NOT_STICKY means the system
        // does not restart the service with a null intent after killing it.
        String key = intent == null ? null : intent.getStringExtra(KEY_EXTRA);
        if (key == null || key.trim().isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(() -> {
            // The key is trimmed, so " abc " and "abc" ask for the same share.
            List<File> copied = receive(key.trim());
            // startId travels with the result so that stopSelf(startId) ends the service only if
            // no later start has arrived in the meantime.
            mainHandler.post(() -> onReceived(copied, startId));
        }, TAG).start();
        return START_NOT_STICKY;
    }

    /** Runs on the worker thread; returns the files written into the Music folder. */
    private List<File> receive(String key) {
        List<File> copied = new ArrayList<>();
        try {
            File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            // An existing folder passes; a missing one must be created, otherwise the IOException
            // lands in the catch and an empty list is returned.
            if (!musicDir.isDirectory() && !musicDir.mkdirs()) {
                throw new IOException("Cannot create " + musicDir);
            }
            for (File file : new FileShareClient(this).receive(key)) {
                copied.add(copy(file, musicDir));
            }
        } catch (IOException e) {
            Log.w(TAG, "Receiving key " + key + " failed", e);
        }
        return copied;
    }

    private void onReceived(List<File> copied, int startId) {
        // An empty list covers both a failed receive and a share that held no files.
        if (copied.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.smartshare_failed));
            stopSelf(startId);
            return;
        }
        ToastUtils.showToast(this, getString(R.string.smartshare_received, copied.size()));

        String[] paths = new String[copied.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = copied.get(i).getAbsolutePath();
        }
        // Tells the system media provider about the new files, then rescans the app's library.
        MediaScannerConnection.scanFile(this, paths, null, null);
        new MediaScanner(this, new MediaScanner.ScanCallback() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanProgress(String text) {
            }

            @Override
            public void onScanFinished(List<Song> songs) {
                EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
                // Stopping waits for the rescan, so the service stays alive while MediaScanner
                // works.
                stopSelf(startId);
            }
        }).start();
    }

    /** Copies the file into the folder, adding " (n)" to the name when it is taken. */
    private static File copy(File source, File folder) throws IOException {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 (".nomedia") or no dot at all gives no extension, so the suffix goes
        // after the whole name.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File target = new File(folder, name);
        // Example: with "song.mp3" and "song (1).mp3" already present, n reaches 2 and the copy
        // becomes "song (2).mp3".
        for (int n = 1; target.exists(); n++) {
            target = new File(folder, base + " (" + n + ")" + ext);
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream; writing just the bytes read keeps a short
            // last chunk from carrying stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return target;
    }
}
