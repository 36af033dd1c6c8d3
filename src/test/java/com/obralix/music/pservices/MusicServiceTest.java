/*
 * Drives MusicService under Robolectric with three silent songs of 5, 6 and 7 s. Playback is
 * started through the song list, MusicPlayback and action intents. Time moves by idling the main
 * looper, which the shadow media player follows. Settings rows are toggled through the Settings
 * tab, so a second click turns an option back off. The tests cover position, queue, shuffle and
 * repeat modes, fade, remembered positions, shake skipping and play history.
 */
package com.obralix.music.pservices;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The same application that the shadows and preferences act on.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private MusicService service;
  private MainActivity activity;

  /** Three songs of about 5, 6 and 7 s in the library, the service created, MainActivity shown. */
  private List<Song> start() throws Exception {
    File dir = tmp.newFolder("music");
    for (int i = 0; i < 3; i++) {
      // 200, 240 and 280 frames give lengths of 5000, 6000 and 7000 ms through TestHost's
      // whole-second media info.
      TestHost.mp3(new File(dir, "s" + i + ".mp3"), 200 + 40 * i, "Song " + i, "Artist", "Album");
    }
    // TestHost.start also sets up the media store and permissions, so it must come before the
    // activity is built.
    service = TestHost.start(dir);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TestHost.waitFor(() -> db().getSongList().size() == 3);
    // The list comes back in Song 0, 1, 2 order, which the index-based assertions below rely on.
    return db().getSongList(null, false, null);
  }

  private static GreenDAOHelper db() {
    return DataManager.getInstance().getGreenDAOHelper();
  }

  private static void advance(long ms) {
    // Moves the main looper clock; posted playback work and the shadow player's progress both
    // follow it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private ShadowMediaPlayer player() {
    // The service keeps its MediaPlayer in a private field, reached by reflection to read the
    // shadow's real play state and volume.
    return shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "player"));
  }

  private void send(String action) {
    // Calls onStartCommand directly, as the system would for a started intent, with flags 0 and
    // startId 1.
    service.onStartCommand(new Intent(app, MusicService.class).setAction(action), 0, 1);
  }

  private void setting(int id) throws InterruptedException {
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(5);
    TestHost.waitFor(() -> true);
    MainActivityTest.shownTab(activity).getView().findViewById(id).performClick();
    TestHost.waitFor(() -> true);
  }

  @Test public void playsTheTappedSongAndShufflesAll() throws Exception {
    start();
    // Before anything plays, the stored current song has cursorId -1.
    assertEquals(-1, AppPreferences.getCurrentSong(app).cursorId);
    RecyclerView rows = MainActivityTest.shownTab(activity).getView().findViewById(R.id.rv_songs);
    // Waits until the list has laid out its three rows, so that child 1 is the second song.
    TestHost.waitFor(() -> rows.getChildCount() == 3);
    rows.getChildAt(1).performClick();
    assertTrue(MusicPlayback.isPlaying());
    assertEquals(1, service.getPosition());
    assertEquals(3, MusicPlayback.getPlayingQueue().size());
    assertEquals("Song 1", AppPreferences.getCurrentSong(app).title);
    // Song 1 has 240 frames, about 6.3 s, reported as 6000 ms.
    assertEquals(6000, service.getSongDurationMillis());
    advance(2000);
    // Two seconds of looper time give exactly 2000 ms of progress.
    assertEquals(2000, service.getSongProgressMillis());
    assertEquals("Song 1", ((TextView) activity.findViewById(R.id.tv_now_playing_title)).getText());

    MusicPlayback.shuffleAll(db().getSongList(), true);
    // shuffleAll switches the shuffle mode to 1 and keeps the full queue.
    assertEquals(1, AppPreferences.getShuffleMode(app));
    assertEquals(3, MusicPlayback.getPlayingQueue().size());
    assertTrue(MusicPlayback.isPlaying());
    // The song shuffleAll starts is also written to preferences as the current song.
    assertEquals(MusicPlayback.getCurrentSong().id, AppPreferences.getCurrentSong(app).id);
  }

  @Test public void intentActionsToggleSkipAndSetModes() throws Exception {
    MusicPlayback.playSongs(start(), 0, true);
    // The first toggle pauses and the shadow player really stops; the second toggle resumes.
    send(MusicService.ACTION_TOGGLE_PAUSE);
    assertFalse(MusicPlayback.isPlaying());
    assertFalse(player().isReallyPlaying());
    send(MusicService.ACTION_TOGGLE_PAUSE);
    assertTrue(player().isReallyPlaying());
    send(MusicService.ACTION_NEXT);
    // NEXT moves from Song 0 to Song 1, and PREV moves back.
    assertEquals("Song 1", MusicPlayback.getCurrentSong().title);
    send(MusicService.ACTION_PREV);
    assertEquals("Song 0", MusicPlayback.getCurrentSong().title);
    send(MusicService.ACTION_TOGGLE_SHUFFLE);
    assertEquals(1, AppPreferences.getShuffleMode(app));
    send(MusicService.ACTION_CYCLE_REPEAT);
    assertEquals(1, AppPreferences.getRepeatMode(app));
    // Changing modes does not interrupt playback.
    assertTrue(player().isReallyPlaying());
  }

  @Test public void songEndFollowsTheRepeatMode() throws Exception {
    List<Song> songs = start();
    MusicPlayback.playSongs(songs, 0, true);
    // Song 0 lasts 5000 ms, so 5100 ms passes its end and playback moves to position 1.
    advance(5100);
    assertEquals(1, service.getPosition());
    assertTrue(MusicPlayback.isPlaying());
    MusicPlayback.playSongs(songs, 2, true);
    advance(7100);
    assertEquals(2, service.getPosition());
    // With repeat off, the last song ends in place: the position stays 2 and playback stops.
    assertFalse(MusicPlayback.isPlaying());

    send(MusicService.ACTION_CYCLE_REPEAT); // all
    MusicPlayback.playSongs(songs, 2, true);
    advance(7100);
    // Repeat all (mode 1) wraps the 7000 ms last song round to position 0.
    assertEquals(0, service.getPosition());
    assertTrue(MusicPlayback.isPlaying());

    send(MusicService.ACTION_CYCLE_REPEAT); // one
    assertEquals(2, service.getRepeatMode());
    advance(5100);
    assertEquals(0, service.getPosition());
    assertTrue(MusicPlayback.isPlaying());
    // Repeat one (mode 2) restarts the 5000 ms song 0 at its end, so progress is back under a
    // second.
    assertTrue(service.getSongProgressMillis() < 1000);
    send(MusicService.ACTION_CYCLE_REPEAT);
    // A third cycle returns to off: the modes run 0, 1, 2, 0.
    assertEquals(0, AppPreferences.getRepeatMode(app));
  }

  @Test public void shuffleKeepsTheCurrentSongAndSkipsWrapRound() throws Exception {
    List<Song> songs = start();
    MusicPlayback.playSongs(songs, 0, true);
    service.skip(-1);
    // skip wraps both ways: going back from the first song reaches Song 2, and going forward from
    // the last reaches Song 0.
    assertEquals("Song 2", MusicPlayback.getCurrentSong().title);
    service.skip(1);
    assertEquals("Song 0", MusicPlayback.getCurrentSong().title);
    service.skip(1);
    send(MusicService.ACTION_TOGGLE_SHUFFLE);
    assertEquals(0, service.getPosition());
    // Turning shuffle on moves the current song, Song 1, to position 0 of a reshuffled three-song
    // queue.
    assertEquals("Song 1", MusicPlayback.getCurrentSong().title);
    assertEquals(3, MusicPlayback.getPlayingQueue().size());
    send(MusicService.ACTION_TOGGLE_SHUFFLE);
    assertEquals(1, service.getPosition());
    // Turning shuffle off restores the original order with Song 1 back at position 1, and playback
    // never stopped.
    assertEquals(songs.get(2).id, MusicPlayback.getPlayingQueue().get(2).id);
    assertTrue(player().isReallyPlaying());
    send(MusicService.ACTION_TOGGLE_SHUFFLE);
    MusicPlayback.playSongs(songs, 2, true);
    assertEquals("Song 2", MusicPlayback.getCurrentSong().title);
    // With shuffle on again, playSongs puts the requested song at position 0.
    assertEquals(0, service.getPosition());
  }

  @Test public void aQueueAskedForBeforeTheServiceRunsPlaysWhenItStarts() throws Exception {
    List<Song> songs = start();
    service.onDestroy();
    // Clearing the recorded starts makes the next started service the one that playSongs asks for.
    shadowOf(app).clearStartedServices();
    MusicPlayback.playSongs(songs, 1, true);
    // Without a running service the song becomes current, but nothing plays yet.
    assertFalse(MusicPlayback.isPlaying());
    assertEquals("Song 1", MusicPlayback.getCurrentSong().title);
    Intent intent = shadowOf(app).getNextStartedService();
    // Building the service from that intent and delivering the start command plays the queued
    // position 1.
    service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1).get();
    assertTrue(MusicPlayback.isPlaying());
    assertEquals(1, service.getPosition());

    // A song whose file cannot be opened does not play; the next one does.
    ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(0).data), new IOException("unreadable"));
    MusicPlayback.playSongs(songs, 0, true);
    assertFalse(MusicPlayback.isPlaying());
    service.skip(1);
    // Skipping to song 1, which opens normally, starts playback again.
    assertTrue(MusicPlayback.isPlaying());
  }

  @Test public void fadeVolumeRisesOnPlayAndFallsBeforePause() throws Exception {
    List<Song> songs = start();
    setting(R.id.ll_settings_fade_volume);
    assertTrue(AppPreferences.isFadeVolume(app));
    MusicPlayback.playSongs(songs, 0, true);
    // With fading on, playback starts silent.
    assertEquals(0f, player().getLeftVolume(), 0.01f);
    advance(400);
    // 400 ms in, the volume is partway up.
    assertTrue(player().getLeftVolume() > 0.2f && player().getLeftVolume() < 0.8f);
    advance(800);
    // By 1200 ms it is at full volume.
    assertEquals(1f, player().getLeftVolume(), 0.01f);
    service.playOrPause();
    // A pause reports not playing at once, while the player keeps sounding as the volume falls.
    assertFalse(MusicPlayback.isPlaying());
    advance(400);
    assertTrue(player().isReallyPlaying());
    assertTrue(player().getLeftVolume() < 0.8f);
    advance(800);
    // About 1200 ms after the pause, the player has really stopped.
    assertFalse(player().isReallyPlaying());
  }

  @Test public void rememberedPositionResumesAndIsClearedWhenTurnedOff() throws Exception {
    List<Song> songs = start();
    setting(R.id.sw_remember_played_position);
    assertTrue(AppPreferences.isRememberPlayedPosition(app));
    MusicPlayback.playSongs(songs, 0, true);
    advance(3000);
    service.skip(1);
    service.skip(-1);
    advance(0); // the seek completes
    // Skipping away and back resumes song 0 at the remembered 3000 ms once the seek completes.
    assertEquals(3000, service.getSongProgressMillis());
    advance(2100); // played to its end: forgotten
    // 3000 + 2100 ms passes the 5000 ms end, and a song played to its end has its position
    // forgotten.
    assertEquals(0, db().getPlayedPosition(songs.get(0)));
    advance(1900); // song 1 started 100 ms before the end of the last step
    service.skip(1);
    // Song 1 started at 5000 ms, so the skip stores 2000 ms into it (100 + 1900).
    assertEquals(2000, db().getPlayedPosition(songs.get(1)));
    setting(R.id.sw_remember_played_position);
    // Turning the setting off clears stored positions.
    assertEquals(0, db().getPlayedPosition(songs.get(1)));
  }

  @Test public void aShakeSkipsToTheNextSong() throws Exception {
    List<Song> songs = start();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // The accelerometer must exist before the setting is turned on, so the shake listener can
    // register with it.
    shadowOf(sensors).addSensor(accelerometer);
    setting(R.id.ll_settings_shake_change_song);
    assertTrue(AppPreferences.isShakeToChangeSong(app));
    MusicPlayback.playSongs(songs, 0, true);
    shake(sensors, accelerometer, 30f);
    // A 30 m/s² reading on x counts as a shake and skips to position 1.
    assertEquals(1, service.getPosition());
    shake(sensors, accelerometer, 30f); // the same shake
    advance(1100);
    shake(sensors, accelerometer, 9.8f); // holding still
    // Neither the repeat right after a skip nor a still 9.8 reading a second later moves off
    // position 1.
    assertEquals(1, service.getPosition());
    shake(sensors, accelerometer, 30f);
    // A fresh strong reading after the pause skips again.
    assertEquals(2, service.getPosition());
    setting(R.id.ll_settings_shake_change_song);
    // Turning the setting off unregisters the listener.
    assertTrue(shadowOf(sensors).getListeners().isEmpty());
  }

  private static void shake(SensorManager sensors, Sensor sensor, float x) {
    // Only the x axis moves; y and z stay zero.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(sensor).setValues(new float[]{x, 0f, 0f}).build());
  }

  @Test public void playedSongsFeedRecentlyAndMostPlayed() throws Exception {
    List<Song> songs = start();
    MusicPlayback.playSongs(songs, 1, true);
    advance(1000);
    service.skip(1);
    advance(1000);
    service.skip(-1);
    advance(1000);
    MusicPlayback.playSongs(songs, 0, true);
    service.playOrPause();
    // Pausing and resuming the same song adds no new play.
    service.playOrPause(); // a resume is no new play
    // History lists the most recently played song first.
    assertEquals("Song 0", db().getSongListInHistory(null, false).get(0).title);
    // Song 1 was played twice, at the start and after the skip back, and the others once, so it
    // leads the most played list.
    assertEquals("Song 1", db().getMostPlayedSongs(10).get(0).title);
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(1);
    TestHost.waitFor(() -> true);
    // Tab 1 shows the recently played list holding all three songs.
    assertTrue(TestHost.texts(MainActivityTest.shownTab(activity).getView()).contains("Recently played | 3 songs"));
  }
}
