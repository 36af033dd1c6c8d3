/*
 * Immutable EventBus message carrying the player's new state.
 */
package com.obralix.music.events;

import com.obralix.music.player.state.PlayerState;

/**
 * Posted on EventBus when the player starts, pauses or stops.
 */
public class PlaybackEvent {
    private final PlayerState state;

    public PlaybackEvent(PlayerState state) {
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }
}
