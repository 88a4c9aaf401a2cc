package unnamed;

/**
 * The states of the playback engine.
 */
public enum PlaybackState {
    STATE_NONE,
    STATE_STOPPED,
    STATE_PAUSED,
    STATE_PLAYING,
    STATE_BUFFERING
}
