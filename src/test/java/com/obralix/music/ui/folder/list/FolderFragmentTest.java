/*
 * Drives the Folders tab end to end under Robolectric, over MP3 files written to the Music
 * directory of external storage before MainActivity is launched through TestHost. The single test
 * checks the folder rows with their paths and dates, and the icon a folder gets once it is marked
 * excluded. It then opens a folder's songs to play, sort and shuffle them, and walks the storage
 * tree and back out of it with the back key. The view and icon helpers read from the fragment
 * tagged FOLDER_DETAILS, so they only work once activity has been assigned.
 */
package com.obralix.music.ui.folder.list;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Folders tab of MainActivity: folder list, folder details and the storage tree. */
@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {
  /**
   * Set by the test before any helper is called; both helpers go through it.
   */
  private MainActivity activity;

  private View view(int id) throws Exception {
    return TestHost.view(activity, "FOLDER_DETAILS", id);
  }

  /**
   * Returns the resource id the row's avatar drawable was created from, as Robolectric's shadow
   * records it; row counts the RecyclerView's attached children, not adapter positions.
   */
  private int icon(int row) throws Exception {
    View item = ((ViewGroup) view(R.id.rv_folders)).getChildAt(row);
    ImageView avatar = item.findViewById(R.id.iv_item_folder_avatar);
    return shadowOf(avatar.getDrawable()).getCreatedFromResId();
  }

  @Test public void listsFoldersOpensTheirSongsAndBrowsesTheStorageTree() throws Exception {
    File music = new File(Environment.getExternalStorageDirectory(), "Music");
    File jazz = new File(music, "Jazz");
    TestHost.mp3(new File(jazz, "j1.mp3"), 40, "Blue", "Ann", "A");
    TestHost.mp3(new File(jazz, "j2.mp3"), 120, "Autumn", "Ann", "A");
    TestHost.mp3(new File(music, "Rock/r1.mp3"), 40, "Stone", "Bob", "B");
    activity = TestHost.launch(music, 3, 4);
    GreenDAOHelper dao = DataManager.getInstance().getGreenDAOHelper();
    // The expected text uses this one date for both Jazz and Rock, so both directories must have
    // been modified on the same day, which holds because they are created moments apart.
    String date = new SimpleDateFormat("dd/MM/yyyy").format(jazz.lastModified());
    assertEquals("Jazz | " + jazz + " | " + date + " | Rock | " + music + "/Rock | " + date + " |",
        TestHost.texts(view(R.id.rv_folders)));
    // Only the database flag changes here; the rows are asserted after SONG_LIST_CHANGED has been
    // posted on the default EventBus.
    dao.setFolderExcluded(dao.getFolderByPath(music + "/Rock").getId(), true);
    EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
    // Row 0 is Jazz and row 1 is Rock, in the order the list above showed.
    assertEquals(R.drawable.ic_folder, icon(0));
    assertEquals(R.drawable.folder_blacklist, icon(1));

    ((ViewGroup) view(R.id.rv_folders)).getChildAt(0).performClick();
    // The click on row 0 opened Jazz, whose path becomes the details title.
    assertEquals(jazz + " |", TestHost.texts(view(R.id.tv_folder_detail_title)));
    // Title order puts Autumn before Blue; the file written with 120 shows 0:03 and the one
    // written with 40 shows 0:01.
    assertEquals("Autumn | Ann | 0:03 | Blue | Ann | 0:01 |", TestHost.texts(view(R.id.rv_folder_detail)));
    ((ViewGroup) view(R.id.rv_folder_detail)).getChildAt(1).performClick();
    // Child 1 is Blue in the title order shown just before.
    assertEquals("Blue", MusicPlayback.getCurrentSong().title);
    view(R.id.btn_sort_list).performClick();
    TestHost.pick("Duration");
    // The Duration choice reverses the list, putting the 0:01 song first.
    assertEquals("Blue | Ann | 0:01 | Autumn | Ann | 0:03 |", TestHost.texts(view(R.id.rv_folder_detail)));
    view(R.id.btn_shuft_list).performClick();
    assertEquals(MusicService.SHUFFLE_ON, MusicPlayback.getService().getShuffleMode());
    // The shuffled queue holds exactly the opened folder's two songs; Rock's song is not added.
    assertEquals(2, MusicPlayback.getPlayingQueue().size());
    view(R.id.ib_folder_detail_back).performClick();
    assertNull(view(R.id.rv_folder_detail));

    // The root button receives a raw ACTION_UP touch event at (0, 0) rather than performClick.
    view(R.id.btn_show_root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    assertEquals(View.VISIBLE, view(R.id.fr_tree_folder).getVisibility());
    assertEquals(Environment.getExternalStorageDirectory() + " | Music |",
        TestHost.texts(view(R.id.fr_tree_folder)));
    ((ViewGroup) view(R.id.rv_tree)).getChildAt(0).performClick();
    ((ViewGroup) view(R.id.rv_tree)).getChildAt(0).performClick();
    // The first click opened Music, whose child 0 is Jazz; the second opened Jazz, so rv_tree now
    // holds j1.mp3 and j2.mp3 while the path header sits outside it.
    assertEquals(jazz + " | j1.mp3 | j2.mp3 |", TestHost.texts(view(R.id.fr_tree_folder)));
    ((ViewGroup) view(R.id.rv_tree)).getChildAt(1).performClick();
    // Child 1 is j2.mp3, titled Autumn, and the queue holds only the two files of that directory.
    assertEquals("Autumn", MusicPlayback.getCurrentSong().title);
    assertEquals(2, MusicPlayback.getPlayingQueue().size());
    activity.onBackPressed();
    // One back press climbs a single level, from Jazz to Music.
    assertEquals(music + " | Jazz | Rock |", TestHost.texts(view(R.id.fr_tree_folder)));
    activity.onBackPressed();
    activity.onBackPressed();
    // The first of these two presses climbs to the storage root; the second closes the tree and
    // shows the folder details again.
    assertEquals(View.GONE, view(R.id.fr_tree_folder).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.fr_folder_details).getVisibility());
  }
}
