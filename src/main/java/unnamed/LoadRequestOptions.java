package unnamed;

import org.json.JSONObject;

/**
 * Options of a load request: whether the media plays at once, where it starts (ms), and the app's
 * custom data for the receiver device, or null.
 */
public class LoadRequestOptions {
    private final boolean autoplay;
    private final long playPosition;
    private final JSONObject customData;

    public LoadRequestOptions(boolean autoplay, long playPosition, JSONObject customData) {
        this.autoplay = autoplay;
        this.playPosition = playPosition;
        this.customData = customData;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
