/*
 * Entry point run as a Robolectric test. It takes the music folder from the music.dir system
 * property and lets TestHost stand up the media store and service over it. It then launches
 * MainActivity and waits for the library to fill. Finally it steps through every tab and prints
 * the visible text of the fragment shown on each.
 */
package com.obralix.music;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: does the host's part over the music folder given as -Dmusic.dir, launches MainActivity
 * and prints what each tab shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test public void start() throws Exception {
    String dir = System.getProperty("music.dir");
    // Fails early with the usage hint when the property is missing or does not name a folder.
    if (dir == null || !new File(dir).isDirectory()) {
      throw new IllegalArgumentException("Give a music folder: -Dmusic.dir=/path/to/music");
    }
    TestHost.start(new File(dir));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
    ViewPager pager = activity.findViewById(R.id.view_pager_main);
    // Waits, bounded by waitFor's rounds, for the first scan to store at least one song; an empty
    // folder just runs out the wait.
    TestHost.waitFor(() -> !DataManager.getInstance().getGreenDAOHelper().getSongList().isEmpty());
    for (int i = 0; i < tabs.getTabCount(); i++) {
      pager.setCurrentItem(i);
      // The condition already holds, so this is a single idle of the main looper that lets the
      // page switch settle.
      TestHost.waitFor(() -> true);
      System.out.println("== Tab: " + tabs.getTabAt(i).getText());
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
        // Only the fragment with the visible hint and a created view is printed, so pages kept
        // alive offscreen are skipped.
        if (fragment.getUserVisibleHint() && fragment.getView() != null) {
          System.out.println(TestHost.texts(fragment.getView()));
        }
      }
    }
  }
}
