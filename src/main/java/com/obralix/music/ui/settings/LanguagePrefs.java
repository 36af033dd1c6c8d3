/*
 * Stores the language choice under one key in a private SharedPreferences file and turns it into a
 * locale. get sets that locale as the JVM default, and returns either a configuration context
 * carrying it or the same context with its resources updated in place, depending on the API level.
 * Because the choice is read only when get runs, a saved change reaches an activity only when it
 * is next created.
 */
package com.obralix.music.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language choice: "auto" (follow the system) or a code from
 * {@code R.array.key_language_support} ("xx" or "xx-YY"), kept in SharedPreferences.
 * {@link #get(Context)} gives a Context whose resources use that language; BaseActivity wraps its
 * base context with it in attachBaseContext, so an activity started (or restarted) after a change
 * shows the chosen locale.
 */
public class LanguagePrefs {

    private static final String AUTO = "auto";

    private static final String PREFS_NAME = "language_prefs";
    private static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        // Returns "auto" until a language has been saved.
        return prefs(context).getString(KEY_LANGUAGE, AUTO);
    }

    public static void setLanguage(Context context, String language) {
        // apply writes asynchronously, but a get in the same process right after already reads the
        // new value.
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Returns a Context whose configuration carries the chosen locale (the context itself for
     * "auto"), and makes that locale the JVM default so Locale.getDefault() agrees with it.
     */
    @SuppressWarnings("deprecation")
    public static Context get(Context context) {
        String language = getLanguage(context);
        if (AUTO.equalsIgnoreCase(language)) {
            // Resets the default to the system locale, which undoes a locale set by an earlier
            // non-auto call.
            Locale.setDefault(Resources.getSystem().getConfiguration().locale);
            return context;
        }
        // "pt-BR" gives Locale("pt", "BR") and "fr" gives Locale("fr"); parts after the second are
        // ignored.
        String[] codes = language.split("-");
        Locale locale = codes.length > 1 ? new Locale(codes[0], codes[1]) : new Locale(language);
        Locale.setDefault(locale);
        // A copy, so the new-API path below leaves the original context's configuration untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // Below API 17, createConfigurationContext is unavailable, so the context's own resources
        // are changed and the same context is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            return context;
        }
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
