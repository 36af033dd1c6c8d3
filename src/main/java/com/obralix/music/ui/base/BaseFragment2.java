/*
 * Adds the songAdapter field the details screens share and routes release to onBackPressed2, so
 * dropping a details screen runs the same hook as closing it with back.
 */
package com.obralix.music.ui.base;

import com.obralix.music.ui.songs.SongAdapter;

/**
 * Base of the details screens (a song list opened over a tab; back on that tab closes it).
 */
public class BaseFragment2 extends BaseFragment {
    protected SongAdapter songAdapter;

    /**
     * Called when the screen is dropped on back; runs {@link #onBackPressed2()}.
     */
    @Override
    public void release() {
        onBackPressed2();
    }

    /**
     * Hook for a details screen being closed by back; returns whether it handled back. Default
     * false.
     */
    protected boolean onBackPressed2() {
        return false;
    }
}
