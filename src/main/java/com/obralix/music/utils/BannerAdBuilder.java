/*
 * Wraps a single AdView that one screen at a time can show, forwarding the AdView's events to that
 * screen's listener and close callback. showBanner attaches the view, replaces the listener and
 * callback, and starts a load only when the view is hidden and no load is running. The loading
 * flag stays true through the one retry, so repeated showBanner calls do not start parallel loads.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * One banner ad view that can be moved between containers. The view stays hidden until an ad
 * loads; a failed load is retried once with the retry unit id, then reported to the listener.
 */
public class BannerAdBuilder {
    private final AdView adView;
    private AdListener listener;
    private View.OnClickListener closeCallback;
    private String retryAdUnitId;
    private boolean loading;

    public BannerAdBuilder(Context context) {
        adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                adView.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                // The retry id is cleared before reloading, so only one retry happens. The first
                // failure reloads with the retry id; the second sets loading to false and reports
                // the error code.
                if (!TextUtils.isEmpty(retryAdUnitId)) {
                    adView.setAdUnitId(retryAdUnitId);
                    retryAdUnitId = null;
                    adView.loadAd(new AdRequest.Builder().build());
                    return;
                }
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                adView.setVisibility(View.GONE);
                if (listener != null) listener.onAdClosed();
                // The close callback receives the AdView as its clicked view.
                if (closeCallback != null) closeCallback.onClick(adView);
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Moves the banner into the container and reports to the given listener from now on. A banner
     * that has neither loaded nor is loading is loaded again.
     */
    public BannerAdBuilder showBanner(LinearLayout container, AdListener adListener, View.OnClickListener closeCb) {
        // Replaces any earlier listener, so the previous screen stops getting events; passing null
        // silences reports.
        this.listener = adListener;
        this.closeCallback = closeCb;
        moveTo(container);
        // A banner already showing an ad is kept as it is and not reloaded.
        if (adView.getVisibility() != View.VISIBLE && !loading) {
            loading = true;
            adView.loadAd(new AdRequest.Builder().build());
        }
        return this;
    }

    public BannerAdBuilder showBanner(LinearLayout container, AdListener adListener, View.OnClickListener closeCb,
                                      String adUnitId, String retryAdUnitId) {
        adView.setAdUnitId(adUnitId);
        this.retryAdUnitId = retryAdUnitId;
        return showBanner(container, adListener, closeCb);
    }

    /**
     * Takes the banner out of its current parent and adds it to the container.
     */
    void moveTo(ViewGroup container) {
        // A null container leaves the banner where it is, which lets it load without being
        // attached.
        if (container == null || adView.getParent() == container) return;
        // A view can have only one parent, and adding it while it is still attached elsewhere
        // throws IllegalStateException.
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        container.addView(adView);
    }
}
