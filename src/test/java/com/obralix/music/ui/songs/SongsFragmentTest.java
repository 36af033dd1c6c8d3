/*
 * One test walks the Songs tab over three files with different titles, artists and lengths. It
 * checks the count label, the row texts, playback from a row, the row's popup menu and two sort
 * steps, then the stored sort settings.
 */
package com.obralix.music.ui.songs;

import android.view.View;
import android.view.ViewGroup;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Songs tab of MainActivity over real MP3 files. */
@RunWith(RobolectricTestRunner.class)
public class SongsFragmentTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private MainActivity activity;

  private View view(int id) throws Exception {
    return TestHost.view(activity, null, id);
  }

  @Test public void listsEverySongPlaysFromATapOpensTheRowMenuAndSorts() throws Exception {
    File music = tmp.newFolder("music");
    TestHost.mp3(new File(music, "1.mp3"), 120, "Beta", "Ann", "X");
    TestHost.mp3(new File(music, "2.mp3"), 40, "alpha", "Bob", "X");
    TestHost.mp3(new File(music, "3.mp3"), 80, "Gamma", "Cy", "X");
    activity = TestHost.launch(music, 3, 0);
    assertEquals("3 songs |", TestHost.texts(view(R.id.tv_songs_count)));
    // The default Name sort ignores case, so "alpha" comes before "Beta". Lengths 40, 120 and 80
    // show as 0:01, 0:03 and 0:02.
    assertEquals("alpha | Bob | 0:01 | Beta | Ann | 0:03 | Gamma | Cy | 0:02 |",
        TestHost.texts(view(R.id.rv_songs)));
    ViewGroup rows = (ViewGroup) view(R.id.rv_songs);
    // Row 1 is Beta in name order. Tapping it plays Beta and queues all three songs.
    rows.getChildAt(1).performClick();
    assertEquals("Beta", MusicPlayback.getCurrentSong().title);
    assertEquals(3, MusicPlayback.getPlayingQueue().size());

    rows.getChildAt(2).findViewById(R.id.ib_item_song_more).performClick();
    // pick returns the menu's titles and chooses one. Play on row 2, Gamma, replaces the current
    // song.
    assertEquals("Play Edit tags", TestHost.pick("Play"));
    assertEquals("Gamma", MusicPlayback.getCurrentSong().title);

    view(R.id.btn_songs_sort).performClick();
    // The star marks the active sort. Ascending Duration then orders the rows 0:01, 0:02, 0:03.
    assertEquals("Name* Album Artist Duration Date modified Descending", TestHost.pick("Duration"));
    assertEquals("alpha | Bob | 0:01 | Gamma | Cy | 0:02 | Beta | Ann | 0:03 |",
        TestHost.texts(view(R.id.rv_songs)));
    view(R.id.btn_songs_sort).performClick();
    // Descending reverses the order but keeps Duration, and both choices are stored in
    // AppPreferences.
    assertEquals("Name Album Artist Duration* Date modified Descending", TestHost.pick("Descending"));
    assertEquals("Beta | Ann | 0:03 | Gamma | Cy | 0:02 | alpha | Bob | 0:01 |",
        TestHost.texts(view(R.id.rv_songs)));
    assertEquals(SongSort.DURATION, AppPreferences.getSongSort(activity));
    assertTrue(AppPreferences.isSongSortDesc(activity));
  }
}
