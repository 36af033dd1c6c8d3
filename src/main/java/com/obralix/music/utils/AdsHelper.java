/*
 * Keeps one process-wide banner for empty list screens and a static slot for the player's banner.
 * init creates the shared banner and starts loading it, only once and only when ads are enabled;
 * otherwise instance stays null. Screens then call attachTo to move that same view into their own
 * container.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obralix.music.AppConfig;

/**
 * Holds the shared ad views: {@link #instance} is the one empty-state banner the list screens move
 * into their empty container, {@link #playerBanner} the player page's own banner.
 */
public class AdsHelper {
    public static AdsHelper instance;
    public static BannerAdBuilder playerBanner;

    private final BannerAdBuilder banner;

    private AdsHelper(Context context) {
        // The application context keeps this long-lived static banner from holding on to an
        // activity.
        banner = new BannerAdBuilder(context.getApplicationContext());
    }

    /**
     * Creates the shared empty-state banner once, when ads are enabled.
     */
    public static void init(Context context) {
        if (AppConfig.adsEnabled && instance == null) {
            instance = new AdsHelper(context);
            instance.banner.showBanner(null, null, null);
        }
    }

    /** The banner view; visible only while it holds an ad. */
    public View getAdView() {
        return banner.getAdView();
    }

    /**
     * Moves the banner into the container (out of any previous one).
     */
    public void attachTo(ViewGroup container) {
        banner.moveTo(container);
    }
}
