package com.obralix.music.pservices.listeners;

/**
 * Callbacks from the playback service, delivered on the main thread to the listeners registered
 * through MusicPlayback.addPlaybackListener (BaseActivity.addPlaybackListener delegates there).
 */
public interface PlaybackListener {
    /** The service has started and the playback state can be read. */
    void onServiceConnected();

    /** The service has stopped; the playback state is gone. */
    void onServiceDisconnected();

    /** The playing queue was replaced or reordered. */
    void onQueueChanged();

    /** Another song became the current one, or its details changed. */
    void onPlayingMetaChanged();

    /** Playback started or paused. */
    void onPlayStateChanged();

    /** The repeat mode changed (0 off, 1 all, 2 one). */
    void onRepeatModeChanged();

    /** The shuffle mode changed (0 off, 1 on). */
    void onShuffleModeChanged();

    /** Songs were edited in the media store (tags, artwork). */
    void onMediaStoreChanged();
}
