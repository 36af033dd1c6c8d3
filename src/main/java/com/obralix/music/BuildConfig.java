package com.obralix.music;

/**
 * Build constants, written by hand because the Maven build generates none for this package.
 */
public final class BuildConfig {
    /** Ad code is compiled in; whether ads show is decided by {@link AppConfig#adsEnabled}. */
    public static final boolean SHOW_ADS = true;

    private BuildConfig() {
    }
}
