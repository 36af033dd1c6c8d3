/*
 * Shows the player screen, optionally above the lock screen when the intent's boolean extra is
 * true, and adds the playing fragment only on a first creation.
 */
package com.obralix.music.ui.player;

import android.os.Bundle;
import android.view.WindowManager;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.player.fragments.player.PlayingPlayerFragment;

/**
 * Player screen: hosts PlayingPlayerFragment (the turning cover of the current song). Opened over
 * the lock screen by LockScreenController with EXTRA_SHOW_WHEN_LOCKED.
 */
public class PlayerActivity extends BaseActivity {
    public static final String EXTRA_SHOW_WHEN_LOCKED = "com.obralix.music.extra.SHOW_WHEN_LOCKED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_WHEN_LOCKED, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_player);
        // After a recreation the fragment manager restores the fragment it already holds, so
        // replacing again here would build a second, needless instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_fragment_container, PlayingPlayerFragment.newInstance())
                    .commit();
        }
    }
}
