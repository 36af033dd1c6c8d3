/*
 * Builds and starts intents for store pages, feedback mail and sharing the app. Every start goes
 * through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity and turns a
 * missing handler into false. startOrToast shows a toast in that case instead of letting the
 * exception escape.
 */
package com.obralix.music.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bigad.inc.musicplayer.free.R;

/**
 * Intents for the settings rows: store pages, feedback mail and sharing the app.
 */
public final class ActionUtils {
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    private ActionUtils() {
    }

    /** Opens the store page of the paid version (this package name plus ".pro"). */
    public static void openProVersion(Context context) {
        // For package name p this opens the page of p.pro.
        openStorePage(context, context.getPackageName() + ".pro");
    }

    /** Opens the store page of this app so the user can rate it. */
    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /** Starts an e-mail draft with the app name in the subject. */
    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a bare mailto: uri limits the candidates to mail apps; no recipient
        // is set.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.action_feedback_subject, context.getString(R.string.app_name)));
        startOrToast(context, Intent.createChooser(intent, context.getString(R.string.chooser_send_feedback)));
    }

    /** Shares a store link to this app through the share chooser. */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB + context.getPackageName());
        startOrToast(context, Intent.createChooser(intent, context.getString(R.string.chooser_share_app)));
    }

    private static void openStorePage(Context context, String packageName) {
        // The market scheme is tried first. If no app handles it, a new intent opens the same
        // package's web page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!start(context, market)) {
            startOrToast(context, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + packageName)));
        }
    }

    /**
     * Starts the intent; returns false when no app handles it.
     */
    private static boolean start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application. The flag is added to the passed intent itself.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static void startOrToast(Context context, Intent intent) {
        if (!start(context, intent)) ToastUtils.showToast(context, R.string.msg_no_app_for_action);
    }
}
