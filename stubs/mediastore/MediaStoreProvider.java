/*
 * Stand-in for Android's media store provider (authority "media"), which Robolectric does not have.
 * It lists the audio files under one folder given by the host and computes every column the app reads
 * from the files themselves with jaudiotagger. The host (the start example and the tests) registers it
 * with Robolectric and sets the folder; the app itself never names this class.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaStoreProvider extends ContentProvider {
  private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".ogg", ".flac", ".wav"};
  private static final String[] COLUMNS = {
      MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
      MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
      MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK,
      MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
      MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED,
      MediaStore.Audio.Media.IS_MUSIC};

  private static File musicDir;
  /** Ids stay the same for a path, an album name and an artist name while the process runs. */
  private static final Map<String, Long> ids = new HashMap<>();

  static {
    Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
  }

  /** The folder whose audio files make up the store. */
  public static void setMusicDir(File dir) {
    musicDir = dir;
  }

  @Override public boolean onCreate() {
    return true;
  }

  /**
   * Sort order is ignored, giving path order; the real provider sorts as asked.
   */
  @Override public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    String[] columns = projection != null ? projection : COLUMNS;
    MatrixCursor cursor = new MatrixCursor(columns);
    // Every URI yields audio rows, filtered only by a trailing numeric id, whereas the real
    // provider serves albums, artists and other tables by path.
    Long onlyId = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")
        ? ContentUris.parseId(uri) : null;
    for (File file : audioFiles()) {
      Map<String, Object> row = readRow(file);
      if (onlyId != null && !onlyId.equals(row.get(MediaStore.Audio.Media._ID))) continue;
      if (!matches(row, selection, selectionArgs)) continue;
      Object[] values = new Object[columns.length];
      for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
      cursor.addRow(values);
    }
    return cursor;
  }

  /** The files hold the tags: an update after a tag edit re-reads them, so it counts matching rows. */
  @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // The values are never written, unlike the real provider, which stores them in its database.
    Cursor cursor = query(uri, null, selection, selectionArgs, null);
    int count = cursor.getCount();
    cursor.close();
    if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  /** Album art: the embedded picture of the first file of that album. */
  @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    long albumId = ContentUris.parseId(uri);
    for (File file : audioFiles()) {
      Map<String, Object> row = readRow(file);
      if (!Long.valueOf(albumId).equals(row.get(MediaStore.Audio.Media.ALBUM_ID))) continue;
      try {
        Tag tag = AudioFileIO.read(file).getTag();
        Artwork artwork = tag == null ? null : tag.getFirstArtwork();
        if (artwork == null) continue;
        File out = new File(getContext().getCacheDir(), "albumart_" + albumId);
        try (FileOutputStream stream = new FileOutputStream(out)) {
          stream.write(artwork.getBinaryData());
        }
        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
      } catch (Exception e) {
        // a file that can't be read has no art; try the next one
      }
    }
    throw new FileNotFoundException("No album art for " + uri);
  }

  @Override public String getType(Uri uri) {
    return null;
  }

  @Override public Uri insert(Uri uri, ContentValues values) {
    // Nothing is inserted; the real provider adds a row and returns its URI.
    return null;
  }

  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Nothing is deleted; the real provider removes the matching rows and reports how many.
    return 0;
  }

  private static List<File> audioFiles() {
    List<File> files = new ArrayList<>();
    if (musicDir != null) collect(musicDir, files);
    return files;
  }

  private static void collect(File dir, List<File> out) {
    File[] children = dir.listFiles();
    if (children == null) return;
    Arrays.sort(children);
    for (File child : children) {
      if (child.isDirectory()) {
        collect(child, out);
      } else {
        String name = child.getName().toLowerCase();
        for (String ext : AUDIO_EXTENSIONS) {
          if (name.endsWith(ext)) {
            out.add(child);
            break;
          }
        }
      }
    }
  }

  private static synchronized long idFor(String key) {
    Long id = ids.get(key);
    if (id == null) {
      // These ids restart from 1 in each process in first-seen order, unlike the real store, which
      // keeps them in its database.
      id = (long) ids.size() + 1;
      ids.put(key, id);
    }
    return id;
  }

  private static Map<String, Object> readRow(File file) {
    String name = file.getName();
    String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    String artist = MediaStore.UNKNOWN_STRING;
    String album = file.getParentFile().getName();
    int year = 0;
    int track = 0;
    long duration = 0;
    try {
      AudioFile audioFile = AudioFileIO.read(file);
      duration = audioFile.getAudioHeader().getTrackLength() * 1000L;
      Tag tag = audioFile.getTag();
      if (tag != null) {
        title = orDefault(tag.getFirst(FieldKey.TITLE), title);
        artist = orDefault(tag.getFirst(FieldKey.ARTIST), artist);
        album = orDefault(tag.getFirst(FieldKey.ALBUM), album);
        year = toInt(tag.getFirst(FieldKey.YEAR));
        track = toInt(tag.getFirst(FieldKey.TRACK));
      }
    } catch (Exception e) {
      // an unreadable file keeps the names derived from its path
    }
    Map<String, Object> row = new HashMap<>();
    row.put(MediaStore.Audio.Media._ID, idFor("path:" + file.getAbsolutePath()));
    row.put(MediaStore.Audio.Media.TITLE, title);
    row.put(MediaStore.Audio.Media.ARTIST, artist);
    row.put(MediaStore.Audio.Media.ALBUM, album);
    row.put(MediaStore.Audio.Media.ALBUM_ID, idFor("album:" + album));
    row.put(MediaStore.Audio.Media.ARTIST_ID, idFor("artist:" + artist));
    row.put(MediaStore.Audio.Media.DURATION, duration);
    row.put(MediaStore.Audio.Media.YEAR, year);
    row.put(MediaStore.Audio.Media.TRACK, track);
    row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
    row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
    // Both dates use the file's modified time, while the real store records when it first indexed
    // the file as the date added.
    row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
    row.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
    row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
    return row;
  }

  /** Supports selections of the form "col=? AND col2=?" (spaces optional); others match every row. */
  private static boolean matches(Map<String, Object> row, String selection, String[] args) {
    if (selection == null || args == null) return true;
    String[] terms = selection.split("(?i)\\s+AND\\s+");
    int arg = 0;
    for (String term : terms) {
      String[] parts = term.split("=");
      if (parts.length != 2 || !parts[1].trim().equals("?") || arg >= args.length) continue;
      Object value = row.get(parts[0].trim());
      if (value == null || !String.valueOf(value).equals(args[arg++])) return false;
    }
    return true;
  }

  private static String orDefault(String value, String fallback) {
    return value == null || value.trim().isEmpty() ? fallback : value;
  }

  private static int toInt(String value) {
    try {
      return Integer.parseInt(value.trim().split("/")[0]);
    } catch (Exception e) {
      return 0;
    }
  }
}
