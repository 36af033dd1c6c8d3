/*
 * Drives MainActivity's Albums tab and the album details screen through their views. open writes
 * three MP3s in two albums and launches the activity with TestHost. Each test then clicks, types
 * and sorts, and reads the rows back as joined texts. Views are looked up by id through
 * TestHost.view with the details fragment's tag, and the tests rely on it returning null once the
 * details screen is gone.
 */
package com.obralix.music.ui.album.list;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Albums tab of MainActivity and its album details screen, over real MP3 files. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private MainActivity activity;

  private static GreenDAOHelper dao() {
    return DataManager.getInstance().getGreenDAOHelper();
  }

  private View view(int id) throws Exception {
    return TestHost.view(activity, "ALBUM_DETAILS", id);
  }

  private String rows(int id) throws Exception {
    return TestHost.texts(view(id));
  }

  /**
   * Two albums result: Cedar holds One and Two by Ann, and Alder holds Three by Bob.
   */
  private TextView open() throws Exception {
    File music = tmp.newFolder("music");
    TestHost.mp3(new File(music, "a.mp3"), 120, "One", "Ann", "Cedar");
    TestHost.mp3(new File(music, "b.mp3"), 40, "Two", "Ann", "Cedar");
    TestHost.mp3(new File(music, "c.mp3"), 40, "Three", "Bob", "Alder");
    activity = TestHost.launch(music, 3, 2);
    return (TextView) view(R.id.txt_search_title);
  }

  @Test public void listsAlbumsWithCountSearchSortRefreshAndGrid() throws Exception {
    TextView title = open();
    assertEquals("Albums (2)", title.getText().toString());
    // The default order is by album name, Alder before Cedar; each row reads album, artist and
    // song count.
    assertEquals("Alder | Bob | 1 | Cedar | Ann | 2 |", rows(R.id.rv_albums));

    title.performClick();
    assertEquals(View.VISIBLE, view(R.id.rl_song_search).getVisibility());
    TextView search = (TextView) view(R.id.actv_song_search_track);
    // No album matches, so the no-data view shows and the sort button hides.
    search.setText("zz");
    assertEquals(View.VISIBLE, view(R.id.tv_no_data).getVisibility());
    assertEquals(View.GONE, view(R.id.btn_sort_list).getVisibility());
    // Matching ignores case: "ced" finds Cedar.
    search.setText("ced");
    assertEquals(View.GONE, view(R.id.tv_no_data).getVisibility());
    assertEquals("Cedar | Ann | 2 |", rows(R.id.rv_albums));
    // The title counts every album, not just the filtered rows.
    assertEquals("Albums (2)", title.getText().toString());
    // A refresh reads every album again; the IME action searches the typed text again.
    SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipe_refresh_albums);
    swipe.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    assertEquals("Alder | Bob | 1 | Cedar | Ann | 2 |", rows(R.id.rv_albums));
    // A finished refresh must stop the spinner it was started with.
    assertFalse(swipe.isRefreshing());
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertEquals("Cedar | Ann | 2 |", rows(R.id.rv_albums));
    // The first clear empties the text and restores every album; a second clear with nothing typed
    // closes the search bar.
    view(R.id.btn_clear_search_text).performClick();
    assertEquals("Alder | Bob | 1 | Cedar | Ann | 2 |", rows(R.id.rv_albums));
    view(R.id.btn_clear_search_text).performClick();
    assertEquals(View.GONE, view(R.id.rl_song_search).getVisibility());

    view(R.id.btn_sort_list).performClick();
    TestHost.pick("Artist");
    // Sorted by artist, Ann's Cedar now comes before Bob's Alder.
    assertEquals("Cedar | Ann | 2 | Alder | Bob | 1 |", rows(R.id.rv_albums));

    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(5);
    view(R.id.ll_settings_album_type).performClick();
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(2);
    RecyclerView list = (RecyclerView) view(R.id.rv_albums);
    // Grid layout: three columns, and rows carry no list-only more button.
    assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    assertNull(list.getChildAt(0).findViewById(R.id.ib_item_album_more_list));
  }

  @Test public void albumDetailsPlayShuffleSortCloseAndCloseThemselvesWhenEmpty() throws Exception {
    open();
    ((ViewGroup) view(R.id.rv_albums)).getChildAt(1).performClick();
    assertEquals("Cedar", ((TextView) view(R.id.tv_album_detail_title)).getText().toString());
    assertEquals("One | Ann | 0:03 | Two | Ann | 0:01 |", rows(R.id.rv_album_detail));
    ((ViewGroup) view(R.id.rv_album_detail)).getChildAt(1).performClick();
    assertEquals("Two", MusicPlayback.getCurrentSong().title);
    assertEquals(2, MusicPlayback.getPlayingQueue().size());
    view(R.id.btn_sort_list).performClick();
    TestHost.pick("Duration");
    // Ascending by duration: Two (0:01) comes before One (0:03).
    assertEquals("Two | Ann | 0:01 | One | Ann | 0:03 |", rows(R.id.rv_album_detail));
    view(R.id.btn_shuft_list).performClick();
    assertEquals(MusicService.SHUFFLE_ON, MusicPlayback.getService().getShuffleMode());
    assertEquals(2, MusicPlayback.getPlayingQueue().size());

    view(R.id.ib_album_detail_back).performClick();
    // The back button closes the details screen; the system back must do the same two lines below.
    assertNull(view(R.id.rv_album_detail));
    ((ViewGroup) view(R.id.rv_albums)).getChildAt(1).performClick();
    activity.onBackPressed();
    assertNull(view(R.id.rv_album_detail));
    ((ViewGroup) view(R.id.rv_albums)).getChildAt(1).performClick();
    // Deleting every Cedar song empties the open album; within 300 ms the details close themselves
    // while the activity stays open.
    for (Song song : dao().getSongList()) if (song.albumName.equals("Cedar")) dao().deleteSong(song);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertNull(view(R.id.rv_album_detail));
    assertFalse(activity.isFinishing());
  }

  @Test public void aRebuiltDetailsViewFollowsTheSongSortAgain() throws Exception {
    open();
    ((ViewGroup) view(R.id.rv_albums)).getChildAt(1).performClick();
    FragmentManager fm = activity.getSupportFragmentManager();
    fm.executePendingTransactions();
    Fragment details = fm.findFragmentByTag("ALBUM_DETAILS");
    // Detach and attach destroy and recreate the details view, and sorting must still reach the
    // new view's list.
    fm.beginTransaction().detach(details).commitNow();
    fm.beginTransaction().attach(details).commitNow();
    view(R.id.btn_sort_list).performClick();
    TestHost.pick("Duration");
    assertEquals("Two | Ann | 0:01 | One | Ann | 0:03 |", rows(R.id.rv_album_detail));
  }
}
