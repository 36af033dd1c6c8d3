/*
 * Tests for the tag editor dialogs opened from the song and album row menus. Each checks that a
 * saved edit reaches the MP3 file (read back with jaudiotagger), the database song list, the
 * playing queue and the shown rows. launch starts MainActivity over a folder and waits for the
 * song list to have rows. openSongDialog taps a row's more button, and pickMenuItem chooses "Edit
 * tags" and returns the DialogFragment by its tag. The write-permission path is driven by hand: a
 * test denies the permission, moves the file away, and later calls grant to deliver
 * onRequestPermissionsResult.
 */
package com.obralix.music.ui.tageditor;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;
import com.obralix.music.utils.storage.StorageAccessHelper;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagEditorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private MainActivity activity;

  @Test public void editSongFromItsMenuWritesFileMediaStoreDbQueueAndShowsSuccess() throws Exception {
    File music = tmp.newFolder("music");
    File file = TestHost.mp3(new File(music, "a.mp3"), 40, "Old Title", "Band", "Disc");
    // These extra tags let the test check that every field is prefilled, and that lyrics the user
    // never touched survive the save.
    tag(file, FieldKey.GENRE, "Rock", FieldKey.LYRICS, "la la", FieldKey.YEAR, "1999", FieldKey.TRACK, "3");
    launch(music);
    RecyclerView rv = MainActivityTest.shownTab(activity).getView().findViewById(R.id.rv_songs);
    // The song is played first so the test can check the playing queue is updated as well.
    rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    TestHost.waitFor(() -> MusicPlayback.getPlayingQueue().size() == 1);

    DialogFragment dialog = openSongDialog(0);
    assertEquals("Old Title", text(dialog, R.id.title1));
    assertEquals("Disc", text(dialog, R.id.title2));
    assertEquals("Band", text(dialog, R.id.artist));
    assertEquals("Rock", text(dialog, R.id.genre));
    assertEquals("1999", text(dialog, R.id.year));
    // image_text holds the track number.
    assertEquals("3", text(dialog, R.id.image_text));
    assertEquals("la la", text(dialog, R.id.lyrics));
    set(dialog, R.id.title1, " New Title ");
    set(dialog, R.id.genre, "Jazz");
    set(dialog, R.id.year, "2001");
    // OK starts the save behind a "Saving changes…" progress dialog. The test then waits for the
    // success toast.
    click(dialog, R.id.btn_ok);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertEquals("Saving changes…", ((MaterialDialog) progress).getTitleView().getText().toString());
    TestHost.waitFor(() -> "Tags saved".equals(ShadowToast.getTextOfLatestToast()));

    assertEquals("Tags saved", ShadowToast.getTextOfLatestToast());
    assertFalse(progress.isShowing());
    assertFalse(dialog.isAdded());
    // The padded " New Title " is trimmed before it is written.
    assertEquals("New Title", read(file, FieldKey.TITLE));
    assertEquals("Jazz", read(file, FieldKey.GENRE));
    assertEquals("2001", read(file, FieldKey.YEAR));
    assertEquals("la la", read(file, FieldKey.LYRICS));
    // The path is no tag: the MEDIA field stays empty.
    assertEquals("", read(file, FieldKey.MEDIA));
    assertEquals("New Title", song().getTitle());
    // The year text is stored as a number in the database.
    assertEquals(2001, song().getYear());
    assertEquals("New Title", MusicPlayback.getPlayingQueue().get(0).getTitle());
    // The row texts are passed as the failure message, so a failed check shows what the list held.
    assertTrue(TestHost.texts(rv), TestHost.texts(rv).contains("New Title"));
  }

  @Test public void editAlbumFromItsMenuWritesEverySongFileOfTheAlbum() throws Exception {
    File music = tmp.newFolder("music");
    File a = TestHost.mp3(new File(music, "a.mp3"), 40, "A", "Band", "Old Album");
    File b = TestHost.mp3(new File(music, "b.mp3"), 40, "B", "Band", "Old Album");
    File other = TestHost.mp3(new File(music, "c.mp3"), 40, "C", "Solo", "Other");
    // Only b carries a genre and year, yet the album dialog below shows both.
    tag(b, FieldKey.GENRE, "Pop", FieldKey.YEAR, "1990");
    launch(music);
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(2);
    TestHost.waitFor(() -> true);
    RecyclerView rv = MainActivityTest.shownTab(activity).getView().findViewById(R.id.rv_albums);
    // The Albums page loads on its own, so the test waits for its two rows.
    TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 2);
    // Album row order is not fixed, so the test finds the "Old Album" row by its text.
    int row = TestHost.texts(rv.getChildAt(0)).contains("Old Album") ? 0 : 1;
    rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ib_item_album_more_list).performClick();
    // Item 1 is "Edit tags" in the album menu too, and its fragment is tagged edit_tag_album.
    DialogFragment dialog = pickMenuItem(1, "edit_tag_album");
    assertEquals("Old Album", text(dialog, com.utility.R.id.title));
    assertEquals("Band", text(dialog, R.id.album_artist));
    assertEquals("Pop", text(dialog, R.id.genre));
    assertEquals("1990", text(dialog, R.id.year));
    set(dialog, com.utility.R.id.title, "New Album");
    set(dialog, R.id.album_artist, "Group");
    set(dialog, R.id.year, "2020");
    click(dialog, R.id.btn_ok);
    TestHost.waitFor(() -> !dialog.isAdded() && TestHost.texts(rv).contains("New Album"));

    for (File f : new File[]{a, b}) {
      assertEquals("New Album", read(f, FieldKey.ALBUM));
      assertEquals("Group", read(f, FieldKey.ALBUM_ARTIST));
      // The new album artist is also written as the artist. Both files end up with genre Pop,
      // including a, which had none.
      assertEquals("Group", read(f, FieldKey.ARTIST));
      assertEquals("2020", read(f, FieldKey.YEAR));
      assertEquals("Pop", read(f, FieldKey.GENRE));
    }
    // A song on another album is not touched.
    assertEquals("Other", read(other, FieldKey.ALBUM));
    assertTrue(TestHost.texts(rv), TestHost.texts(rv).contains("New Album"));
    assertFalse(TestHost.texts(rv), TestHost.texts(rv).contains("Old Album"));
    // The renamed album's row still leads to its files.
    row = TestHost.texts(rv.getChildAt(0)).contains("New Album") ? 0 : 1;
    rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ib_item_album_more_list).performClick();
    assertEquals("New Album", text(pickMenuItem(1, "edit_tag_album"), com.utility.R.id.title));
  }

  @Test public void editWaitsForTheWriteGrantAndRunsWhenItComesBack() throws Exception {
    File music = tmp.newFolder("music");
    File file = TestHost.mp3(new File(music, "a.mp3"), 40, "Old Title", "Band", "Disc");
    launch(music);
    // With the permission denied, a file that cannot be written makes the edit wait for a grant.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    DialogFragment dialog = openSongDialog(0);
    set(dialog, R.id.title1, "New Title");
    // As root every existing file is writable; a file that is not there is not.
    File away = new File(tmp.getRoot(), "a.mp3");
    assertTrue(file.renameTo(away));
    // OK closes the dialog and asks for the permission with REQUEST_WRITE_ACCESS. Nothing is
    // written yet.
    click(dialog, R.id.btn_ok);
    TestHost.waitFor(() -> !dialog.isAdded());
    assertFalse(dialog.isAdded());
    assertEquals(StorageAccessHelper.REQUEST_WRITE_ACCESS, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals("Old Title", read(away, FieldKey.TITLE));

    assertTrue(away.renameTo(file));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The file is back and permission is allowed. Delivering the granted result runs the waiting
    // edit to a full save.
    grant(PackageManager.PERMISSION_GRANTED);
    TestHost.waitFor(() -> "Tags saved".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("New Title", read(file, FieldKey.TITLE));
    assertEquals("New Title", song().getTitle());
  }

  @Test public void songDialogRefusesEmptyTitleClosesWhenUnchangedAndDropsADeniedEdit() throws Exception {
    File music = tmp.newFolder("music");
    File file = TestHost.mp3(new File(music, "a.mp3"), 40, "Old Title", "Band", "Disc");
    launch(music);
    long written = file.lastModified();
    DialogFragment dialog = openSongDialog(0);
    set(dialog, R.id.title1, "   ");
    click(dialog, R.id.btn_ok);
    TestHost.waitFor(() -> true);
    assertEquals("The song title cannot be empty", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isAdded());

    // No genre nor lyrics tag in the file: empty fields count as unchanged.
    set(dialog, R.id.title1, "Old Title");
    // With nothing changed, OK closes the dialog without a save or a new toast: the count stays at
    // the one toast from the empty title.
    click(dialog, R.id.btn_ok);
    TestHost.waitFor(() -> true);
    assertFalse(dialog.isAdded());
    assertEquals(1, ShadowToast.shownToastCount());

    // A denied grant drops the parked edit; a later grant does not run it.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    DialogFragment again = openSongDialog(0);
    set(again, R.id.title1, "New Title");
    File away = new File(tmp.getRoot(), "a.mp3");
    assertTrue(file.renameTo(away));
    click(again, R.id.btn_ok);
    assertTrue(away.renameTo(file));
    // The denied result comes first, so the granted result after it finds nothing to run.
    grant(PackageManager.PERMISSION_DENIED);
    grant(PackageManager.PERMISSION_GRANTED);
    // A no-op task is queued on AsyncTask's serial executor and awaited. Anything queued before it
    // on that executor has finished before get returns.
    FutureTask<Void> queued = new FutureTask<>(() -> null);
    AsyncTask.SERIAL_EXECUTOR.execute(queued);
    queued.get();
    TestHost.waitFor(() -> true);
    assertEquals("Old Title", read(file, FieldKey.TITLE));
    // An unchanged modification time shows the file was never rewritten.
    assertEquals(written, file.lastModified());
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test public void unwritableFileGivesTheFailureToastAndNonNumbersGiveZero() throws Exception {
    File music = tmp.newFolder("music");
    File a = TestHost.mp3(new File(music, "a.mp3"), 40, "A", "Band", "Disc");
    File b = TestHost.mp3(new File(music, "b.mp3"), 40, "B", "Band", "Disc");
    launch(music);
    // A folder where the song's file was: it cannot be opened for writing.
    assertTrue(a.delete() && a.mkdir());
    DialogFragment dialog = openSongDialog(0);
    set(dialog, R.id.title1, "New A");
    click(dialog, R.id.btn_ok);
    TestHost.waitFor(() -> "Could not save the tags".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("Could not save the tags", ShadowToast.getTextOfLatestToast());
    // Even when the save fails, the dialog closes, and the database keeps the old title.
    assertFalse(dialog.isAdded());
    assertEquals("A", song().getTitle());

    DialogFragment second = openSongDialog(1);
    set(second, R.id.year, "soon");
    set(second, R.id.image_text, " 7 ");
    click(second, R.id.btn_ok);
    TestHost.waitFor(() -> "Tags saved".equals(ShadowToast.getTextOfLatestToast()));
    // A padded " 7 " is trimmed and saved as track 7.
    assertEquals("7", read(b, FieldKey.TRACK));
    Song saved = DataManager.getInstance().getGreenDAOHelper().getSongList().get(1);
    // A year that is not a number, "soon", is stored as 0.
    assertEquals(0, saved.getYear());
    assertEquals(7, saved.getTrackNumber());
  }

  private void launch(File music) throws Exception {
    TestHost.start(music);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits for the database and then for the Songs list to show rows, so row 0 has a view holder.
    TestHost.waitFor(() -> !DataManager.getInstance().getGreenDAOHelper().getSongList().isEmpty());
    RecyclerView rv = MainActivityTest.shownTab(activity).getView().findViewById(R.id.rv_songs);
    TestHost.waitFor(() -> rv.getChildCount() > 0);
  }

  private DialogFragment openSongDialog(int row) throws Exception {
    RecyclerView rv = MainActivityTest.shownTab(activity).getView().findViewById(R.id.rv_songs);
    rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ib_item_song_more).performClick();
    // Item 1 of the song row menu is "Edit tags", and its dialog is tagged edit_tag.
    return pickMenuItem(1, "edit_tag");
  }

  /** Taps the popup's item at index and returns the dialog fragment shown under tag. */
  private DialogFragment pickMenuItem(int index, String tag) throws Exception {
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Checking the title first makes a moved menu item fail here, rather than open a different
    // dialog.
    assertEquals("Edit tags", popup.getMenu().getItem(index).getTitle().toString());
    // The item listener is called directly, with the item itself.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    TestHost.waitFor(() -> true);
    return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  /**
   * Stands in for the system's permission callback, using the same request code the activity asked
   * with.
   */
  private void grant(int result) {
    activity.onRequestPermissionsResult(StorageAccessHelper.REQUEST_WRITE_ACCESS,
        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
  }

  private static Song song() {
    // Index 0 is the first song in the database list. Most tests here use a single file.
    return DataManager.getInstance().getGreenDAOHelper().getSongList().get(0);
  }

  private static String text(DialogFragment dialog, int id) {
    return ((EditText) dialog.getView().findViewById(id)).getText().toString();
  }

  private static void set(DialogFragment dialog, int id, String value) {
    ((EditText) dialog.getView().findViewById(id)).setText(value);
  }

  /**
   * Unlike the settings test's click, this does not idle afterwards; callers wait themselves.
   */
  private static void click(DialogFragment dialog, int id) {
    dialog.getView().findViewById(id).performClick();
  }

  private static String read(File file, FieldKey key) throws Exception {
    // getFirst returns "" for a field the tag does not have, as the MEDIA check shows.
    return AudioFileIO.read(file).getTag().getFirst(key);
  }

  /**
   * pairs alternate FieldKey and String values. The edits are written to the file only once, when
   * commit runs after the loop.
   */
  private static void tag(File file, Object... pairs) throws Exception {
    AudioFile audio = AudioFileIO.read(file);
    for (int i = 0; i < pairs.length; i += 2) audio.getTag().setField((FieldKey) pairs[i], (String) pairs[i + 1]);
    audio.commit();
  }
}
