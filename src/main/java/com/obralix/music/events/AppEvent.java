/*
 * Immutable EventBus message naming what changed, plus a playlist id that only PLAYLIST_CHANGED
 * uses.
 */
package com.obralix.music.events;

/**
 * App-wide change notice posted on EventBus; PLAYLIST_CHANGED carries the playlist id (0 = none).
 */
public class AppEvent {
    private final AppEventType type;
    private final long playlistId;

    public AppEvent(AppEventType type) {
        // Events without a playlist carry 0.
        this(type, 0L);
    }

    public AppEvent(AppEventType type, long playlistId) {
        this.type = type;
        this.playlistId = playlistId;
    }

    public AppEventType getType() {
        return type;
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
