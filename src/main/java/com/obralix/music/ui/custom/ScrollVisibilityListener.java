/*
 * Counts scroll distance only in the direction that would change the state, and reports a change
 * once more than 20 pixels have built up. The check runs before the current dy is added, so the
 * report comes on the scroll event after the total passes the threshold. Each report resets the
 * count.
 */
package com.obralix.music.ui.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Reports when a list has scrolled far enough down to hide floating controls (onHide) or up to
 * show them again (onShow).
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example, controls shown: dy 15 gives 15, dy 10 gives 25, and the next event hides them
        // and resets to 0.
        if (scrolledDistance > THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Movement that cannot change the state, down while hidden or up while shown, is not
        // counted.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
