/*
 * Stores the music library in a local SQLite database through SQLiteOpenHelper and answers every
 * list the screens show. Read queries share one WHERE fragment, built by libraryFilter and
 * shortSongFilter, and each piece appends its placeholder values to the same args list, so the
 * pieces must be joined in the same order as their values. Writes that touch several tables run in
 * one transaction and post their AppEvent on the default EventBus after it ends. Only
 * replaceSongList adds songs and folders; other writes update or delete rows by id.
 */
package com.obralix.music.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's own SQLite database (no code generation; values go in as parameters): songs (cursor_id
 * = MediaStore _ID; ids kept by path across rescans, so playlists survive), folders with an
 * excluded flag, playlists and their songs, play history and played positions.
 * Library queries leave out excluded songs, songs in excluded folders and, while
 * AppPreferences.isHideSongEnabled, songs shorter than getHideSongDelay ms. Playlist, history
 * and song-record writes post an AppEvent (named on each method); replaceSongList and
 * setFolderExcluded post none (their callers post SONG_LIST_CHANGED).
 */
public class GreenDAOHelper extends SQLiteOpenHelper {
    /**
     * Database file name; SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, not in the constructor.
     */
    private static final String DB_NAME = "music.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file runs
     * onCreate, and a higher number runs onUpgrade on the existing file.
     */
    private static final int DB_VERSION = 1;

    /**
     * Kept only to read the short-song preferences each time a library query is built.
     */
    private final Context context;

    public GreenDAOHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // data holds the file path and is UNIQUE, and replaceSongList matches rescanned songs on
        // it to keep their ids. The two exclude columns default to 0 and are never part of
        // songValues, so a rescan leaves them as stored.
        db.execSQL("CREATE TABLE songs (id INTEGER PRIMARY KEY AUTOINCREMENT, cursor_id INTEGER,"
                + " album_id INTEGER, artist_id INTEGER, folder_id INTEGER, title TEXT, album_name TEXT,"
                + " artist_name TEXT, data TEXT UNIQUE, name_file TEXT, year INTEGER, track_number INTEGER,"
                + " duration INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " exclude INTEGER NOT NULL DEFAULT 0, exclude_only_song_list INTEGER NOT NULL DEFAULT 0)");
        // path is UNIQUE: one row per song directory, created only by folderId during a scan;
        // excluded is read by libraryFilter and isExcludeFolder.
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " path TEXT UNIQUE, created INTEGER, excluded INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " favorite INTEGER NOT NULL DEFAULT 0, created INTEGER, modified INTEGER)");
        // The UNIQUE pair lets saveJoins insert with CONFLICT_IGNORE, so a song sits in a playlist
        // at most once; the AUTOINCREMENT id grows with each added pair and gives the order-added
        // sorting of playlist songs.
        db.execSQL("CREATE TABLE playlist_songs (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " song_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, UNIQUE (song_id, playlist_id))");
        // song_id is the key, so each song has at most one history row, which addToHistory creates
        // and then counts up.
        db.execSQL("CREATE TABLE history (song_id INTEGER PRIMARY KEY, last_played INTEGER,"
                + " play_count INTEGER NOT NULL DEFAULT 0)");
        // One row per song, overwritten by savePlayedPosition with INSERT OR REPLACE. None of
        // these tables declares foreign keys, so deleteSongRows clears a song's rows by hand.
        db.execSQL("CREATE TABLE played_positions (song_id INTEGER PRIMARY KEY, position INTEGER)");
    }

    /**
     * Runs only when DB_VERSION rises above the version stored in an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---------------------------------------------------------------- songs

    /** Every stored song, library filters not applied, by title. */
    public List<Song> getSongList() {
        // s.id breaks ties between equal titles, so the order stays the same from call to call.
        return querySongs("SELECT s.* FROM songs s ORDER BY s.title COLLATE NOCASE, s.id",
                new ArrayList<>());
    }

    /** The Songs tab: library songs whose title or artist contains search (null/empty = all). */
    public List<Song> getSongList(SongSort sort, boolean desc, String search) {
        List<String> args = new ArrayList<>();
        // exclude_only_song_list hides a song from this tab only; the album, artist, folder,
        // playlist and history queries do not test it. libraryFilter may add the hide delay to
        // args first, which matches its placeholder coming before the search placeholders.
        String where = libraryFilter(args) + " AND s.exclude_only_song_list = 0";
        // Null, empty or whitespace-only search adds no condition, so every library song is
        // returned.
        if (!TextUtils.isEmpty(search) && !search.trim().isEmpty()) {
            where += " AND (s.title LIKE ? ESCAPE '\\' OR s.artist_name LIKE ? ESCAPE '\\')";
            // Two values for the two placeholders, title and artist, both from likePattern; for
            // search " a_b " each value is %a\_b%, which matches a literal underscore.
            args.add(likePattern(search));
            args.add(likePattern(search));
        }
        // The ORDER BY text comes only from songOrder's fixed column names, so search text and the
        // delay are the only values passed as parameters.
        return querySongs("SELECT s.* FROM songs s WHERE " + where + " ORDER BY " + songOrder(sort, desc), args);
    }

    /** The stored song with this id, or null. */
    public Song getSong(long id) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(id));
        // id is the primary key, so the list holds zero or one song.
        List<Song> songs = querySongs("SELECT s.* FROM songs s WHERE s.id = ?", args);
        return songs.isEmpty() ? null : songs.get(0);
    }

    /**
     * The album id is added to args before libraryFilter appends the hide delay, which matches the
     * order of their placeholders in the WHERE text.
     */
    public List<Song> getSongListOfAlbum(long albumId, SongSort sort, boolean desc) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(albumId));
        String where = "s.album_id = ? AND " + libraryFilter(args);
        return querySongs("SELECT s.* FROM songs s WHERE " + where + " ORDER BY " + songOrder(sort, desc), args);
    }

    /**
     * Works like getSongListOfAlbum but matches artist_id; args again hold the id first, then any
     * hide delay.
     */
    public List<Song> getSongListOfArtist(long artistId, SongSort sort, boolean desc) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(artistId));
        String where = "s.artist_id = ? AND " + libraryFilter(args);
        return querySongs("SELECT s.* FROM songs s WHERE " + where + " ORDER BY " + songOrder(sort, desc), args);
    }

    /**
     * The songs of one folder, also when the folder is excluded (the exclude screen lists them);
     * hidden short songs are left out.
     */
    public List<Song> getSongListInFolder(long folderId, SongSort sort, boolean desc) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(folderId));
        // The folder's excluded flag is not tested here, but a song's own exclude flag and the
        // short-song filter still apply.
        String where = "s.folder_id = ? AND s.exclude = 0" + shortSongFilter(args);
        return querySongs("SELECT s.* FROM songs s WHERE " + where + " ORDER BY " + songOrder(sort, desc), args);
    }

    /** Stores the tag fields (title, album, artist, year, track) and album/artist ids of a song; posts SONG_LIST_CHANGED. */
    public void updateSong(Song song) {
        // A song without an id has no stored row to update.
        if (song == null || song.id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Null names leave the stored text unchanged, while the ids, year and track number below
        // are always written; path, duration and the exclude flags are never touched.
        if (song.title != null) values.put("title", song.title);
        if (song.albumName != null) values.put("album_name", song.albumName);
        if (song.artistName != null) values.put("artist_name", song.artistName);
        values.put("album_id", song.albumId);
        values.put("artist_id", song.artistId);
        values.put("year", song.year);
        values.put("track_number", song.trackNumber);
        getWritableDatabase().update("songs", values, "id = ?", new String[]{String.valueOf(song.id)});
        // Posted whether or not a row matched the id, because update's row count is not checked.
        post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
    }

    /** Removes a song with its playlist places, history and position; posts SONG_DELETED. */
    public void deleteSong(Song song) {
        if (song == null || song.id == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The song's rows and the folder cleanup commit together; if either throws, endTransaction
        // rolls both back and the event below is not reached.
        db.beginTransaction();
        try {
            deleteSongRows(db, song.id);
            // Drops the folder if this was its last song, together with its excluded flag; a later
            // scan that finds songs there again creates a new row with excluded 0.
            db.execSQL("DELETE FROM folders WHERE id NOT IN (SELECT folder_id FROM songs)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted after endTransaction, so subscribers that read the database see the committed
        // state.
        post(new AppEvent(AppEventType.SONG_DELETED));
    }

    /**
     * Replaces the library with a scan result: a song keeps its id when its path was known, new
     * paths are added, missing ones removed (with their playlist places, history and position).
     * Folders come from the paths and keep their id and excluded flag. Sets id and folderId on the
     * given songs and returns every stored song (getSongList()).
     */
    public List<Song> replaceSongList(List<Song> scanned) {
        // Everything below runs in one transaction: a failure rolls back the whole rescan and
        // nothing is returned.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Stored folders by path; folderId adds each folder it creates, so a directory shared
            // by many scanned songs gets only one row.
            Map<String, Long> folderIds = new HashMap<>();
            try (Cursor c = db.rawQuery("SELECT id, path FROM folders", null)) {
                while (c.moveToNext()) folderIds.put(c.getString(1), c.getLong(0));
            }
            // Stored song ids by path. Matched entries are removed below, so what remains
            // afterwards are the songs the scan no longer found.
            Map<String, Long> oldSongIds = new HashMap<>();
            try (Cursor c = db.rawQuery("SELECT id, data FROM songs", null)) {
                while (c.moveToNext()) oldSongIds.put(c.getString(1), c.getLong(0));
            }
            Set<String> seen = new HashSet<>();
            for (Song song : scanned) {
                // Songs without a path are skipped, and only the first song with a given path is
                // stored; a later duplicate keeps the id and folderId it came with.
                if (song.data == null || !seen.add(song.data)) {
                    continue;
                }
                // Set before songValues so that the row gets the folder's id.
                song.folderId = folderId(db, folderIds, song.data);
                ContentValues values = songValues(song);
                // Example: stored paths a with id 1 and b with id 2, scan [a, c]: a is updated and
                // keeps id 1, c is inserted with a new id, and b's id 2 stays in the map for
                // deletion.
                Long id = oldSongIds.remove(song.data);
                if (id != null) {
                    // Updating in place keeps the id that playlist_songs, history and
                    // played_positions refer to, and keeps the exclude flags, which songValues
                    // leaves out.
                    db.update("songs", values, "id = ?", new String[]{String.valueOf(id)});
                } else {
                    id = db.insert("songs", null, values);
                }
                // Writes the database id back into the caller's Song objects.
                song.id = id;
            }
            // Removes each song the scan no longer found, along with its playlist places, history
            // and position.
            for (Long goneId : oldSongIds.values()) {
                deleteSongRows(db, goneId);
            }
            // Runs after the deletions, so folders left with no songs are removed too.
            db.execSQL("DELETE FROM folders WHERE id NOT IN (SELECT folder_id FROM songs)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Read after the commit: the full unfiltered list by title, not just the scanned songs.
        return getSongList();
    }

    // ---------------------------------------------------------------- albums and artists

    /** Albums of the library songs; sortKey AppPreferences.SORT_NAME/SORT_ARTIST/SORT_YEAR/SORT_NO_OF_TRACKS. */
    public List<Album> getAlbumList(String sortKey, boolean desc, String search) {
        List<String> args = new ArrayList<>();
        String where = libraryFilter(args);
        // Same empty-search rule as the Songs tab; the LIKE test runs on each song before
        // grouping.
        if (!TextUtils.isEmpty(search) && !search.trim().isEmpty()) {
            where += " AND s.album_name LIKE ? ESCAPE '\\'";
            args.add(likePattern(search));
        }
        // Any other or null key sorts by album name.
        String order = AppPreferences.SORT_ARTIST.equals(sortKey) ? "a_artist COLLATE NOCASE"
                : AppPreferences.SORT_YEAR.equals(sortKey) ? "a_year"
                : AppPreferences.SORT_NO_OF_TRACKS.equals(sortKey) ? "a_tracks" : "a_name COLLATE NOCASE";
        // Filters act before GROUP BY, so a_tracks counts only library songs: an album with three
        // songs, one hidden as too short, reports 2. a_year is the highest year among them, and
        // a_name and a_artist come from one of the group's rows. DESC applies to the chosen key
        // only; ties fall back to album name ascending.
        String sql = "SELECT s.album_id AS a_id, s.album_name AS a_name, s.artist_name AS a_artist,"
                + " COUNT(*) AS a_tracks, MAX(s.year) AS a_year FROM songs s WHERE " + where
                + " GROUP BY s.album_id ORDER BY " + order + (desc ? " DESC" : "") + ", a_name COLLATE NOCASE";
        List<Album> albums = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                albums.add(new Album(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4)));
            }
        }
        return albums;
    }

    /** Artists of the library songs; sortKey AppPreferences.SORT_NAME/SORT_NO_OF_ALBUMS/SORT_NO_OF_TRACKS. */
    public List<Artist> getArtistList(String sortKey, boolean desc, String search) {
        List<String> args = new ArrayList<>();
        String where = libraryFilter(args);
        if (!TextUtils.isEmpty(search) && !search.trim().isEmpty()) {
            where += " AND s.artist_name LIKE ? ESCAPE '\\'";
            args.add(likePattern(search));
        }
        // Any other or null key, album-only keys included, sorts by artist name.
        String order = AppPreferences.SORT_NO_OF_ALBUMS.equals(sortKey) ? "r_albums"
                : AppPreferences.SORT_NO_OF_TRACKS.equals(sortKey) ? "r_tracks" : "r_name COLLATE NOCASE";
        // r_albums counts distinct album ids among the artist's library songs, r_tracks counts the
        // songs, and r_album is the lowest album id among them. Grouping is by artist_id, and the
        // name comes from one of the group's rows.
        String sql = "SELECT s.artist_id AS r_id, s.artist_name AS r_name, COUNT(DISTINCT s.album_id) AS r_albums,"
                + " COUNT(*) AS r_tracks, MIN(s.album_id) AS r_album FROM songs s WHERE " + where
                + " GROUP BY s.artist_id ORDER BY " + order + (desc ? " DESC" : "") + ", r_name COLLATE NOCASE";
        List<Artist> artists = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                artists.add(new Artist(c.getLong(0), c.getString(1), c.getInt(2), c.getInt(3), c.getLong(4)));
            }
        }
        return artists;
    }

    // ---------------------------------------------------------------- folders

    /** Every folder (excluded ones too) by name, each with its songs (getSongListInFolder by name). */
    public List<Folder> getFolderList() {
        // Empty WHERE: every folder row, whatever its excluded flag.
        return queryFolders("", new String[0]);
    }

    /** The excluded folders (true) or the others (false), each with its songs. */
    public List<Folder> getFolderList(boolean excluded) {
        return queryFolders(" WHERE excluded = ?", new String[]{excluded ? "1" : "0"});
    }

    /** The folder with this path (with its songs), or null. */
    public Folder getFolderByPath(String path) {
        // path is UNIQUE, so at most one row matches.
        List<Folder> folders = queryFolders(" WHERE path = ?", new String[]{path});
        return folders.isEmpty() ? null : folders.get(0);
    }

    /**
     * True only if a folder with this id exists and is flagged; an unknown id gives false.
     */
    public boolean isExcludeFolder(long folderId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM folders WHERE id = ? AND excluded = 1",
                new String[]{String.valueOf(folderId)}) > 0;
    }

    /** Sets or clears a folder's excluded flag (posts nothing: the caller posts SONG_LIST_CHANGED). */
    public void setFolderExcluded(long folderId, boolean excluded) {
        ContentValues values = new ContentValues();
        values.put("excluded", excluded ? 1 : 0);
        // An unknown id updates nothing. Library queries test the flag through a subquery each
        // time, so the next read reflects the change.
        getWritableDatabase().update("folders", values, "id = ?", new String[]{String.valueOf(folderId)});
    }

    // ---------------------------------------------------------------- playlists

    /**
     * Stored playlists whose name contains search, favorites first; sortKey
     * AppPreferences.SORT_NAME or SORT_DATE_CREATED.
     */
    public List<Playlist> getPlaylistList(String sortKey, boolean desc, String search) {
        List<String> args = new ArrayList<>();
        String where = "";
        if (!TextUtils.isEmpty(search) && !search.trim().isEmpty()) {
            where = " WHERE name LIKE ? ESCAPE '\\'";
            args.add(likePattern(search));
        }
        // Any key other than SORT_DATE_CREATED, null included, sorts by name.
        String order = AppPreferences.SORT_DATE_CREATED.equals(sortKey) ? "created" : "name COLLATE NOCASE";
        // Favorites always come first, whatever desc is; desc reverses only the chosen key, and
        // ties fall to name, then id, ascending.
        return queryPlaylists(where + " ORDER BY favorite DESC, " + order + (desc ? " DESC" : "")
                + ", name COLLATE NOCASE, id", args.toArray(new String[0]));
    }

    public Playlist getPlaylist(long id) {
        List<Playlist> playlists = queryPlaylists(" WHERE id = ?", new String[]{String.valueOf(id)});
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /** The stored playlist with exactly this name, or null. */
    public Playlist getPlaylistByName(String name) {
        // Names are not unique in the schema, so among equal names the lowest id wins.
        List<Playlist> playlists = queryPlaylists(" WHERE name = ? ORDER BY id", new String[]{name});
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /** Inserts (assigning the id) or updates a playlist; posts PLAYLIST_LIST_CHANGED. */
    public void savePlayList(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getPlaylistName());
        values.put("favorite", playlist.getFavorite() ? 1 : 0);
        values.put("created", playlist.getCreated());
        values.put("modified", playlist.getModified());
        // A null or non-positive id means the playlist is not stored yet: insert returns the new
        // row id, which is set on the object. Otherwise the row is updated, which changes nothing
        // if no row has that id.
        if (playlist.getId() == null || playlist.getId() <= 0) {
            playlist.setId(getWritableDatabase().insert("playlists", null, values));
        } else {
            getWritableDatabase().update("playlists", values, "id = ?",
                    new String[]{String.valueOf(playlist.getId())});
        }
        // Posted for inserts and updates alike.
        post(new AppEvent(AppEventType.PLAYLIST_LIST_CHANGED));
    }

    /** Library songs of a playlist, sorted (sort null = the order they were added). */
    public List<Song> getSongListOfPlaylist(long playlistId, SongSort sort, boolean desc) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(playlistId));
        // The playlist id goes into args before libraryFilter's delay, matching placeholder order.
        // Excluded and too-short songs stay in the playlist but are left out of this list.
        String where = "j.playlist_id = ? AND " + libraryFilter(args);
        // With sort null, the join id gives the order the songs were added and desc is ignored.
        return querySongs("SELECT s.* FROM songs s JOIN playlist_songs j ON j.song_id = s.id WHERE " + where
                + " ORDER BY " + (sort == null ? "j.id" : songOrder(sort, desc)), args);
    }

    /** Every song of a playlist, library filters not applied, in the order they were added. */
    public List<Song> getAllSongsOfPlaylist(long playlistId) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(playlistId));
        // Songs removed by deleteSong or a rescan are not listed, because deleteSongRows also
        // deletes their playlist_songs rows.
        return querySongs("SELECT s.* FROM songs s JOIN playlist_songs j ON j.song_id = s.id"
                + " WHERE j.playlist_id = ? ORDER BY j.id", args);
    }

    /**
     * The UNIQUE pair means the count is 0 or 1.
     */
    public boolean isExistSongInPlayList(long songId, long playlistId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM playlist_songs WHERE song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)}) > 0;
    }

    /**
     * Adds songs to playlists (a song already in a playlist is skipped); posts PLAYLIST_CHANGED per
     * playlist, then PLAYLIST_LIST_CHANGED.
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        // Nothing is written or posted for a null or empty list.
        if (joins == null || joins.isEmpty()) {
            return;
        }
        // Insertion-ordered set: each playlist is touched and announced once, in the order it
        // first appears.
        Set<Long> playlistIds = new LinkedHashSet<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (JoinSongWithPlayList join : joins) {
                ContentValues values = new ContentValues();
                values.put("song_id", join.getSongId());
                values.put("playlist_id", join.getPlaylistId());
                // An existing pair hits the UNIQUE constraint and is skipped without error.
                // Example: joins (song 5, list 1), (6, 1), (5, 1) store two rows, touch list 1
                // once and post one PLAYLIST_CHANGED for it, then one PLAYLIST_LIST_CHANGED.
                db.insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                playlistIds.add(join.getPlaylistId());
            }
            for (Long playlistId : playlistIds) {
                // modified becomes now for every playlist named, even when all of its pairs were
                // already stored.
                touchPlaylist(db, playlistId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Events go out after endTransaction; if the transaction threw, the exception leaves the
        // method before any event is posted.
        for (Long playlistId : playlistIds) {
            post(new AppEvent(AppEventType.PLAYLIST_CHANGED, playlistId));
        }
        post(new AppEvent(AppEventType.PLAYLIST_LIST_CHANGED));
    }

    // ---------------------------------------------------------------- history

    /** Records a play: last played time now, play count + 1; posts PLAYLIST_LIST_CHANGED. */
    public void addToHistory(Song song) {
        if (song == null || song.id == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        // Creates the row with count 0 only if it is absent, then the update counts the play: a
        // first play ends with play_count 1, a second with 2. The two statements run without a
        // transaction.
        db.execSQL("INSERT OR IGNORE INTO history (song_id, last_played, play_count) VALUES (?, ?, 0)",
                new Object[]{song.id, now});
        db.execSQL("UPDATE history SET last_played = ?, play_count = play_count + 1 WHERE song_id = ?",
                new Object[]{now, song.id});
        post(new AppEvent(AppEventType.PLAYLIST_LIST_CHANGED));
    }

    /** Recently played library songs, sorted (sort null = last played first). */
    public List<Song> getSongListInHistory(SongSort sort, boolean desc) {
        List<String> args = new ArrayList<>();
        String where = libraryFilter(args);
        // With sort null the newest last_played comes first and desc is ignored.
        return querySongs("SELECT s.* FROM songs s JOIN history h ON h.song_id = s.id WHERE " + where
                + " ORDER BY " + (sort == null ? "h.last_played DESC" : songOrder(sort, desc)), args);
    }

    public long getSongCountInHistory() {
        List<String> args = new ArrayList<>();
        String where = libraryFilter(args);
        // Same join and filters as getSongListInHistory, so this equals the size of that list.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM songs s JOIN history h ON h.song_id = s.id WHERE " + where,
                args.toArray(new String[0]));
    }

    /** Up to limit played library songs, highest play count first (ties: last played first). */
    public List<Song> getMostPlayedSongs(int limit) {
        List<String> args = new ArrayList<>();
        String where = libraryFilter(args);
        // limit is concatenated, not bound; in SQLite a negative LIMIT returns every row. Ties on
        // play count go to the song played most recently.
        return querySongs("SELECT s.* FROM songs s JOIN history h ON h.song_id = s.id WHERE " + where
                + " AND h.play_count > 0 ORDER BY h.play_count DESC, h.last_played DESC LIMIT " + limit, args);
    }

    /** Up to limit library songs, newest dateAdded first. */
    public List<Song> getRecentlyAddedSongs(int limit) {
        List<String> args = new ArrayList<>();
        String where = libraryFilter(args);
        // Equal date_added values fall back to the higher id first.
        return querySongs("SELECT s.* FROM songs s WHERE " + where
                + " ORDER BY s.date_added DESC, s.id DESC LIMIT " + limit, args);
    }

    // ---------------------------------------------------------------- played positions

    /** Remembers where a song was left (ms); 0 or less forgets it. */
    public void savePlayedPosition(Song song, long positionMs) {
        if (song == null || song.id == null) {
            return;
        }
        // Zero or a negative value deletes the row instead of storing it, so an absent row and
        // position 0 mean the same.
        if (positionMs <= 0) {
            getWritableDatabase().delete("played_positions", "song_id = ?", new String[]{String.valueOf(song.id)});
        } else {
            // song_id is the primary key, so INSERT OR REPLACE keeps one row per song.
            getWritableDatabase().execSQL("INSERT OR REPLACE INTO played_positions (song_id, position) VALUES (?, ?)",
                    new Object[]{song.id, positionMs});
        }
    }

    /** Where the song was left (ms), 0 if not remembered. */
    public long getPlayedPosition(Song song) {
        if (song == null || song.id == null) {
            return 0L;
        }
        // MAX over no rows still yields one row holding NULL, which COALESCE turns into 0, so
        // longForQuery always has a value to read.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COALESCE(MAX(position), 0) FROM played_positions WHERE song_id = ?",
                new String[]{String.valueOf(song.id)});
    }

    /**
     * Forgets the positions of every song.
     */
    public void clearSongInPlayedPosition() {
        getWritableDatabase().delete("played_positions", null, null);
    }

    // ---------------------------------------------------------------- helpers

    /** WHERE clause (table alias s) of the songs the library shows; adds its values to args. */
    private String libraryFilter(List<String> args) {
        // Conditions in order: the song's own flag, its folder's flag through a subquery, then the
        // short-song condition. Callers must add to args first any placeholder values that come
        // before this fragment in their SQL.
        return "s.exclude = 0 AND s.folder_id NOT IN (SELECT id FROM folders WHERE excluded = 1)"
                + shortSongFilter(args);
    }

    private String shortSongFilter(List<String> args) {
        // Preferences are read on every query, so a changed setting takes effect on the next list
        // built.
        if (!AppPreferences.isHideSongEnabled(context)) {
            return "";
        }
        // The delay is bound as text; SQLite applies the INTEGER affinity of duration to it, so
        // the comparison is numeric. Example: a delay of 30000 hides a 29999 ms song and shows a
        // 30000 ms one.
        args.add(String.valueOf(AppPreferences.getHideSongDelay(context)));
        return " AND s.duration >= ?";
    }

    /**
     * Maps the sort to a column; NAME, null and any other value fall to title. Example: DURATION
     * with desc gives s.duration DESC, s.title COLLATE NOCASE, s.id, so ties stay ascending by
     * title, then id.
     */
    private static String songOrder(SongSort sort, boolean desc) {
        String column;
        if (sort == SongSort.ALBUM) {
            column = "s.album_name COLLATE NOCASE";
        } else if (sort == SongSort.ARTIST) {
            column = "s.artist_name COLLATE NOCASE";
        } else if (sort == SongSort.DURATION) {
            column = "s.duration";
        } else if (sort == SongSort.DATE_MODIFIED) {
            column = "s.date_modified";
        } else {
            column = "s.title COLLATE NOCASE";
        }
        return column + (desc ? " DESC" : "") + ", s.title COLLATE NOCASE, s.id";
    }

    /**
     * Escapes backslash first, so the backslashes added for % and _ are not doubled, then wraps
     * the text in % for a contains match under ESCAPE. Example: " 100% " becomes %100\%%.
     */
    private static String likePattern(String search) {
        return "%" + search.trim().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    private List<Song> querySongs(String sql, List<String> args) {
        List<Song> songs = new ArrayList<>();
        // args become the bound values in list order, which must match the order of the
        // placeholders in sql.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                songs.add(readSong(c));
            }
        }
        return songs;
    }

    /**
     * Columns are looked up by name, which works because every song query selects s.* only. Null
     * text columns become empty strings, and the two exclude integers become booleans.
     */
    private static Song readSong(Cursor c) {
        Song song = new Song();
        song.id = c.getLong(c.getColumnIndexOrThrow("id"));
        song.cursorId = c.getLong(c.getColumnIndexOrThrow("cursor_id"));
        song.albumId = c.getLong(c.getColumnIndexOrThrow("album_id"));
        song.artistId = c.getLong(c.getColumnIndexOrThrow("artist_id"));
        song.folderId = c.getLong(c.getColumnIndexOrThrow("folder_id"));
        song.title = nonNull(c.getString(c.getColumnIndexOrThrow("title")));
        song.albumName = nonNull(c.getString(c.getColumnIndexOrThrow("album_name")));
        song.artistName = nonNull(c.getString(c.getColumnIndexOrThrow("artist_name")));
        song.data = nonNull(c.getString(c.getColumnIndexOrThrow("data")));
        song.nameFile = nonNull(c.getString(c.getColumnIndexOrThrow("name_file")));
        song.year = c.getInt(c.getColumnIndexOrThrow("year"));
        song.trackNumber = c.getInt(c.getColumnIndexOrThrow("track_number"));
        song.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
        song.dateAdded = c.getLong(c.getColumnIndexOrThrow("date_added"));
        song.dateModified = c.getLong(c.getColumnIndexOrThrow("date_modified"));
        song.exclude = c.getInt(c.getColumnIndexOrThrow("exclude")) != 0;
        song.excludeOnlySongList = c.getInt(c.getColumnIndexOrThrow("exclude_only_song_list")) != 0;
        return song;
    }

    /** Values of a scanned song (its id and exclude flags are left to the table). */
    private static ContentValues songValues(Song song) {
        // Leaves out id and both exclude flags: an update keeps the stored flags and an insert
        // gets their default of 0. data skips nonNull because replaceSongList never passes a null
        // path.
        ContentValues values = new ContentValues();
        values.put("cursor_id", song.cursorId);
        values.put("album_id", song.albumId);
        values.put("artist_id", song.artistId);
        values.put("folder_id", song.folderId);
        values.put("title", nonNull(song.title));
        values.put("album_name", nonNull(song.albumName));
        values.put("artist_name", nonNull(song.artistName));
        values.put("data", song.data);
        values.put("name_file", nonNull(song.nameFile));
        values.put("year", song.year);
        values.put("track_number", song.trackNumber);
        values.put("duration", song.duration);
        values.put("date_added", song.dateAdded);
        values.put("date_modified", song.dateModified);
        return values;
    }

    /**
     * Returns the id of the song's parent directory and creates the folder row the first time a
     * path is seen. Example: /music/rock/a.mp3 gives path /music/rock and name rock; a path with
     * no parent uses /, whose name is empty, so / itself is stored as the name.
     */
    private static long folderId(SQLiteDatabase db, Map<String, Long> folderIds, String songPath) {
        File dir = new File(songPath).getParentFile();
        String path = dir != null ? dir.getPath() : "/";
        Long id = folderIds.get(path);
        if (id == null) {
            File folder = new File(path);
            // File.lastModified gives 0 for a directory it cannot read, and in that case the
            // current time is stored instead.
            long created = folder.lastModified();
            ContentValues values = new ContentValues();
            values.put("name", folder.getName().isEmpty() ? path : folder.getName());
            values.put("path", path);
            values.put("created", created > 0 ? created : System.currentTimeMillis());
            // Inserted within replaceSongList's transaction and cached in the map, so later songs
            // in this directory reuse the id.
            id = db.insert("folders", null, values);
            folderIds.put(path, id);
        }
        return id;
    }

    private List<Folder> queryFolders(String where, String[] args) {
        List<Folder> folders = new ArrayList<>();
        // The excluded flag is not read. For each row another query loads that folder's songs by
        // title while this cursor is still open, so one call costs one query per folder plus one.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, path, created FROM folders" + where
                + " ORDER BY name COLLATE NOCASE, path", args)) {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                folders.add(new Folder(id, c.getString(1), c.getString(2), c.getLong(3),
                        getSongListInFolder(id, SongSort.NAME, false)));
            }
        }
        return folders;
    }

    private List<Playlist> queryPlaylists(String whereAndOrder, String[] args) {
        List<Playlist> playlists = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, name, favorite, created, modified FROM playlists" + whereAndOrder, args)) {
            while (c.moveToNext()) {
                // favorite is stored as 0 or 1.
                playlists.add(new Playlist(c.getLong(0), c.getString(1), c.getInt(2) != 0, c.getLong(3), c.getLong(4)));
            }
        }
        return playlists;
    }

    /**
     * Sets modified to now; called inside the saveJoins transaction.
     */
    private static void touchPlaylist(SQLiteDatabase db, long playlistId) {
        ContentValues values = new ContentValues();
        values.put("modified", System.currentTimeMillis());
        db.update("playlists", values, "id = ?", new String[]{String.valueOf(playlistId)});
    }

    /**
     * Deletes the song and every row keyed by its id; the caller supplies the transaction and
     * removes emptied folders.
     */
    private static void deleteSongRows(SQLiteDatabase db, long songId) {
        String[] args = {String.valueOf(songId)};
        db.delete("songs", "id = ?", args);
        db.delete("playlist_songs", "song_id = ?", args);
        db.delete("history", "song_id = ?", args);
        db.delete("played_positions", "song_id = ?", args);
    }

    /**
     * Turns null text into an empty string, both when storing and when reading.
     */
    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    /**
     * Posts on the default EventBus from the calling thread; each subscriber's thread mode decides
     * where the event is delivered.
     */
    private static void post(AppEvent event) {
        EventBus.getDefault().post(event);
    }
}
