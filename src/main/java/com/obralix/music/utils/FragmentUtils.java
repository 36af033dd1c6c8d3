/*
 * Static helper that adds a fragment to a container in one committed transaction.
 */
package com.obralix.music.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transaction shortcuts.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment on top of whatever the container holds (no replace) and commits; with
     * addToBackStack, back removes it again.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
                                   FragmentManager fragmentManager, int containerId) {
        // The tag names the fragment and, with addToBackStack, also the back stack entry. commit
        // runs later on the main thread and throws if called after the activity has saved its
        // state.
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commit();
    }
}
