package com.ixsarex.android.gms.cast;

/**
 * Small working replacement for the cast library's ad break of a media item: its id, where it
 * starts in the stream and how long it lasts, in milliseconds.
 */
public class AdBreakInfo {
    private final String id;
    private final long playbackPositionInMs;
    private final long durationInMs;

    public AdBreakInfo(String id, long playbackPositionInMs, long durationInMs) {
        this.id = id;
        this.playbackPositionInMs = playbackPositionInMs;
        this.durationInMs = durationInMs;
    }

    public String getId() {
        return id;
    }

    public long getPlaybackPositionInMs() {
        return playbackPositionInMs;
    }

    public long getDurationInMs() {
        return durationInMs;
    }
}
