/*
 * Ignores clicks while an earlier click from any subclass instance is being handled. It uses one
 * static flag, which a runnable posted to the view turns back on.
 */
package com.obralix.music.utils;

import android.view.View;

/**
 * A click listener that ignores further clicks (on any view using it) until the current click has
 * been handled and the main thread has moved on, so a double tap opens one screen.
 */
public abstract class DebouncingClickListener implements View.OnClickListener {
    private static boolean enabled = true;
    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Posted before doClick, so the flag comes back even if doClick throws.
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
