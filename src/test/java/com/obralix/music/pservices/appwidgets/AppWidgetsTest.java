/*
 * Checks the seven home-screen widget providers end to end under Robolectric. Each test builds a
 * temporary music library with TestHost, lets MediaScanner fill the database and starts the
 * MusicService. It then places one widget of each kind on a shadow AppWidgetManager and reads the
 * rendered views back. A tap is replayed by clicking the widget's view and handing the recorded
 * service intent to the service by hand. Time-based refreshes are driven by advancing the paused
 * main looper. Every test shares the index order of widgets, so views[i], ids[i] and widgets[i]
 * always name the same provider.
 */
package com.obralix.music.pservices.appwidgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.media.MediaScanner;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seven home-screen widgets on Robolectric's home screen, driven by the playback service. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetsTest {
  /**
   * A fresh folder per test holds the generated MP3 files, so each test scans only its own songs.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The shadow acts as the home screen: createWidgets instantiates a provider and runs its update,
   * and getViewFor returns the view last rendered for an id.
   */
  private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
  /**
   * Order matters because tests index views by position: 2 is the 4x2, 3 the 4x5, 4 the 5x1, 5 the
   * 5x2 and 6 the 5x5 widget.
   */
  private final AppWidgetBase[] widgets = {AppWidget_4x1_Card.getInstance(),
      AppWidget_4x1_Classic.getInstance(), AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(),
      AppWidget_5x1.getInstance(), AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
  /**
   * Replaced in the update-broadcast test after the first service is destroyed; tap always
   * delivers to whatever this field holds at the time.
   */
  private MusicService service;
  private List<Song> songs;

  /** "Alpha" (5 s, with a 64x48 picture), "Beta" and "Gamma" (none) in the library; Alpha plays if play. */
  private void start(boolean play) throws Exception {
    File dir = tmp.newFolder("music");
    TestHost.addPicture(TestHost.mp3(new File(dir, "a.mp3"), 200, "Alpha", "Ann", "First"));
    TestHost.mp3(new File(dir, "b.mp3"), 240, "Beta", "Bob", "Second");
    TestHost.mp3(new File(dir, "c.mp3"), 280, "Gamma", "Gil", "Third");
    service = TestHost.start(dir);
    // Scanning runs asynchronously, so the next line polls until all three files are in the
    // database before the list is read.
    new MediaScanner(app, null).start();
    TestHost.waitFor(() -> DataManager.getInstance().getGreenDAOHelper().getSongList().size() == 3);
    // Tests assume index 0 is Alpha and index 1 is Beta, so playing from 0 makes Alpha current at
    // position 1/3.
    songs = DataManager.getInstance().getGreenDAOHelper().getSongList();
    if (play) MusicPlayback.playSongs(songs, 0, true);
  }

  /** Places one of each widget; the home screen shows views(ids)[i] for widgets[i]. */
  private int[] place() {
    int[] ids = new int[widgets.length];
    for (int i = 0; i < widgets.length; i++) {
      // Creates one widget with the provider's own layout and keeps its id; the provider's update
      // has run by the time this returns.
      ids[i] = home.createWidgets(widgets[i].getClass(), widgets[i].getLayoutId(app), 1)[0];
    }
    return ids;
  }

  private View[] views(int[] ids) {
    // Looked up fresh on every call, because a home screen set to recreate views replaces the View
    // objects on each update.
    return Arrays.stream(ids).mapToObj(home::getViewFor).toArray(View[]::new);
  }

  /** Waits till every widget passes the check (a late cover push may still come), then asserts it. */
  private void expect(int[] ids, Predicate<View> check) throws InterruptedException {
    // The wait polls with freshly fetched views; the second pass repeats the check only so a
    // failure reports that widget's texts.
    TestHost.waitFor(() -> Arrays.stream(views(ids)).allMatch(check));
    for (View w : views(ids)) assertTrue(TestHost.texts(w), check.test(w));
  }

  private static int icon(View widget, int id) {
    // Reads the ImageView's private mResource field, the drawable resource id it was last given,
    // because RemoteViews sets icons by id and the view has no getter for it.
    return (Integer) ReflectionHelpers.getField(widget.findViewById(id), "mResource");
  }

  private static Bitmap cover(View widget) {
    // Fails with a cast error if the image holds no bitmap drawable, so it is called only once a
    // cover has been pushed.
    return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.image)).getDrawable()).getBitmap();
  }

  /** Whether every widget shows a cover decoded from res (-1: a bitmap the app drew). */
  private static boolean covers(View[] views, int res) {
    return Arrays.stream(views).allMatch(w -> shadowOf(cover(w)).getCreatedFromResId() == res);
  }

  private static String text(View widget, int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

  /** The user taps the widget's button; the system hands the intent to the running service. */
  private void tap(View widget, int id) throws InterruptedException {
    // Cleared first so the next started service is the one this click sends, not one left over
    // from start or an earlier tap.
    shadowOf(app).clearStartedServices();
    widget.findViewById(id).performClick();
    // Robolectric records the start but never calls the service, so the intent is passed on with
    // flags 0 and start id 1.
    service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    TestHost.waitFor(() -> true);
  }

  private static void advance(long ms) {
    // Moves the paused main looper's clock forward and runs every task that comes due, which fires
    // the widgets' one-second refresh ticks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test public void eachWidgetShowsTheCurrentSong() throws Exception {
    start(true);
    View[] views = views(place());
    for (int i = 0; i < views.length; i++) {
      View w = views[i];
      String name = widgets[i].getWidgetName(), shown = TestHost.texts(w);
      // Texts come back as "title | artist | ...", so a widget showing Alpha by Ann starts with
      // "Alpha | Ann" whatever follows.
      assertTrue(name + ": " + shown, shown.startsWith("Alpha | Ann"));
      assertEquals(name, View.GONE, w.findViewById(R.id.msg_no_selected_song).getVisibility());
      assertEquals(name, R.drawable.ic_pause_widget, icon(w, R.id.button_toggle_play_pause));
      // Only some layouts carry repeat, shuffle, time and position views; findViewById returns
      // null where the layout lacks them.
      if (w.findViewById(R.id.ib_repeat) != null) {
        assertEquals(name, R.drawable.ic_repeat_widget, icon(w, R.id.ib_repeat));
        assertEquals(name, R.drawable.ic_shuffle_widget, icon(w, R.id.ib_shuffle));
      }
      if (w.findViewById(R.id.endTime) != null) {
        // Nothing has played yet and Alpha lasts 5 s, so the start and end times read 0:00 and
        // 0:05.
        assertEquals(name, "0:00 0:05", text(w, R.id.startTime) + " " + text(w, R.id.endTime));
      }
      // One-based: the song at queue index 0 of 3 shows 1/3.
      if (w.findViewById(R.id.position) != null) assertEquals(name, "1/3", text(w, R.id.position));
    }
  }

  @Test public void widgetButtonsDriveTheServiceAndEveryWidgetShowsTheNewState() throws Exception {
    start(true);
    int[] ids = place();
    // Each widget's buttons are tried in turn against one shared service, so each pass starts from
    // the state the previous pass left.
    for (View w : views(ids)) {
      boolean playing = service.isPlaying();
      tap(w, R.id.button_toggle_play_pause);
      assertEquals(!playing, service.isPlaying());
      // A tap while playing pauses and shows the active play icon; a tap while paused resumes and
      // shows the pause icon. For example, playback is running when the first widget is tapped, so
      // every widget must switch to ic_play_widget_active.
      int playIcon = playing ? R.drawable.ic_play_widget_active : R.drawable.ic_pause_widget;
      expect(ids, each -> icon(each, R.id.button_toggle_play_pause) == playIcon);
      int position = service.getPosition();
      tap(w, R.id.button_next);
      // Next wraps at the end of the three-song queue: from position 2 it goes to (2 + 1) % 3 = 0.
      assertEquals((position + 1) % 3, service.getPosition());
      String title = service.getCurrentSong().title;
      // Every placed widget, not just the tapped one, must move to the new title.
      expect(ids, each -> TestHost.texts(each).startsWith(title));
      tap(w, R.id.button_prev);
      assertEquals(position, service.getPosition());
      // Widgets without shuffle and repeat buttons stop here.
      if (w.findViewById(R.id.ib_shuffle) == null) continue;
      int shuffle = service.getShuffleMode(), repeat = service.getRepeatMode();
      tap(w, R.id.ib_shuffle);
      tap(w, R.id.ib_repeat);
      // Shuffle flips between 0 and 1, and repeat cycles through 0, 1, 2 and back; for example,
      // repeat 2 becomes (2 + 1) % 3 = 0.
      assertEquals(1 - shuffle, service.getShuffleMode());
      assertEquals((repeat + 1) % 3, service.getRepeatMode());
      // Shuffle was 0 before the tap, so it is now on and must show the active icon.
      int shuffleIcon = shuffle == 0 ? R.drawable.ic_shuffle_widget_active : R.drawable.ic_shuffle_widget;
      expect(ids, each -> each.findViewById(R.id.ib_shuffle) == null || icon(each, R.id.ib_shuffle) == shuffleIcon);
    }
  }

  @Test public void coverIsTheSongFilesPictureOrTheDefault() throws Exception {
    start(true);
    View[] views = views(place());
    // One second lets the widgets that load their cover on the first tick catch up with those that
    // load it at once.
    advance(1000);
    // Alpha's own 64x48 picture; the smaller widgets draw it rounded into a new bitmap.
    TestHost.waitFor(() -> covers(views, -1));
    assertTrue(covers(views, -1));
    // views[3] is the 4x5 widget and views[6] the 5x5; both keep the picture's own 64x48 size.
    assertEquals(64, cover(views[3]).getWidth());
    assertEquals(48, cover(views[6]).getHeight());
    // Beta has no picture, so after next every widget falls back to the default cover resource.
    tap(views[0], R.id.button_next);
    advance(1000);
    TestHost.waitFor(() -> covers(views, R.drawable.ic_cover_widget));
    assertTrue(covers(views, R.drawable.ic_cover_widget));
  }

  @Test public void setUpDialogPreviewsTheWidgetAndApplyUpdatesIt() throws Exception {
    start(false);
    int[] ids = place();
    View[] views = views(ids);
    // The current song is stored without the service pushing it: the widgets are stale.
    AppPreferences.setCurrentSong(app, songs.get(1));
    // Needed to turn the dialog's size in dp into the preview's width in pixels.
    float density = app.getResources().getDisplayMetrics().density;
    for (int i = 0; i < widgets.length; i++) {
      // The home screen opens the dialog its provider info names, for the new widget's id.
      ActivityInfo info = app.getPackageManager().getReceiverInfo(
          new ComponentName(app, widgets[i].getClass()), PackageManager.GET_META_DATA);
      // The provider info XML is the resource named by the receiver's APPWIDGET_PROVIDER
      // meta-data.
      XmlResourceParser xml = app.getResources().getXml(info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
      while (xml.next() != XmlResourceParser.START_TAG) continue;
      String configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
      // Every configure activity must extend DialogBlurActivity, or the cast fails; it is built
      // with the configure action and the widget's id, as the home screen sends them.
      DialogBlurActivity dialog = (DialogBlurActivity) Robolectric.buildActivity(
          Class.forName(configure).asSubclass(Activity.class), new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
              .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[i])).setup().get();
      View preview = ((ViewGroup) dialog.findViewById(R.id.fl_widget_preview)).getChildAt(0);
      // getSize()[0] is in dp, so the preview's width must equal it times the density, rounded to
      // whole pixels.
      assertEquals(Math.round(dialog.getSize()[0] * density), preview.getLayoutParams().width);
      assertTrue(preview.findViewById(R.id.button_toggle_play_pause) != null);
      dialog.findViewById(R.id.btn_widget_apply).performClick();
      // The home screen keeps a configured widget only on RESULT_OK with that widget's id in the
      // result.
      assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
      assertEquals(ids[i], shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
      assertTrue(dialog.isFinishing());
      // Right after apply, the widget still shows the stale no-song message; the update that apply
      // triggers lands only once the looper runs.
      assertEquals(View.VISIBLE, views[i].findViewById(R.id.msg_no_selected_song).getVisibility());
      // 50 ms lets that update run, so the widget now shows Beta, the stored current song.
      advance(50);
      assertTrue(configure, TestHost.texts(views[i]).startsWith("Beta | Bob"));
    }
  }

  @Test public void setUpDialogWithoutAnIdOrCancelledReturnsCanceledAndSendsNothing() throws Exception {
    // Without an app-widget id, the dialog finishes at once with RESULT_CANCELED.
    Activity noId = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class).setup().get();
    assertTrue(noId.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    Activity dialog = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
    // Cleared so the final check sees only broadcasts sent by cancel.
    shadowOf(app).clearBroadcastIntents();
    dialog.findViewById(R.id.btn_widget_cancel).performClick();
    advance(50);
    assertTrue(dialog.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
  }

  @Test public void withoutASongTheWidgetsShowTheMessageAndNoControls() throws Exception {
    start(false);
    for (View w : views(place())) {
      // The message is the only text: " |" with nothing after it means no title, artist or time is
      // shown.
      assertEquals(app.getString(R.string.widget_no_song) + " |", TestHost.texts(w));
      assertEquals(View.GONE, w.findViewById(R.id.rl_control_music).getVisibility());
    }
  }

  @Test public void playPauseAndRepeatIconsFollowTheService() throws Exception {
    start(true);
    View[] views = views(place());
    // The checks below follow each service call without advancing the looper or waiting.
    service.pause();
    int[] repeatIcons = {R.drawable.ic_repeat_widget, R.drawable.ic_repeatall_widget_active,
        R.drawable.ic_repeatone_widget_active};
    // Four passes visit repeat modes 0, 1, 2 and then 0 again, so the wrap back to the plain icon
    // is checked too.
    for (int k = 0; k < 4; k++) {
      for (View w : views) {
        assertEquals(R.drawable.ic_play_widget_active, icon(w, R.id.button_toggle_play_pause));
        if (w.findViewById(R.id.ib_repeat) != null) {
          // repeatIcons is indexed by the mode: 0 is the plain icon, 1 repeat-all active and 2
          // repeat-one active.
          assertEquals(repeatIcons[service.getRepeatMode()], icon(w, R.id.ib_repeat));
        }
      }
      service.cycleRepeatMode();
    }
  }

  @Test public void coverPushKeepsTheTextsAndButtons() throws Exception {
    // A home screen that rebuilds a widget from the last views it was given.
    home.setAlwaysRecreateViewsDuringUpdate(true);
    start(true);
    int[] ids = place();
    // The 4x1, 4x2 and 5x1 widgets load the cover at once, the others on their first tick.
    for (int[] group : new int[][]{{ids[0], ids[1], ids[2], ids[4]}, {ids[3], ids[5], ids[6]}}) {
      expect(group, w -> shadowOf(cover(w)).getCreatedFromResId() == -1 && TestHost.texts(w).startsWith("Alpha | Ann")
          && icon(w, R.id.button_toggle_play_pause) == R.drawable.ic_pause_widget);
      advance(1000);
    }
  }

  @Test public void oneSecondRefreshAdvancesTheTimeWhilePlaying() throws Exception {
    start(true);
    View[] views = views(place());
    // Ticks at 1000, 2000 and 3000 ms move the elapsed time to 0:03 on the 4x2, 4x5 and 5x2
    // widgets.
    advance(3000);
    for (View w : new View[]{views[2], views[3], views[5]}) assertEquals("0:03", text(w, R.id.startTime));
    // 5x5 shows the progress only: 3 of 5 s.
    assertEquals(60, ((ProgressBar) views[6].findViewById(R.id.pb_playing_song)).getProgress());
  }

  @Test public void serviceRendersPlacedWidgetsWhenItStartsAndOnTheUpdateBroadcast() throws Exception {
    start(false);
    // Stored while no song is playing, so only a render that reads the preferences can show Alpha.
    AppPreferences.setCurrentSong(app, songs.get(0));
    service.onDestroy();
    // Cleared so the next started service is the one that the placed widgets' update asks for.
    shadowOf(app).clearStartedServices();
    int[] ids = place();
    // Placed while no service runs: the update starts it, the widget keeps its layout.
    assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertFalse(TestHost.texts(home.getViewFor(ids[0])).contains("Alpha"));
    // Creating the service runs its onCreate, which must render the widgets already placed.
    service = Robolectric.buildService(MusicService.class).create().get();
    for (View w : views(ids)) assertTrue(TestHost.texts(w).startsWith("Alpha | Ann"));
    // The set-up dialogs' broadcast renders the named widget on the given ids.
    AppPreferences.setCurrentSong(app, songs.get(1));
    // Names the 5x1 widget and gives only its id.
    app.sendBroadcast(new Intent(MusicService.APP_WIDGET_UPDATE)
        .putExtra(MusicService.EXTRA_APP_WIDGET_NAME, widgets[4].getWidgetName())
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ids[4]}));
    View named = home.getViewFor(ids[4]);
    // The equivalence checks both sides: the named widget shows Beta and every other widget still
    // does not.
    expect(ids, w -> (w == named) == TestHost.texts(w).startsWith("Beta | Bob"));
  }
}
