/*
 * Tests the Playlists tab list under Robolectric: the smart and "My playlists" sections with their
 * counts, the floating button menu's smart toggle and add dialog, search, sort, swipe refresh, the
 * row menu's Play entry, and the tab's view being recreated. Helpers mirror the details test,
 * except that playlist resolves titles through song, which throws for an unknown title. view waits
 * and then looks up inside the shown tab. icon reads the smart button's private mIcon field by
 * reflection.
 */
package com.obralix.music.ui.playlist.list;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Playlists tab of MainActivity over real MP3 files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaylistFragmentTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private MainActivity activity;

  private void open(String... titles) throws Exception {
    File music = tmp.newFolder("music");
    for (String title : titles) TestHost.mp3(new File(music, title + ".mp3"), 40, title, "Artist", "Album");
    activity = TestHost.launch(music, titles.length, 1);
    TestHost.waitFor(() -> true);
  }

  private static GreenDAOHelper dao() {
    return DataManager.getInstance().getGreenDAOHelper();
  }

  /** A stored playlist holding the named library songs. */
  private static long playlist(String name, String... titles) {
    // System.nanoTime gives each playlist made within a test a larger value than the one before.
    Playlist playlist = new Playlist(null, name, false, System.nanoTime(), 0L);
    dao().savePlayList(playlist);
    List<JoinSongWithPlayList> joins = new ArrayList<>();
    for (String title : titles) {
      JoinSongWithPlayList join = new JoinSongWithPlayList();
      join.setPlaylistId(playlist.getId());
      join.setSongId(song(title).getId());
      joins.add(join);
    }
    dao().saveJoins(joins);
    return playlist.getId();
  }

  private static Song song(String title) {
    // Fails with the missing title instead of saving a join to a null song.
    for (Song song : dao().getSongList()) if (song.title.equals(title)) return song;
    throw new AssertionError(title);
  }

  private View view(int id) throws Exception {
    TestHost.waitFor(() -> true);
    // The lookup always goes through the tab shown at call time.
    return MainActivityTest.shownTab(activity).getView().findViewById(id);
  }

  private String rows() throws Exception {
    return TestHost.texts(view(R.id.rv_playlist));
  }

  private View fab(int id) {
    return activity.fabCreatePlaylist.findViewById(id);
  }

  private int icon() {
    // Reads the private mIcon field by reflection, so a library that renames the field breaks this
    // helper.
    return shadowOf((Drawable) ReflectionHelpers.getField(fab(R.id.fab_smart_playlist), "mIcon")).getCreatedFromResId();
  }

  private MaterialDialog addDialog(String name) {
    fab(R.id.fab_add_playlist).performClick();
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    // Text is set before the positive button is pressed, so the dialog's validation sees this
    // name.
    dialog.getInputEditText().setText(name);
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    return dialog;
  }

  @Test public void listsSmartPlaylistsFirstWithCountsAndTheSmartButtonHidesThem() throws Exception {
    open("Cobalt", "Amber", "Birch");
    dao().addToHistory(song("Amber"));
    dao().addToHistory(song("Birch"));
    playlist("Mine", "Cobalt");
    // Three songs are in "Recently added"; Amber and Birch in history give 2 for both "Most
    // played" and "Recently played"; one song takes the singular "song".
    assertEquals("Smart playlists (3) | Recently added | 3 songs | Most played | 2 songs | Recently played"
        + " | 2 songs | My playlists (1) | Mine | 1 song |", rows());

    fab(R.id.fab_smart_playlist).performClick();
    // Hiding removes the smart rows, but the header stays with a count of 0.
    assertEquals("Smart playlists (0) | My playlists (1) | Mine | 1 song |", rows());
    // While smart rows are hidden, the button offers to show them.
    assertEquals(R.drawable.ic_show_playlist,
        icon());
    fab(R.id.fab_smart_playlist).performClick();
    assertTrue(rows().startsWith("Smart playlists (3) | Recently added"));
    assertEquals(R.drawable.ic_hide_playlist,
        icon());
  }

  @Test public void theAddButtonCreatesANamedPlaylist() throws Exception {
    open("Amber");
    MaterialDialog dialog = addDialog("Road trip");
    assertFalse(dialog.isShowing());
    assertEquals("Road trip", dao().getPlaylistByName("Road trip").getPlaylistName());
    // A new, empty playlist shows "0 song".
    assertTrue(rows().endsWith("My playlists (1) | Road trip | 0 song |"));
  }

  @Test public void anEmptyOrTakenNameIsRefusedAndTheDialogStays() throws Exception {
    open("Amber");
    playlist("Mine");
    MaterialDialog dialog = addDialog("   ");
    assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    dialog.getInputEditText().setText("Mine");
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    // A count of one proves neither refused name was stored.
    assertEquals(1, dao().getPlaylistList(null, false, null).size());
  }

  @Test public void searchSortRefreshAndEmptyView() throws Exception {
    open("Amber");
    playlist("Beta");
    playlist("Alpha");
    view(R.id.ib_song_search).performClick();
    ((TextView) view(R.id.actv_song_search_track)).setText("alp");
    // "alp" finds Alpha, so matching ignores case; the smart header is stripped whether or not it
    // is present.
    assertEquals("My playlists (1) | Alpha | 0 song |", rows().replace("Smart playlists (0) | ", ""));
    ((TextView) view(R.id.actv_song_search_track)).setText("zzz");
    assertEquals(View.VISIBLE, view(R.id.tv_no_data).getVisibility());
    // With no match, the empty view shows and the sort button hides.
    assertEquals(View.GONE, view(R.id.btn_sort_list).getVisibility());
    view(R.id.btn_clear_search_text).performClick();
    assertEquals(View.GONE, view(R.id.tv_no_data).getVisibility());
    assertTrue(rows().endsWith("Alpha | 0 song | Beta | 0 song |"));

    view(R.id.btn_sort_list).performClick();
    ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
    Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
    // The menu's last item reverses the order to Beta before Alpha.
    popup.getOnMenuItemClickListener().onMenuItemClick(menu.getItem(menu.size() - 1));
    assertTrue(rows().endsWith("Beta | 0 song | Alpha | 0 song |"));

    // The raw insert goes around the DAO, so the list does not change until a refresh.
    dao().getWritableDatabase().execSQL("INSERT INTO playlists (name, created) VALUES ('Gamma', 0)");
    assertFalse(rows().contains("Gamma"));
    SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipe_refresh_playlist);
    // onRefresh is called through the private mListener field, since setting refreshing alone does
    // not call it.
    swipe.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    assertTrue(rows().contains("Gamma"));
    // The reload brings in Gamma and stops the spinner.
    assertFalse(swipe.isRefreshing());
  }

  @Test public void theRowMenuPlayPlaysThePlaylistSongs() throws Exception {
    open("Cobalt", "Amber", "Birch");
    playlist("Mine", "Birch", "Amber");
    RecyclerView list = (RecyclerView) view(R.id.rv_playlist);
    // Child 5 is Mine: smart header, three smart rows and the "My playlists" header take children
    // 0 to 4.
    list.getChildAt(5).findViewById(R.id.ib_item_playlist_more).performClick();
    Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
    assertEquals("Play", menu.getItem(0).getTitle().toString());
    shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
    TestHost.waitFor(MusicPlayback::isPlaying);
    List<String> queue = new ArrayList<>();
    for (Song song : MusicPlayback.getPlayingQueue()) queue.add(song.title);
    // Stored as Birch, Amber, the queue plays in name order instead.
    assertEquals("[Amber, Birch]", queue.toString());
  }

  @Test public void aRecreatedTabViewKeepsFollowingChanges() throws Exception {
    open("Amber");
    playlist("Mine");
    Fragment tab = MainActivityTest.shownTab(activity);
    // Detaching and reattaching with commitNow destroys the tab's view and creates a new one.
    activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
    activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
    playlist("Next");
    TestHost.waitFor(() -> true);
    // A playlist saved after the recreation must show in the new view, so the tab still follows
    // changes.
    assertTrue(TestHost.texts(tab.getView().findViewById(R.id.rv_playlist)).endsWith("Mine | 0 song | Next | 0 song |"));
  }
}
