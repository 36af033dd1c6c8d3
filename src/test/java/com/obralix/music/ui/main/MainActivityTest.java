/*
 * Covers MainActivity's six-tab ViewPager under Robolectric: the tab titles, the empty views on an
 * empty library, the smart playlist rows, back handling per tab, image buttons and ad state.
 * shownTab is shared with other test classes; it picks the fragment whose user-visible hint is set
 * and whose view exists, which is how the support FragmentPagerAdapter marks the current page
 * among the neighbouring pages it keeps created. Each test builds its own library in a
 * TemporaryFolder so runs do not share files.
 */
package com.obralix.music.ui.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.utils.AdsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * JUnit creates and deletes this directory around every test, so each test's library starts
   * empty.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The current tab's fragment, as the pager shows it. */
  public static Fragment shownTab(MainActivity activity) {
    // The fragment manager also holds the pages next to the current one; only the current one has
    // its hint set to true.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      // Fragments without a view are skipped, so a page whose view was destroyed is never
      // returned.
      if (fragment.getUserVisibleHint() && fragment.getView() != null) return fragment;
    }
    // Fails loudly rather than returning null, so callers can chain getView directly.
    throw new AssertionError("no tab shown");
  }

  @Test public void startsWithSixTabsEachShowingItsListOrEmptyView() throws Exception {
    TestHost.start(tmp.newFolder("music"));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
    ViewPager pager = activity.findViewById(R.id.view_pager_main);
    String[] titles = {"Songs", "Playlists", "Albums", "Artists", "Folders", "Settings"};
    // A zero marks a tab whose empty view is not checked: Playlists always has rows, and Settings
    // has no list.
    int[] emptyViews = {R.id.tv_songs_empty, 0, R.id.tv_no_data, R.id.tv_no_data, R.id.tv_no_data, 0};
    assertEquals(titles.length, tabs.getTabCount());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
      pager.setCurrentItem(i);
      TestHost.waitFor(() -> true);
      View tab = shownTab(activity).getView();
      if (emptyViews[i] != 0) {
        // The tab title is passed as the assertion message, so a failure names the tab.
        assertEquals(titles[i], View.VISIBLE, tab.findViewById(emptyViews[i]).getVisibility());
      }
    }
    pager.setCurrentItem(1);
    TestHost.waitFor(() -> true);
    // The three smart playlists under their two headers, with no song in the library.
    RecyclerView playlists = shownTab(activity).getView().findViewById(R.id.rv_playlist);
    // Five adapter items means two header rows plus the three smart playlists, even with no song
    // in the library.
    assertEquals(5, playlists.getAdapter().getItemCount());
    pager.setCurrentItem(5);
    TestHost.waitFor(() -> true);
    // The Settings tab, at page 5, must contain the scan entry.
    assertNotNull(shownTab(activity).getView().findViewById(R.id.rl_scan_audios));
  }

  @Test public void backClosesOnlyTheShownTabsDetailsScreen() throws Exception {
    File music = tmp.newFolder("music");
    TestHost.mp3(new File(music, "a.mp3"), 40, "One", "Ann", "Cedar");
    // Album details are opened on the Albums tab, artist details on page 3, and then the pager
    // returns to page 2 so each tab keeps its own details screen open.
    MainActivity activity = TestHost.launch(music, 1, 2);
    ((ViewGroup) TestHost.view(activity, "", R.id.rv_albums)).getChildAt(0).performClick();
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(3);
    ((ViewGroup) TestHost.view(activity, "", R.id.rv_artists)).getChildAt(0).performClick();
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(2);
    TestHost.view(activity, "ALBUM_DETAILS", R.id.ib_album_detail_back).performClick();
    // Only the album's details are removed; the artist details on the other tab must survive the
    // same back action.
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("ALBUM_DETAILS"));
    assertNotNull(TestHost.view(activity, "ARTIST_DETAILS", R.id.rv_artist_detail));
    // An album whose songs are gone closes itself while another tab shows; the app stays.
    ((ViewGroup) TestHost.view(activity, "", R.id.rv_albums)).getChildAt(0).performClick();
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(0);
    // Album details are open again, but the pager now shows page 0 when the song is removed.
    GreenDAOHelper dao = DataManager.getInstance().getGreenDAOHelper();
    dao.deleteSong(dao.getSongList().get(0));
    // Runs the main looper over 300 ms of simulated time, so work posted after the deletion gets
    // to run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("ALBUM_DETAILS"));
    // The album screen closes, but the activity must not finish along with it.
    assertFalse(activity.isFinishing());
  }

  @Test public void buttonsWithoutTextShowAPictureWithAWordRatherThanABareShape() throws Exception {
    MainActivity activity = TestHost.launch(tmp.newFolder("music"), 0, 2);
    TestHost.waitFor(() -> true);
    View albums = shownTab(activity).getView();
    for (int id : new int[]{R.id.ib_song_search, R.id.btn_sort_list, R.id.btn_clear_search_text}) {
      // Each of the three image buttons must hold a BitmapDrawable; a drawable of any other class
      // fails the check.
      assertTrue(((ImageView) albums.findViewById(id)).getDrawable() instanceof BitmapDrawable);
    }
  }

  @Test public void adsRunYetTheEmptyAlbumsTabAndThePlayerShowTheirPictures() throws Exception {
    MainActivity activity = TestHost.launch(tmp.newFolder("music"), 0, 2);
    TestHost.waitFor(() -> true);
    View albums = shownTab(activity).getView();
    // Ad setup must have run during the launch, while the empty Albums tab still shows both its
    // text and its image.
    assertNotNull(AdsHelper.instance);
    assertEquals(View.VISIBLE, albums.findViewById(R.id.tv_no_data).getVisibility());
    assertEquals(View.VISIBLE, albums.findViewById(R.id.iv_no_data).getVisibility());
    ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
    TestHost.waitFor(() -> true);
    assertNotNull(AdsHelper.playerBanner);
    assertEquals(View.VISIBLE, player.get().findViewById(R.id.iv_song_avatar).getVisibility());
    // Takes the player through its remaining lifecycle so nothing it started outlives the test.
    player.pause().stop().destroy();
  }
}
