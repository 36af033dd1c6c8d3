package com.obralix.music;

/**
 * App-wide switches. Ads stay off: the ad stand-in never fills an ad anyway.
 */
public final class AppConfig {
    /** Whether screens place banner or empty-state ads. */
    public static boolean adsEnabled = false;
    /** Whether this build is the paid version, which hides the upgrade rows. */
    public static boolean isProVersion = false;

    private AppConfig() {
    }
}
