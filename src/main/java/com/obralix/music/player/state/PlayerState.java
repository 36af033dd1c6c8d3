package com.obralix.music.player.state;

/**
 * State of the music player, carried by PlaybackEvent.
 */
public enum PlayerState {
    STARTED, PAUSED, STOPPED
}
