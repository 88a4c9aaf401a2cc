package com.ixsarex.android.gms.cast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small working replacement for the cast library's media status, read from the status a receiver
 * device sends: its media session, player state, stream position (ms), media item, active tracks
 * and queue repeat mode, and whether an ad plays, which the media client sets on it.
 */
public class MediaStatus {
    public static final String PLAYER_STATE_PLAYING = "PLAYING";

    private final long mediaSessionId;
    private final String playerState;
    private final long streamPosition;
    private final MediaInfo mediaInfo;
    private final long[] activeTrackIds;
    private final int repeatMode;
    private boolean playingAd;

    public MediaStatus(JSONObject json) {
        mediaSessionId = json.optLong("mediaSessionId");
        playerState = json.optString("playerState");
        streamPosition = json.optLong("currentTime");
        JSONObject media = json.optJSONObject("media");
        mediaInfo = media == null ? null : new MediaInfo(media);
        JSONArray trackIds = json.optJSONArray("activeTrackIds");
        activeTrackIds = new long[trackIds == null ? 0 : trackIds.length()];
        for (int i = 0; i < activeTrackIds.length; i++) {
            activeTrackIds[i] = trackIds.optLong(i);
        }
        JSONObject queue = json.optJSONObject("queue");
        repeatMode = queue == null ? 0 : queue.optInt("repeatMode");
    }

    public long getMediaSessionId() {
        return mediaSessionId;
    }

    public String getPlayerState() {
        return playerState;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }
}
