/*
 * Support shared by the Robolectric tests. It builds tagged silent MP3s and sets up the media
 * store provider, permissions, media-player lengths and MusicService over a folder. start must run
 * before an activity is built; launch wraps start, activity setup and the wait for the first scan.
 * waitFor is how tests let main-looper work and background threads progress. texts, view and pick
 * read or tap what is shown.
 */
package com.obralix.music;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;

import mediastore.MediaStoreProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: the media store over a music folder, granted
 * permissions, a media player that knows each file's length, and the created playback service.
 */
public final class TestHost {
  private TestHost() {
  }

  /** Writes a silent MP3 of the given length (about 26 ms a frame) with the given tags. */
  public static File mp3(File file, int frames, String title, String artist, String album)
      throws Exception {
    // The parent may already exist; the result of mkdirs is not needed.
    file.getParentFile().mkdirs();
    byte[] frame = new byte[417];
    frame[0] = (byte) 0xFF;
    frame[1] = (byte) 0xFB;
    frame[2] = (byte) 0x90;
    frame[3] = (byte) 0x64;
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Every frame is the same buffer, so the length grows linearly: 80 frames give the 2000 ms
      // MediaScannerTest expects, and 240 frames the 6000 ms in MusicServiceTest.
      for (int i = 0; i < frames; i++) out.write(frame);
    }
    AudioFile audio = AudioFileIO.read(file);
    // A file of bare frames has no tag yet, so one is created before the fields are set; commit
    // writes it into the file.
    Tag tag = audio.getTagOrCreateAndSetDefault();
    tag.setField(FieldKey.TITLE, title);
    tag.setField(FieldKey.ARTIST, artist);
    tag.setField(FieldKey.ALBUM, album);
    audio.commit();
    return file;
  }

  /** Embeds a 64x48 picture in the song file. */
  public static void addPicture(File file) throws Exception {
    // getTag does not create a tag, so the file must already carry one, as mp3 leaves it.
    AudioFile audio = AudioFileIO.read(file);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // The picture is a blank image of the stated size, encoded as PNG in memory.
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
    Artwork art = ArtworkFactory.getNew();
    art.setBinaryData(png.toByteArray());
    art.setMimeType("image/png");
    art.setPictureType(3);
    audio.getTag().setField(art);
    audio.commit();
  }

  /** Does the host's part over {@code musicDir} and returns the created playback service. */
  public static MusicService start(File musicDir) {
    Application app = RuntimeEnvironment.getApplication();
    // The folder is handed over before the provider is set up under the "media" authority, the one
    // MediaStore content URIs use.
    MediaStoreProvider.setMusicDir(musicDir);
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    // Granted up front so the app's runtime permission checks pass without a dialog.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // From here on, every data source the shadow player meets gets its length from mediaInfo.
    ShadowMediaPlayer.setMediaInfoProvider(TestHost::mediaInfo);
    // A click leaves ButterKnife's clicks off until a posted task runs; a new test starts with them on.
    ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    // The settings screen's network probes go to this machine only.
    System.setProperty("reactivenetwork.host", "http://localhost");
    System.setProperty("countryfetcher.url", "http://localhost/");
    // Only create runs, not onStartCommand; tests call that themselves when they need it.
    return Robolectric.buildService(MusicService.class).create().get();
  }

  private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
    try {
      // DataSource keeps the path in a private field, which is read here by reflection.
      String path = ReflectionHelpers.getField(source, "dataSource");
      int seconds = AudioFileIO.read(new File(path)).getAudioHeader().getTrackLength();
      // The track length is in whole seconds, so 6.3 s becomes 6000 ms; anything under a second is
      // raised to 1000 ms, and the 0 means no preparation delay.
      return new ShadowMediaPlayer.MediaInfo(Math.max(seconds, 1) * 1000, 0);
    } catch (Exception e) {
      // A file that cannot be read as audio still gets a 1000 ms length, so playback never sees an
      // unknown duration.
      return new ShadowMediaPlayer.MediaInfo(1000, 0);
    }
  }

  /** Runs the main looper until the condition holds, letting background work finish. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Runs at most 400 rounds of an idle plus a 25 ms sleep, about 10 s in all; the sleep gives
    // background threads time to post their results. If the condition never holds it just returns,
    // and the caller's assertions fail instead.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    // The last idle delivers whatever the final round posted; with a condition that is already
    // true, this is the only step taken.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The texts of the shown text views under {@code view}, in layout order. */
  public static String texts(View view) {
    StringBuilder out = new StringBuilder();
    collect(view, out);
    // Each text is followed by " | ", so trimming leaves a result such as "Recently played | 3
    // songs |".
    return out.toString().trim();
  }

  private static void collect(View view, StringBuilder out) {
    // An invisible or gone view drops its whole subtree, children included.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(((TextView) view).getText()).append(" | ");
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }

  /**
   * Does the host's part, starts MainActivity, waits until its first scan stored the songs, shows the tab.
   */
  public static MainActivity launch(File musicDir, int songs, int tab) throws Exception {
    start(musicDir);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits for the exact count, so a folder holding more or fewer songs than stated runs out the
    // wait.
    waitFor(() -> DataManager.getInstance().getGreenDAOHelper().getSongList().size() == songs);
    ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(tab);
    return activity;
  }

  /** After idling, the view with this id on the open details screen of that tag, else on the tab. */
  public static View view(MainActivity activity, String detailsTag, int id) throws Exception {
    // Idling first lets pending fragment transactions and tab changes apply before the lookup.
    waitFor(() -> true);
    Fragment details = activity.getSupportFragmentManager().findFragmentByTag(detailsTag);
    // When no fragment has the tag (callers pass null to mean the tab), the shown tab's view is
    // searched.
    return (details != null ? details : MainActivityTest.shownTab(activity)).getView().findViewById(id);
  }

  /** Taps the entry of the shown popup menu; returns the entries offered ("*" after a checked one). */
  public static String pick(String title) {
    Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < menu.size(); i++) {
      // All entries are listed even after the match, so the return shows the whole menu; an album
      // row gives "Play Edit tags".
      titles.append(menu.getItem(i).getTitle()).append(menu.getItem(i).isChecked() ? "* " : " ");
      if (menu.getItem(i).getTitle().toString().equals(title)) {
        // Each entry with the title is tapped; with no match nothing is tapped and only the list
        // comes back.
        menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
      }
    }
    return titles.toString().trim();
  }
}
