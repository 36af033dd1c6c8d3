/*
 * Checks whether a song's file can be written as it is or needs WRITE_EXTERNAL_STORAGE, and starts
 * the permission request whose result comes back tagged with REQUEST_WRITE_ACCESS.
 */
package com.obralix.music.utils.storage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obralix.music.data.models.Song;

import java.io.File;

/**
 * Decides whether writing a song's file needs the user's storage write grant, and asks for it.
 * The answer arrives in the activity's onRequestPermissionsResult.
 */
public final class StorageAccessHelper {
    /**
     * onRequestPermissionsResult compares its requestCode with this value to recognise this
     * request.
     */
    public static final int REQUEST_WRITE_ACCESS = 1207;

    private StorageAccessHelper() {
    }

    /**
     * True when the song's file is not writable and the app lacks the storage write permission.
     */
    public static boolean needsWriteAccess(Activity activity, Song song) {
        // The permission is checked only when the file itself is not writable, so a writable file
        // never triggers a request.
        return !new File(song.getData()).canWrite()
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestWriteAccess(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_ACCESS);
    }
}
