/*
 * Opens each list tab of MainActivity, taps a row's more button, picks an entry through
 * TestHost.pick and reads the playing queue back from MusicPlayback. Rows follow each list's sort
 * order, so the row indexes below depend on the names given to the files.
 */
package com.obralix.music.menu;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.tageditor.DialogEditTagAlbum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The row menus of the album, artist, folder and playlist lists, from MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set by the test before more is called, since more reads the pager and the lists from it.
   */
  private MainActivity activity;

  /** Opens the tab and taps the more button of its row. */
  private void more(int tab, int list, int row, int button) throws Exception {
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(tab);
    ((ViewGroup) TestHost.view(activity, null, list)).getChildAt(row).findViewById(button).performClick();
  }

  /**
   * Queue titles joined by single spaces, or "" when nothing is queued.
   */
  private static String queue() {
    StringBuilder titles = new StringBuilder();
    for (Song song : MusicPlayback.getPlayingQueue()) titles.append(song.title).append(' ');
    return titles.toString().trim();
  }

  @Test public void playPlaysTheRowsSongsAndAnAlbumOffersTagEditing() throws Exception {
    File music = tmp.newFolder("music");
    TestHost.mp3(new File(music, "a.mp3"), 40, "Two", "Ann", "Cedar");
    TestHost.mp3(new File(music, "b.mp3"), 40, "One", "Ann", "Cedar");
    TestHost.mp3(new File(music, "c/c.mp3"), 40, "Three", "Bob", "Alder");
    // Tab 1 is the playlist list; launch waits for all three songs first.
    activity = TestHost.launch(music, 3, 1);

    // Smart playlists: nothing is played yet, recently added holds the library.
    more(1, R.id.rv_playlist, 2, R.id.ib_item_playlist_more);
    TestHost.pick("Play");
    // An empty smart playlist gives a toast and leaves the queue empty instead of starting
    // playback.
    assertEquals("No songs to play", ShadowToast.getTextOfLatestToast());
    assertEquals("", queue());
    more(1, R.id.rv_playlist, 1, R.id.ib_item_playlist_more);
    TestHost.pick("Play");
    // Recently added holds the whole library, so all three songs are queued.
    assertEquals(3, MusicPlayback.getPlayingQueue().size());

    more(2, R.id.rv_albums, 1, R.id.ib_item_album_more_list);
    // Row 1 is the "Cedar" album, after "Alder". Its menu offers "Play Edit tags", and its songs
    // queue by title, "One" then "Two", even though a.mp3 holds "Two".
    assertEquals("Play Edit tags", TestHost.pick("Play"));
    assertEquals("One Two", queue());
    assertTrue(MusicPlayback.isPlaying());
    more(2, R.id.rv_albums, 0, R.id.ib_item_album_more_list);
    TestHost.pick("Edit tags");
    // One idle lets the dialog's fragment transaction commit before it is looked up by tag.
    TestHost.waitFor(() -> true);
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("edit_tag_album")
        instanceof DialogEditTagAlbum);

    more(3, R.id.rv_artists, 1, R.id.ib_item_artist_more);
    // An artist row offers only Play; row 1 is "Bob", whose one song is "Three".
    assertEquals("Play", TestHost.pick("Play"));
    assertEquals("Three", queue());
    more(4, R.id.rv_folders, 1, R.id.ib_item_folder_more);
    TestHost.pick("Play");
    // Row 1 of the folder list is the top folder holding a.mp3 and b.mp3; c/c.mp3 sits in a folder
    // of its own.
    assertEquals("One Two", queue());

  }
}
