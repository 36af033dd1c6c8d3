/*
 * Stand-in for the ad service's full-screen ad (com.google.android.gms.ads.InterstitialAd). It never
 * loads an ad, so isLoaded() is always false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is never loaded.
 */
public final class InterstitialAd {

    /**
     * Ignores the context, which the real ad uses.
     */
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is loaded, so nothing is shown.
     */
    public void show() {
    }
}
