/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView). It never fills an
 * ad: every load stays hidden and reports ERROR_CODE_NO_FILL to its listener on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An empty banner view.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        // Starts hidden; the real banner view is visible by default.
        setVisibility(View.GONE);
    }

    /** The stand-in asks no server, so the unit id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports the load as failed (no fill) once the current main-thread work is done.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
