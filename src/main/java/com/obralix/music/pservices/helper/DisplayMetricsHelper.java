/*
 * Reads the display metrics from the resources, which any Context has, instead of going through a
 * window.
 */
package com.obralix.music.pservices.helper;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measurements that also work from a Service context.
 */
public class DisplayMetricsHelper {

    /** Width and height of the screen in pixels, in the current orientation. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values swap with rotation: 1080 x 2280 in portrait reads as 2280 x 1080 in
        // landscape.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
