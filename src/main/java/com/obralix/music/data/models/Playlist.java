/*
 * Holds a playlist's metadata and caches its two song lists. getSongList and getSongShowInPlaylist
 * each query GreenDAOHelper through DataManager on first use and keep the result. resetSongList
 * must be called after the playlist's songs change, or stale lists keep being returned. The three
 * methods are synchronized on the instance, so concurrent first calls load each list only once.
 */
package com.obralix.music.data.models;

import com.obralix.music.data.DataManager;

import java.util.List;

/**
 * A playlist. Stored ones have a positive id; -1/-2/-3 are the built-in recently played, most
 * played and recently added lists. Its songs are loaded lazily from the database and kept until
 * resetSongList().
 */
public class Playlist {
    /**
     * Boxed so it can be null before the playlist is stored; queries then use 0 (see idOrZero).
     */
    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    /**
     * Null until first loaded; resetSongList sets it back to null.
     */
    private List<Song> songList;
    private List<Song> songShowInPlaylist;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getPlaylistName() { return playlistName; }
    public void setPlaylistName(String playlistName) { this.playlistName = playlistName; }
    public boolean getFavorite() { return favorite; }
    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }

    /** The name as shown on screen (never null). */
    public String getShowedPlaylistName() {
        return playlistName != null ? playlistName : "";
    }

    /** Every song joined to this playlist, in the order they were added. */
    public synchronized List<Song> getSongList() {
        if (songList == null) {
            // Loaded once, then the same list is returned until resetSongList.
            songList = DataManager.getInstance().getGreenDAOHelper().getAllSongsOfPlaylist(idOrZero());
        }
        return songList;
    }

    /** The songs the library shows (no excluded folders or hidden short songs), playlist order. */
    public synchronized List<Song> getSongShowInPlaylist() {
        if (songShowInPlaylist == null) {
            // Cached separately from songList, so the two lists can differ in content.
            songShowInPlaylist = DataManager.getInstance().getGreenDAOHelper()
                    .getSongListOfPlaylist(idOrZero(), null, false);
        }
        return songShowInPlaylist;
    }

    /** The song whose cover stands for the playlist, or null when it shows no song. */
    public Song getSongAvatar() {
        List<Song> songs = getSongShowInPlaylist();
        // Uses the shown list, not getSongList, so the cover comes from the first song the library
        // shows; an empty list gives null.
        return songs.isEmpty() ? null : songs.get(0);
    }

    /** Drops the loaded songs, so the next call reads them again. */
    public synchronized void resetSongList() {
        // Both caches are cleared together, so neither outlives a change to the playlist.
        songList = null;
        songShowInPlaylist = null;
    }

    private long idOrZero() {
        // A null id, as with an unsaved playlist, is queried as 0.
        return id != null ? id : 0L;
    }
}
