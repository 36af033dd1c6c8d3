package com.obralix.music.data.models;

/**
 * One song placed in one playlist (a row of the playlist-song join table).
 */
public class JoinSongWithPlayList {
    private Long id;
    private long songId;
    private long playlistId;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getSongId() { return songId; }
    public void setSongId(long songId) { this.songId = songId; }
    public long getPlaylistId() { return playlistId; }
    public void setPlaylistId(long playlistId) { this.playlistId = playlistId; }
}
