/*
 * Supplies no-op hooks that subclasses override, plus helpers that forward to the host activity.
 * Progress calls go through getBaseActivity, so they do nothing when the fragment is detached or
 * hosted by another activity type.
 */
package com.obralix.music.ui.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's fragments: hooks the host and the screens call (ads, empty state, back,
 * release) and shortcuts to the host activity.
 */
public class BaseFragment extends Fragment {

    /** The host activity when it is a BaseActivity, else null. */
    public BaseActivity getBaseActivity() {
        // Also null while the fragment is detached, since getActivity then returns null.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /**
     * Refreshes the empty-state views and the ad in them; nothing by default.
     */
    public void updateAdsAndEmptyView() {
    }

    /**
     * Places this screen's ad; nothing by default.
     */
    public void loadAds() {
    }

    /**
     * Called when this screen is dropped on back, before the parent forgets it; nothing by default.
     */
    public void release() {
    }

    /**
     * Back pressed on this tab (or its details screen closing itself). Returns true when it
     * handled back itself; false (the default) lets the activity handle it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void showProgress(String message) {
        if (getBaseActivity() != null) getBaseActivity().showProgress(message);
    }

    public void hideProgress() {
        if (getBaseActivity() != null) getBaseActivity().hideProgress();
    }

    /**
     * Notifies the adapter of a data change; posted when the list is in a layout pass, where a
     * direct notify would throw. A null adapter is ignored.
     */
    public void notifyAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (adapter == null) return;
        // isComputingLayout is true during a layout or scroll pass; posting defers the notify
        // until that pass has ended.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(adapter::notifyDataSetChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
