/*
 * Holds mutable app-wide flags; adsEnabled is computed once from isProVersion when the class
 * loads, so setting isProVersion later leaves adsEnabled as it was.
 */
package com.obralix.music;

/**
 * App-wide switches. This free build shows ads; the paid version would not.
 */
public final class AppConfig {
    /** Whether this build is the paid version, which hides the upgrade rows. */
    public static boolean isProVersion = false;
    /** Whether screens place banner or empty-state ads: ads unless the paid version. */
    public static boolean adsEnabled = !isProVersion;

    private AppConfig() {
    }
}
