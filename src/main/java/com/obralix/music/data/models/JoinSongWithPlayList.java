/*
 * Mutable bean for one playlist–song join row, holding only the song id and the playlist id.
 */
package com.obralix.music.data.models;

/**
 * One song placed in one playlist (a row of the playlist-song join table).
 */
public class JoinSongWithPlayList {
    private long songId;
    private long playlistId;

    public long getSongId() { return songId; }
    public void setSongId(long songId) { this.songId = songId; }
    public long getPlaylistId() { return playlistId; }
    public void setPlaylistId(long playlistId) { this.playlistId = playlistId; }
}
