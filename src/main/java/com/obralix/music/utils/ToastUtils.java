/*
 * Static helpers used across screens; each does nothing, or shows the placeholder, when given a
 * null context or view. loadImage picks a Glide source from the model string. formatTime and
 * getProgressPercent turn millisecond values into text and a clamped percentage, and
 * getLanguageCode maps a country to a supported language.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ULocale;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigad.inc.musicplayer.free.R;
import com.bumptech.glide.Glide;
import com.obralix.music.ui.custom.glide.model.SongDataModel;
import com.utility.DebugLog;

import java.util.Locale;

/**
 * Small static helpers for the screens: toasts, image loading, time text and a few formatters.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, int messageRes) {
        if (context == null) return;
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads a picture with Glide: a content uri as it is, a song file's path through the picture
     * inside it; an empty model or a failed load shows the placeholder.
     */
    public static void loadImage(Context context, String model, int placeholder, ImageView imageView) {
        if (imageView == null) return;
        // Without a context or a model, the placeholder is set directly and no load starts.
        if (context == null || TextUtils.isEmpty(model)) {
            imageView.setImageResource(placeholder);
            return;
        }
        try {
            // Strings starting with content: are loaded as uris; anything else is taken as a file
            // path and wrapped in SongDataModel.
            Object source = model.startsWith("content:") ? model : new SongDataModel(model);
            Glide.with(context).load(source).placeholder(placeholder).error(placeholder).into(imageView);
        } catch (Exception e) {
            // Glide refuses loads for a destroyed activity.
            DebugLog.loge(e);
            imageView.setImageResource(placeholder);
        }
    }

    /**
     * Shows a drawable resource; if it cannot be shown, the placeholder is shown instead.
     */
    public static void loadImage(Context context, int drawableRes, int placeholder, ImageView imageView) {
        if (imageView == null) return;
        try {
            imageView.setImageResource(drawableRes);
        } catch (Exception e) {
            DebugLog.loge(e);
            imageView.setImageResource(placeholder);
        }
    }

    /**
     * Milliseconds as "m:ss" (minutes are not wrapped into hours).
     */
    public static String formatTime(long millis) {
        // Negative values count as 0. 3723000 ms is 3723 s, printed as 62:03, and Locale.US keeps
        // the digits ASCII whatever the device locale.
        long totalSeconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * current as a whole percentage of total, 0..100; 0 when total is not positive.
     */
    public static int getProgressPercent(long current, long total) {
        if (total <= 0) return 0;
        // 30000 of 120000 gives 25; a current past total is clamped to 100, and a negative one to
        // 0.
        long percent = current * 100 / total;
        return (int) Math.max(0, Math.min(100, percent));
    }

    /**
     * A diagonal gradient between two colour values.
     */
    public static Drawable createBackground(Context context, int startColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
    }

    /**
     * The main language of a country (ISO 3166 code, by ICU's likely subtags) when the app supports
     * it, else "en" (also before Android 7, which has no ICU API). The result is a plain language
     * code as listed in R.array.key_language_support.
     */
    public static String getLanguageCode(Context context, String countryCode) {
        if (context == null || TextUtils.isEmpty(countryCode) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "en";
        }
        // "und_" plus the country asks ICU for the likely language of that region; for example, FR
        // gives fr.
        String language = ULocale.addLikelySubtags(new ULocale("und_" + countryCode)).getLanguage();
        for (String code : context.getResources().getStringArray(R.array.key_language_support)) {
            // The match ignores case but returns the entry as spelled in the array.
            if (code.equalsIgnoreCase(language)) return code;
        }
        return "en";
    }

    /**
     * Upper-cases the first letter; nothing else changes.
     */
    public static String formatDisplayName(String name) {
        if (TextUtils.isEmpty(name)) return name;
        // Only the first character changes, using the device locale: "rock" becomes "Rock".
        return name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }
}
