/*
 * Checks the library scan twice. MainActivity's first start reads two tagged files into the DAO
 * with title, tags, duration, path, file name and dates. Then one file is removed and two are
 * added, and a Settings rescan must report its progress and counts, drop the removed song and keep
 * the unchanged song's row.
 */
package com.obralix.music.media;

import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library scan: MainActivity's first start and the Settings "scan" row. */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static GreenDAOHelper dao() {
    return DataManager.getInstance().getGreenDAOHelper();
  }

  @Test public void firstStartFillsTheLibraryAndSettingsRescanReportsTheNewSongs() throws Exception {
    File music = tmp.newFolder("music");
    // 80 frames make a 2 s song, which the first assertion reads back as 2000.
    File one = TestHost.mp3(new File(music, "a.mp3"), 80, "One", "Ann", "Cedar");
    TestHost.mp3(new File(music, "b.mp3"), 40, "Two", "Bob", "Alder");
    // Tab 5 holds the Settings scan row used later.
    MainActivity activity = TestHost.launch(music, 2, 5);
    Song song = dao().getSongList().get(0);
    // The first song by title is "One" from a.mp3; b.mp3 holds "Two".
    assertEquals("One Ann Cedar 2000 " + one + " a.mp3", song.title + " " + song.artistName + " "
        + song.albumName + " " + song.duration + " " + song.data + " " + song.nameFile);
    // Dates are stored in whole seconds: a lastModified of 1234567 ms is kept as 1234000.
    assertEquals(one.lastModified() / 1000 * 1000, song.dateModified);
    assertEquals(song.dateModified, song.dateAdded);

    new File(music, "b.mp3").delete();
    TestHost.mp3(new File(music, "c.mp3"), 40, "Three", "Cy", "Elm");
    TestHost.mp3(new File(music, "d.mp3"), 40, "Four", "Cy", "Elm");
    TestHost.view(activity, null, R.id.rl_scan_audios).performClick();
    TestHost.waitFor(() -> dao().getSongList().size() == 3);
    MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(progress.isShowing());
    // The progress dialog is still open right after the third song lands, reading 3 of 3.
    assertEquals("Scanning… 3/3", progress.getContentView().getText().toString());
    // Five seconds of looper time let the dialog close and both toasts show.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertFalse(progress.isShowing());
    assertTrue(ShadowToast.showedToast("Scan finished"));
    // Three songs are found, and c.mp3 and d.mp3 count as new while a.mp3 does not.
    assertEquals("Found 3 songs, including 2 new songs", ShadowToast.getTextOfLatestToast());
    List<Song> songs = dao().getSongList();
    assertEquals("Four One Three", songs.get(0).title + " " + songs.get(1).title + " " + songs.get(2).title);
    // The same id shows that the unchanged song's row survives the rescan instead of being
    // recreated.
    assertEquals(song.id, songs.get(1).id);
  }
}
