/*
 * Exercises PlayerActivity and the player-related Settings entries under Robolectric, through
 * MusicService and the static MusicPlayback facade. startPlaying writes two MP3s, starts the
 * service through TestHost, launches MainActivity, waits for both songs to be stored and plays
 * from index 0; it assigns service and activity, so the tests that need them call it first. Time
 * is simulated: advance idles the main looper for a given span, and turns steps it one task at a
 * time. The tests follow the cover animation against play state and listener cleanup, album art
 * embedded in a song, the sleep timer's alarm and what happens when it fires, and the lock-screen
 * player's overlay permission flow.
 */
package com.obralix.music.ui.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Robolectric's application, used for preferences, the alarm manager, broadcasts and the record
   * of started activities.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private MusicService service;
  private MainActivity activity;

  /** Two songs in the library, the service created, MainActivity shown, the first song playing. */
  private void startPlaying() throws Exception {
    File dir = tmp.newFolder("music");
    TestHost.mp3(new File(dir, "a.mp3"), 400, "Song A", "Artist", "Album");
    TestHost.mp3(new File(dir, "b.mp3"), 400, "Song B", "Artist", "Album");
    service = TestHost.start(dir);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Playing before both songs are stored would hand playSongs a partial list.
    TestHost.waitFor(() -> DataManager.getInstance().getGreenDAOHelper().getSongList().size() == 2);
    List<Song> songs = DataManager.getInstance().getGreenDAOHelper().getSongList(null, false, null);
    // Index 0 of the stored list is Song A, as the now-playing title check confirms.
    MusicPlayback.playSongs(songs, 0, true);
    TestHost.waitFor(() -> true);
  }

  private Fragment settingsTab() throws InterruptedException {
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(5);
    // Lets the pager switch to page 5 before the shown tab is looked up.
    TestHost.waitFor(() -> true);
    return MainActivityTest.shownTab(activity);
  }

  private static void advance(long ms) {
    // Advances the simulated clock and runs every task due within that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Runs the main looper's tasks one by one (animation frames keep coming) until the cover turns. */
  private static boolean turns(View cover) {
    // The 100-task bound makes a cover that never starts animating fail the test instead of
    // looping forever.
    for (int i = 0; i < 100 && cover.getAnimation() == null; i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    return cover.getAnimation() != null;
  }

  @Test public void nowPlayingBarOpensThePlayerWhoseCoverTurnsWhilePlaying() throws Exception {
    startPlaying();
    TextView title = activity.findViewById(R.id.tv_now_playing_title);
    assertEquals("Song A", title.getText().toString());
    activity.findViewById(R.id.ll_now_playing).performClick();
    // Robolectric only records the started intent; the test then builds PlayerActivity from that
    // intent itself.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    View cover = player.get().findViewById(R.id.iv_song_avatar);
    assertTrue(turns(cover));
    service.playOrPause();
    advance(300);
    // After a pause and 300 ms of simulated time, the cover's animation must be cleared.
    assertNull(cover.getAnimation());
    // Exactly one listener means the player registered itself once with the activity's playback
    // listeners.
    assertEquals(1, player.get().getPlaybackListeners().size());
    service.skip(1);
    // The skip updates the now-playing bar in MainActivity, not just the player.
    assertEquals("Song B", title.getText().toString());
    assertTrue(turns(cover));
    player.pause().stop().destroy();
    // Destroying the player must unregister its listener; a leftover one would keep the destroyed
    // activity reachable.
    assertTrue(player.get().getPlaybackListeners().isEmpty());
  }

  /** Whether the image view shows a picture Glide decoded (not a placeholder resource). */
  private static boolean showsPicture(ImageView view) {
    Drawable shown = view.getDrawable();
    // When a TransitionDrawable is shown, its layer 1, the image being faded to, is checked rather
    // than the layer being faded from.
    if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
    return shown instanceof GlideDrawable;
  }

  @Test public void albumRowAndPlayerShowThePictureInsideTheSong() throws Exception {
    File dir = tmp.newFolder("music");
    // Only Song A carries an embedded picture; Song B's album has none.
    TestHost.addPicture(TestHost.mp3(new File(dir, "a.mp3"), 40, "Song A", "Ann", "Road Trip"));
    TestHost.mp3(new File(dir, "b.mp3"), 40, "Song B", "Bob", "Plain");
    activity = TestHost.launch(dir, 2, 2);
    // Row 1 of the album list is the row expected to show Song A's picture.
    ImageView row = ((ViewGroup) TestHost.view(activity, "", R.id.rv_albums)).getChildAt(1)
        .findViewById(R.id.iv_item_album_art);
    TestHost.waitFor(() -> showsPicture(row));
    // The condition is asserted again after waiting, so the test fails if the wait ends without
    // the picture showing.
    assertTrue(showsPicture(row));
    MusicPlayback.playSongs(DataManager.getInstance().getGreenDAOHelper().getSongList(null, false, null), 0, true);
    ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
    ImageView cover = player.get().findViewById(R.id.iv_song_avatar);
    TestHost.waitFor(() -> showsPicture(cover));
    assertEquals("Song A", MusicPlayback.getCurrentSong().title);
    assertTrue(showsPicture(cover));
    MusicPlayback.getService().skip(1);
    TestHost.waitFor(() -> !showsPicture(cover));
    // With Song B, which has no picture, the cover falls back to the default song image resource.
    assertEquals(R.drawable.ic_img_song_default_big, shadowOf(cover.getDrawable()).getCreatedFromResId());
    player.pause().stop().destroy();
  }

  @Test public void sleepTimerSetsTheAlarmThatStopsPlayback() throws Exception {
    startPlaying();
    settingsTab().getView().findViewById(R.id.rl_set_sleep_timer).performClick();
    TestHost.waitFor(() -> true);
    SleepTimerDialog dialog = (SleepTimerDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    SeekBar bar = dialog.getDialog().findViewById(R.id.sb_timer);
    bar.setProgress(30);
    // setProgress does not call onStopTrackingTouch, so the listener is called directly as if the
    // finger had been lifted.
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    // The progress of 30 is read as minutes: 30 × 60 × 1000 = 1,800,000 ms added to a clock that
    // does not move unless the looper is advanced, so the values match exactly.
    long end = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
    assertEquals(end, AppPreferences.getEndTime(app));
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
    assertEquals(end, alarm.getTriggerAtMs());

    dialog.dismiss();
    // One minute of simulated time passes before the dialog is reopened.
    advance(60_000);
    settingsTab().getView().findViewById(R.id.rl_set_sleep_timer).performClick();
    TestHost.waitFor(() -> true);
    dialog = (SleepTimerDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    TextView countdown = dialog.getDialog().findViewById(R.id.tv_timer);
    // Matching only " 28:5" leaves the last digit of the seconds open, so any remaining time from
    // 28:50 to 28:59 passes.
    assertTrue(countdown.getText().toString(), countdown.getText().toString().contains(" 28:5"));

    // The alarm fires: Android delivers its intent to the service.
    Intent quit = shadowOf(alarm.operation).getSavedIntent();
    // The intent saved in the alarm's PendingIntent is handed to onStartCommand directly, with
    // flags 0 and start id 1.
    service.onStartCommand(quit, 0, 1);
    assertFalse(MusicPlayback.isPlaying());
    // Firing clears the stored end time to 0, besides stopping playback and the service.
    assertEquals(0, AppPreferences.getEndTime(app));
    assertTrue(shadowOf(service).isStoppedBySelf());

    // Switching the timer off cancels a set alarm.
    bar = dialog.getDialog().findViewById(R.id.sb_timer);
    // A second setting of 10 minutes goes through the same stop-tracking path.
    bar.setProgress(10);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    // Exactly one alarm is scheduled after the second setting, not two.
    assertEquals(1, alarms.getScheduledAlarms().size());
    dialog.getDialog().findViewById(R.id.sw_duration).performClick();
    // Clicking the duration switch turns the timer off, cancelling the alarm and clearing the end
    // time.
    assertTrue(alarms.getScheduledAlarms().isEmpty());
    assertEquals(0, AppPreferences.getEndTime(app));
  }

  @Test public void lockScreenPlayerOpensOverTheLockScreenOnceAllowed() throws Exception {
    startPlaying();
    // With overlays refused, tapping the entry must ask for the permission instead of turning the
    // feature on.
    ShadowSettings.setCanDrawOverlays(false);
    settingsTab().getView().findViewById(R.id.ll_play_on_screen).performClick();
    Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
    assertFalse(AppPreferences.isLockScreenEnabled(app));

    // The user allows it and comes back.
    ShadowSettings.setCanDrawOverlays(true);
    // Clears the record of started activities so the next lookup sees only what the screen-off
    // receiver starts.
    shadowOf(app).clearNextStartedActivities();
    // The result code is RESULT_CANCELED, yet the feature turns on, so enabling goes by the
    // overlay permission now granted rather than by the result code.
    shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
    assertTrue(AppPreferences.isLockScreenEnabled(app));
    assertTrue(((Checkable) settingsTab().getView().findViewById(R.id.tg_play_lockscreen)).isChecked());
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    TestHost.waitFor(() -> true);
    Intent shown = shadowOf(app).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), shown.getComponent().getClassName());
    // The started player is told through this extra to show over the lock screen.
    assertTrue(shown.getBooleanExtra(PlayerActivity.EXTRA_SHOW_WHEN_LOCKED, false));

    // Paused: nothing opens; turned off: the screen receiver is gone.
    service.playOrPause();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    TestHost.waitFor(() -> true);
    // While paused, screen off must start nothing.
    assertNull(shadowOf(app).getNextStartedActivity());
    settingsTab().getView().findViewById(R.id.ll_play_on_screen).performClick();
    TestHost.waitFor(() -> true); // re-enables clicks
    // The second tap turns the feature off and unregisters the screen-off receiver.
    assertFalse(AppPreferences.isLockScreenEnabled(app));
    assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
  }
}
