/*
 * Tests the folder exclude screen reached from MainActivity's Settings page. openFromSettings
 * scans two one-song folders, captures the activity intent the Settings row sends and builds
 * ExcludeSongActivity from it. The screen lists excluded folders, and its add button opens an
 * include page that lists the visible ones. Hiding or showing a folder there must change both the
 * screen's lists and the song, album and artist lists held by MainActivity, which the tests read
 * with shown.
 */
package com.obralix.music.ui.exclude;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExcludeSongActivityTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private MainActivity main;
  private ExcludeSongActivity screen;

  /** Two folders of one song each; MainActivity's Settings row opens the exclude screen. */
  private void openFromSettings() throws Exception {
    File music = tmp.newFolder("music");
    TestHost.mp3(new File(music, "rock/r.mp3"), 40, "R", "Ray", "Rocks");
    TestHost.mp3(new File(music, "jazz/j.mp3"), 40, "J", "Joe", "Jazzy");
    // Starts the music service on the folder before MainActivity is built.
    TestHost.start(music);
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits for the loading progress to end and for both songs to reach the songs list.
    TestHost.waitFor(() -> !main.isShowingProgress() && shown(R.id.rv_songs) == 2);
    ViewPager pager = main.findViewById(R.id.view_pager_main);
    // The last page holds the settings rows.
    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    TestHost.waitFor(() -> true);
    MainActivityTest.shownTab(main).getView().findViewById(R.id.ll_settings_exclude_songs).performClick();
    // Robolectric only records the started activity, so the exclude screen is built by hand from
    // that intent.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    screen = Robolectric.buildActivity(ExcludeSongActivity.class, intent).setup().get();
    idle();
  }

  private int shown(int listId) {
    // Counts adapter items rather than on-screen rows, so it also works for tabs that are not
    // shown.
    return ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** The folder list of the page in the container (include page: fr_normal_folder). */
  private RecyclerView page(int container) {
    RecyclerView list = screen.getSupportFragmentManager().findFragmentById(container).getView()
        .findViewById(R.id.rv_ex_in_songs);
    // A RecyclerView lays out no rows until it is measured; 480 by 2000 pixels leaves room for
    // every folder row, so tapRow can find it.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
    return list;
  }

  /** Taps the view of the folder's row (0 = the row itself). */
  private void tapRow(int container, String folder, int viewId) {
    RecyclerView list = page(container);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (((TextView) row.findViewById(R.id.tv_item_folder_title)).getText().toString().equals(folder)) {
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle();
        return;
      }
    }
    // Only rows that were laid out are searched, so a missing folder fails here rather than
    // passing silently.
    throw new AssertionError("no row " + folder);
  }

  private String title() {
    return screen.getSupportActionBar().getTitle().toString();
  }

  @Test public void hidesAFolderFromTheIncludePageAndShowsItAgainFromTheExcludePage() throws Exception {
    openFromSettings();
    // Nothing is excluded at first.
    assertEquals(0, page(R.id.fr_exclude_folder).getAdapter().getItemCount());
    screen.findViewById(R.id.fab_add_exclude_folder).performClick();
    idle();
    assertEquals(screen.getString(R.string.act_title_include_song), title());
    assertEquals(2, page(R.id.fr_normal_folder).getAdapter().getItemCount());
    // Info opens a dialog tagged "dialog" that lists jazz's one song.
    tapRow(R.id.fr_normal_folder, "jazz", R.id.btn_info);
    DialogFragment songs = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    assertEquals(1, ((RecyclerView) songs.getView().findViewById(R.id.rv_songs)).getAdapter().getItemCount());
    songs.dismiss();
    // Show on the include page hides rock at once and names it in a toast.
    tapRow(R.id.fr_normal_folder, "rock", R.id.btn_show);
    assertEquals("'rock' " + screen.getString(R.string.txt_hidden_folder), ShadowToast.getTextOfLatestToast());
    assertEquals(1, page(R.id.fr_normal_folder).getAdapter().getItemCount());
    // MainActivity's lists shrink to jazz's one song and one album.
    TestHost.waitFor(() -> shown(R.id.rv_songs) == 1);
    assertEquals(1, shown(R.id.rv_songs));
    assertEquals(1, shown(R.id.rv_albums));
    // Back leaves the include page, removes its fragment and returns to the exclude page.
    screen.onBackPressed();
    idle();
    assertEquals(screen.getString(R.string.act_title_exclude_song), title());
    assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder));
    assertEquals(1, page(R.id.fr_exclude_folder).getAdapter().getItemCount());
    // Show on the exclude page brings rock back, which empties the excluded list and restores both
    // songs.
    tapRow(R.id.fr_exclude_folder, "rock", R.id.btn_show);
    assertEquals(0, page(R.id.fr_exclude_folder).getAdapter().getItemCount());
    TestHost.waitFor(() -> shown(R.id.rv_songs) == 2);
    assertEquals(2, shown(R.id.rv_songs));
  }

  @Test public void saveRefusesAnEmptySelectionAndActsOnTheTickedRows() throws Exception {
    openFromSettings();
    screen.findViewById(R.id.fab_add_exclude_folder).performClick();
    idle();
    // Saving with nothing ticked only warns, and no folder is excluded.
    shadowOf(screen).clickMenuItem(R.id.action_save);
    assertEquals(screen.getString(R.string.lbl_exclude_folders_selected_empty), ShadowToast.getTextOfLatestToast());
    assertEquals(0, DataManager.getInstance().getGreenDAOHelper().getFolderList(true).size());
    // Ticking both rows and saving hides every folder, so the songs and artists lists empty.
    tapRow(R.id.fr_normal_folder, "rock", 0);
    tapRow(R.id.fr_normal_folder, "jazz", 0);
    shadowOf(screen).clickMenuItem(R.id.action_save);
    idle();
    assertEquals(screen.getString(R.string.msg_hiden_folder_successfully), ShadowToast.getTextOfLatestToast());
    TestHost.waitFor(() -> shown(R.id.rv_songs) == 0);
    assertEquals(0, shown(R.id.rv_songs));
    assertEquals(0, shown(R.id.rv_artists));
    // Home leaves the include page; both folders are now listed as excluded.
    shadowOf(screen).clickMenuItem(android.R.id.home);
    idle();
    assertEquals(2, page(R.id.fr_exclude_folder).getAdapter().getItemCount());
    // The exclude page refuses an empty selection with its own message.
    shadowOf(screen).clickMenuItem(R.id.action_save);
    assertEquals(screen.getString(R.string.lbl_include_folders_selected_empty), ShadowToast.getTextOfLatestToast());
    // Saving with jazz ticked includes it again: one folder stays excluded and one song returns.
    tapRow(R.id.fr_exclude_folder, "jazz", 0);
    shadowOf(screen).clickMenuItem(R.id.action_save);
    idle();
    assertEquals(1, page(R.id.fr_exclude_folder).getAdapter().getItemCount());
    TestHost.waitFor(() -> shown(R.id.rv_songs) == 1);
    assertEquals(1, shown(R.id.rv_songs));
  }
}
