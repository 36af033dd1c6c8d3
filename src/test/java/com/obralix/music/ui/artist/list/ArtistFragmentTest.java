/*
 * Exercises MainActivity's Artists tab and the artist details screen over generated MP3s, reading
 * rows back as joined texts through TestHost.view with the details tag. The tests lean on list
 * order: after each sort, a child index picks the artist to open.
 */
package com.obralix.music.ui.artist.list;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Artists tab of MainActivity and the artist details screen, over real MP3 files. */
@RunWith(RobolectricTestRunner.class)
public class ArtistFragmentTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private MainActivity activity;

  private View view(int id) throws Exception {
    return TestHost.view(activity, "ARTIST_DETAILS", id);
  }

  @Test public void listsArtistsWithInfoSearchSortAndOpensTheirSongs() throws Exception {
    File music = tmp.newFolder("music");
    // Ann has three songs over two albums, Cedar and Elm; Bob has one song in Alder.
    TestHost.mp3(new File(music, "a.mp3"), 40, "One", "Ann", "Cedar");
    TestHost.mp3(new File(music, "b.mp3"), 40, "Two", "Ann", "Cedar");
    TestHost.mp3(new File(music, "c.mp3"), 40, "Four", "Ann", "Elm");
    TestHost.mp3(new File(music, "d.mp3"), 40, "Three", "Bob", "Alder");
    activity = TestHost.launch(music, 4, 3);
    TextView title = (TextView) view(R.id.txt_search_title);
    assertEquals("Artists (2)", title.getText().toString());
    // Each row reads the artist, then album and song counts in singular or plural.
    assertEquals("Ann | 2 albums, 3 songs | Bob | 1 album, 1 song |", TestHost.texts(view(R.id.rv_artists)));

    view(R.id.ib_song_search).performClick();
    ((TextView) view(R.id.actv_song_search_track)).setText("bo");
    assertEquals("Bob | 1 album, 1 song |", TestHost.texts(view(R.id.rv_artists)));
    // The title keeps the total of 2 while only Bob matches.
    assertEquals("Artists (2)", title.getText().toString());
    // The first clear empties the text; the second closes the bar and brings the title back.
    view(R.id.btn_clear_search_text).performClick();
    view(R.id.btn_clear_search_text).performClick();
    assertEquals(View.GONE, view(R.id.rl_song_search).getVisibility());
    assertEquals(View.VISIBLE, title.getVisibility());

    view(R.id.btn_sort_list).performClick();
    TestHost.pick("Number of songs");
    // Ascending by song count: Bob with 1 comes before Ann with 3.
    assertEquals("Bob | 1 album, 1 song | Ann | 2 albums, 3 songs |", TestHost.texts(view(R.id.rv_artists)));

    ((ViewGroup) view(R.id.rv_artists)).getChildAt(1).performClick();
    assertEquals("Ann", ((TextView) view(R.id.tv_artist_detail_title)).getText().toString());
    // Ann's songs come in title order across both albums.
    assertEquals("Four | Ann | 0:01 | One | Ann | 0:01 | Two | Ann | 0:01 |",
        TestHost.texts(view(R.id.rv_artist_detail)));
    ((ViewGroup) view(R.id.rv_artist_detail)).getChildAt(2).performClick();
    assertEquals("Two", MusicPlayback.getCurrentSong().title);
    assertEquals(3, MusicPlayback.getPlayingQueue().size());
    view(R.id.btn_shuft_list).performClick();
    assertEquals(MusicService.SHUFFLE_ON, MusicPlayback.getService().getShuffleMode());
    view(R.id.ib_artist_detail_back).performClick();
    assertNull(view(R.id.rv_artist_detail));
    ((ViewGroup) view(R.id.rv_artists)).getChildAt(0).performClick();
    activity.onBackPressed();
    assertNull(view(R.id.rv_artist_detail));
  }

  @Test public void aRebuiltTabViewShowsItsArtistsAgain() throws Exception {
    File music = tmp.newFolder("music");
    TestHost.mp3(new File(music, "a.mp3"), 40, "One", "Ann", "Cedar");
    activity = TestHost.launch(music, 1, 3);
    Fragment tab = MainActivityTest.shownTab(activity);
    // Detach and attach rebuild the tab's view, which must count its artists again.
    activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
    activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
    assertEquals("Artists (1)", ((TextView) view(R.id.txt_search_title)).getText().toString());
  }
}
