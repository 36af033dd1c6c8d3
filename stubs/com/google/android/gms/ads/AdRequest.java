/*
 * Stand-in for the ad service's request class (com.google.android.gms.ads.AdRequest). It carries
 * nothing, because the ad stand-in never asks any server.
 */
package com.google.android.gms.ads;

/**
 * An ad request, built with {@link Builder}.
 */
public final class AdRequest {
    /** Reported to listeners when no ad is available, which is always the case here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Unlike the real builder, this one accepts no keywords.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
