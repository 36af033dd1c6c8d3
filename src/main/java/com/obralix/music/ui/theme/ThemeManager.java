/*
 * Process-wide holder of the fixed theme list and of the chosen theme. The chosen theme's index is
 * read from and written to a private SharedPreferences file through the application instance.
 * Reads fall back to the first theme whenever the preferences are unavailable or the stored index
 * is out of range.
 */
package com.obralix.music.ui.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.BaseApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The available themes and the current one, whose index is kept in SharedPreferences.
 */
public class ThemeManager {
    private static final String PREFS = "theme_prefs";
    private static final String KEY_CURRENT = "current_theme";
    private static ThemeManager instance;

    /**
     * Arrays.asList gives a fixed-size list, and getThemes hands out an unmodifiable view of it.
     * Stored indexes refer to positions here, so reordering entries changes which theme a saved
     * index selects.
     */
    private final List<ThemeColors> themes = Arrays.asList(
            new ThemeColors("Ocean", 0xFF1565C0, 0xFF00ACC1, R.drawable.bg_theme_item_ocean),
            new ThemeColors("Sunset", 0xFFD84315, 0xFFFFA000, R.drawable.bg_theme_item_sunset),
            new ThemeColors("Forest", 0xFF2E7D32, 0xFF9E9D24, R.drawable.bg_theme_item_forest),
            new ThemeColors("Night", 0xFF212121, 0xFF455A64, R.drawable.bg_theme_item_night));

    public static synchronized ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }

    public List<ThemeColors> getThemes() {
        return Collections.unmodifiableList(themes);
    }

    public int getCurrentIndex() {
        SharedPreferences prefs = prefs();
        int index = prefs == null ? 0 : prefs.getInt(KEY_CURRENT, 0);
        // With four themes, a stored 7 or -1 gives 0, the first theme.
        return index >= 0 && index < themes.size() ? index : 0;
    }

    public ThemeColors getCurrentTheme() {
        return themes.get(getCurrentIndex());
    }

    public void setCurrentTheme(int index) {
        SharedPreferences prefs = prefs();
        if (prefs != null && index >= 0 && index < themes.size()) {
            // apply writes to disk asynchronously; a following getCurrentIndex already sees the
            // new value through the in-memory preferences.
            prefs.edit().putInt(KEY_CURRENT, index).apply();
        }
    }

    /** The app's theme preferences, or null before the application exists. */
    private SharedPreferences prefs() {
        Context context = BaseApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
