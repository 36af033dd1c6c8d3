/*
 * Stand-in for the ad service's listener class (com.google.android.gms.ads.AdListener). The ad
 * stand-in in this package never fills an ad, so only onAdFailedToLoad is ever called by it.
 */
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
