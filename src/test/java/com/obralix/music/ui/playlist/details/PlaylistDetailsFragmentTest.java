/*
 * Checks the playlist details screen opened from the Playlists tab under Robolectric, over real
 * MP3 files. open writes one MP3 per title and launches MainActivity, playlist stores a playlist
 * and its song joins directly through the DAO, and openRow taps the matching row and waits for the
 * fragment in fr_playlist_details. popup and saveAs then drive the details' overflow menu and its
 * save-as dialog. The h2000dp qualifier gives a 2000dp-tall screen, so more rows fit and exist as
 * RecyclerView children that index lookups can reach.
 */
package com.obralix.music.ui.playlist.details;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A playlist opened from the Playlists tab of MainActivity, over real MP3 files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaylistDetailsFragmentTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private MainActivity activity;

  private void open(String... titles) throws Exception {
    File music = tmp.newFolder("music");
    for (String title : titles) TestHost.mp3(new File(music, title + ".mp3"), 40, title, "Artist", "Album");
    // One call per test, since the music folder name can only be created once in the
    // TemporaryFolder.
    activity = TestHost.launch(music, titles.length, 1);
    TestHost.waitFor(() -> true);
  }

  private static GreenDAOHelper dao() {
    return DataManager.getInstance().getGreenDAOHelper();
  }

  private static long playlist(String name, String... titles) {
    // The id starts null, and greenDAO fills it in on save, so getId is read only after
    // savePlayList.
    Playlist playlist = new Playlist(null, name, false, 0L, 0L);
    dao().savePlayList(playlist);
    List<JoinSongWithPlayList> joins = new ArrayList<>();
    // Joins follow the order of the titles argument, which the copy check relies on ([Cobalt,
    // Amber]); a title with no song adds nothing, and a title shared by several songs adds one
    // join each.
    for (String title : titles) {
      for (Song song : dao().getSongList()) {
        if (!song.title.equals(title)) continue;
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(playlist.getId());
        join.setSongId(song.getId());
        joins.add(join);
      }
    }
    dao().saveJoins(joins);
    return playlist.getId();
  }

  /** Taps the playlist row showing this name and returns the opened details screen. */
  private View openRow(String name) throws Exception {
    TestHost.waitFor(() -> true);
    RecyclerView rows = activity.findViewById(R.id.rv_playlist);
    for (int i = 0; i < rows.getChildCount(); i++) {
      // The loop does not stop at the first match and clicks every row whose text starts with the
      // name followed by the " |" separator, so "Mine" does not match a row such as "Mine 2".
      if (TestHost.texts(rows.getChildAt(i)).startsWith(name + " |")) rows.getChildAt(i).performClick();
    }
    TestHost.waitFor(() -> details() != null);
    return details();
  }

  private View details() {
    PlaylistDetailsFragment fragment = (PlaylistDetailsFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.fr_playlist_details);
    // Null when the fragment is gone or has no view; the tests use this to detect a closed details
    // screen.
    return fragment == null ? null : fragment.getView();
  }

  private static String titles(List<Song> songs) {
    List<String> titles = new ArrayList<>();
    for (Song song : songs) titles.add(song.title);
    // List.toString gives the bracketed, comma-separated form, such as "[Amber, Birch]".
    return titles.toString();
  }

  /** Taps an entry of the details' popup menu. */
  private void popup(View details, int id) throws Exception {
    details.findViewById(R.id.ib_pl_detail_more).performClick();
    // Robolectric's application shadow keeps the latest PopupWindow, which is the menu opened by
    // the click above.
    PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
    popup.getContentView().findViewById(id).performClick();
    TestHost.waitFor(() -> true);
  }

  private MaterialDialog saveAs(View details, String name) throws Exception {
    popup(details, R.id.menu_save_as);
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    // With a null name, the dialog keeps its own prefilled text, which is "Copy of Mine" in the
    // save-as test.
    if (name != null) dialog.getInputEditText().setText(name);
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    return dialog;
  }

  @Test public void aRowOpensItsSongsInTheSongSortToPlayShuffleAndCloseOnBack() throws Exception {
    open("Cobalt", "Amber", "Birch");
    playlist("Mine", "Cobalt", "Amber", "Birch");
    View details = openRow("Mine");
    // The create-playlist button is hidden while details are open and comes back after back.
    assertEquals(View.GONE, activity.fabCreatePlaylist.getVisibility());
    RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
    // Stored as Cobalt, Amber, Birch, the songs are shown in the library's song sort: Amber,
    // Birch, Cobalt.
    assertTrue(TestHost.texts(songs).matches("Amber .*Birch .*Cobalt .*"));

    songs.getChildAt(1).performClick();
    TestHost.waitFor(MusicPlayback::isPlaying);
    assertEquals("Birch", MusicPlayback.getCurrentSong().title);
    // Tapping child 1 plays Birch, and the queue holds the playlist in its shown order.
    assertEquals("[Amber, Birch, Cobalt]", titles(MusicPlayback.getPlayingQueue()));

    popup(details, R.id.menu_shuffle_all);
    assertEquals(MusicService.SHUFFLE_ON, MusicPlayback.getService().getShuffleMode());
    assertEquals(3, MusicPlayback.getPlayingQueue().size());

    activity.onBackPressed();
    TestHost.waitFor(() -> true);
    // Back closes the details rather than leaving the app or switching tab.
    assertNull(details());
    assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());
  }

  @Test public void saveAsCopiesTheSongsIntoANewPlaylistAndClosesTheDetails() throws Exception {
    open("Cobalt", "Amber", "Birch");
    playlist("Mine", "Cobalt", "Amber");
    MaterialDialog dialog = saveAs(openRow("Mine"), null);
    TestHost.waitFor(() -> details() == null);
    // A valid name closes both the dialog and the details screen.
    assertFalse(dialog.isShowing());
    assertNull(details());
    assertEquals("Playlist copied", ShadowToast.getTextOfLatestToast());
    long copy = dao().getPlaylistByName("Copy of Mine").getId();
    // The copy keeps the source playlist's order, which differs from the sorted display.
    assertEquals("[Cobalt, Amber]", titles(dao().getAllSongsOfPlaylist(copy)));
  }

  @Test public void saveAsFromASmartPlaylistRefusesEmptyAndTakenNames() throws Exception {
    open("Cobalt", "Amber", "Birch");
    playlist("Mine");
    View details = openRow("Recently added");
    // A smart playlist offers no add button.
    assertEquals(View.GONE, details.findViewById(R.id.ib_pl_detail_add).getVisibility());
    MaterialDialog dialog = saveAs(details, " ");
    // A name made only of spaces counts as empty, and the dialog stays open.
    assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    dialog.getInputEditText().setText("Mine");
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    // A name already used by a stored playlist is refused the same way.
    assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    dialog.getInputEditText().setText("Fresh");
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    TestHost.waitFor(() -> details() == null);
    // "Recently added" held all three library songs, and the new playlist gets all three.
    assertEquals(3, dao().getAllSongsOfPlaylist(dao().getPlaylistByName("Fresh").getId()).size());
  }

  @Test public void addSongsTicksLibrarySongsIntoThePlaylistAndTheDetailsReload() throws Exception {
    open("Cobalt", "Amber", "Birch");
    long id = playlist("Mine", "Cobalt");
    View details = openRow("Mine");
    details.findViewById(R.id.ib_pl_detail_add).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // The playlist id travels to the add screen as the PLAYLIST_ID long extra.
    assertEquals(id, intent.getLongExtra("PLAYLIST_ID", 0));
    PlaylistAddSongActivity add = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
    ListView list = add.findViewById(R.id.lv_add_song);
    // The add list shows library songs by title, so positions 0 and 2 below are Amber and Cobalt.
    assertEquals("Amber | Birch | Cobalt |", TestHost.texts(list));
    list.setItemChecked(0, true);
    list.setItemChecked(2, true);
    add.findViewById(R.id.btn_add_song_save).performClick();
    assertTrue(add.isFinishing());
    // Cobalt was already in the playlist, so only Amber is appended and Cobalt appears once.
    assertEquals("[Cobalt, Amber]", titles(dao().getAllSongsOfPlaylist(id)));
    TestHost.waitFor(() -> true);
    // The still-open details view reloads to show the added song in sort order.
    assertTrue(TestHost.texts(details.findViewById(R.id.rv_pl_detail)).matches("Amber .*Cobalt .*"));
  }

  @Test public void smartPlaylistsFollowTheSongSortDirectionLikeStoredOnes() throws Exception {
    open("Cobalt", "Amber", "Birch");
    dao().addToHistory(dao().getSongList().get(0));
    dao().addToHistory(dao().getSongList().get(1));
    // With false, the name sort shows Amber, Birch, Cobalt.
    AppPreferences.setSongSort(activity, SongSort.NAME, false);
    RecyclerView songs = openRow("Recently added").findViewById(R.id.rv_pl_detail);
    assertTrue(TestHost.texts(songs).matches("Amber .*Birch .*Cobalt .*"));
    // The preference changes before back, so the next opened playlist reads the new direction.
    AppPreferences.setSongSort(activity, SongSort.NAME, true);
    activity.onBackPressed();
    songs = openRow("Most played").findViewById(R.id.rv_pl_detail);
    // With true, the two history songs in "Most played" show in reverse name order, Birch before
    // Amber.
    assertTrue(TestHost.texts(songs).matches("Birch .*Amber .*"));
  }
}
