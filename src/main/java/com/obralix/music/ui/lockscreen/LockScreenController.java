/*
 * Keeps at most one screen-off receiver, registered on the application context. enable creates and
 * registers it, and disable unregisters and drops it. On each screen-off broadcast, the receiver
 * checks that music is playing and, on Android 6.0 and later, that the overlay permission is held.
 * It then starts the player in a new task with the show-when-locked extra.
 */
package com.obralix.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.player.PlayerActivity;
import com.utility.DebugLog;

/**
 * Lock-screen player: while enabled, the screen turning off during playback opens the player
 * screen over the lock screen. Starting an activity from the background needs the overlay
 * permission, so nothing opens without it.
 */
public class LockScreenController {
    /**
     * The field is non-null exactly while enabled, and both methods are synchronized on the class,
     * so concurrent calls can't register twice.
     */
    private static BroadcastReceiver screenOffReceiver;

    public static synchronized void enable(Context context) {
        if (screenOffReceiver != null) return;
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (MusicPlayback.isPlaying() && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(ctx))) {
                    // NEW_TASK is required because the receiver's context is not an activity.
                    ctx.startActivity(new Intent(ctx, PlayerActivity.class)
                            .putExtra(PlayerActivity.EXTRA_SHOW_WHEN_LOCKED, true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
        // ACTION_SCREEN_OFF reaches only receivers registered in code, and the application context
        // keeps this one beyond any single activity.
        context.getApplicationContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static synchronized void disable(Context context) {
        if (screenOffReceiver == null) return;
        try {
            context.getApplicationContext().unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException e) {
            DebugLog.loge(e);
        }
        screenOffReceiver = null;
    }
}
