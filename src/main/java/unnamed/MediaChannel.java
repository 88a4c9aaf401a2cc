package unnamed;

import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.cast.MediaStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media channel of a connection to a receiver device. It encodes each media request as a
 * JSON message with a request id of its own, sends it through the connection, and hands the
 * device's answer to that request's callback. A status message becomes the current media status
 * and is told to the listener, with what it changed.
 */
class MediaChannel implements ConnectedClient.MessageReceiver {
    /**
     * Told the answer to one request: status code 0 for a status, 2100 for an error, and the
     * answer's custom data.
     */
    interface RequestCallback {
        void onRequestCompleted(int statusCode, JSONObject customData);
    }

    private final ConnectedClient connection;
    private final Map<Long, RequestCallback> callbacks = new HashMap<>();
    private long lastRequestId;
    private MediaChannelListener listener;
    private JSONObject statusJson;
    private MediaStatus mediaStatus;

    MediaChannel(ConnectedClient connection) {
        this.connection = connection;
        connection.setMessageReceiver(this);
    }

    void setListener(MediaChannelListener listener) {
        this.listener = listener;
    }

    MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    void load(RequestCallback callback, MediaInfo mediaInfo, LoadRequestOptions options) throws IOException {
        Map<String, Object> message = message("LOAD");
        message.put("media", mediaInfo.toJson());
        message.put("autoplay", options.getAutoplay());
        message.put("currentTime", options.getPlayPosition());
        if (options.getCustomData() != null) {
            message.put("customData", options.getCustomData());
        }
        send(message, callback);
    }

    void requestStatus(RequestCallback callback) throws IOException {
        send(message("GET_STATUS"), callback);
    }

    void setActiveTrackIds(RequestCallback callback, long[] trackIds) throws IOException, RequestException {
        Map<String, Object> message = sessionMessage("EDIT_TRACKS_INFO");
        message.put("activeTrackIds", toArray(trackIds));
        send(message, callback);
    }

    /**
     * Sends only the fields that are set: currentItemId other than 0, currentTime other than -1,
     * repeatMode other than -1, and the others when not null.
     */
    void queueUpdate(RequestCallback callback, int currentItemId, long currentTime, long[] itemIds, int repeatMode, String queueName, JSONObject customData) throws IOException, RequestException {
        Map<String, Object> message = sessionMessage("QUEUE_UPDATE");
        if (currentItemId != 0) {
            message.put("currentItemId", currentItemId);
        }
        if (currentTime != -1) {
            message.put("currentTime", currentTime);
        }
        if (itemIds != null) {
            message.put("itemIds", toArray(itemIds));
        }
        if (repeatMode != -1) {
            message.put("repeatMode", repeatMode);
        }
        if (queueName != null) {
            message.put("queueName", queueName);
        }
        if (customData != null) {
            message.put("customData", customData);
        }
        send(message, callback);
    }

    private Map<String, Object> message(String type) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("requestId", ++lastRequestId);
        return message;
    }

    private Map<String, Object> sessionMessage(String type) throws RequestException {
        if (mediaStatus == null) {
            throw new RequestException("No media session");
        }
        Map<String, Object> message = message(type);
        message.put("mediaSessionId", mediaStatus.getMediaSessionId());
        return message;
    }

    private static JSONArray toArray(long[] values) {
        JSONArray array = new JSONArray();
        for (long value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * The callback is kept before sending, as the answer may come before sendMessage returns.
     */
    private void send(Map<String, Object> message, RequestCallback callback) throws IOException {
        Long requestId = (Long) message.get("requestId");
        callbacks.put(requestId, callback);
        try {
            connection.sendMessage(new JSONObject(message).toString());
        } catch (IOException e) {
            callbacks.remove(requestId);
            throw e;
        }
    }

    @Override
    public void onMessageReceived(String message) {
        JSONObject answer;
        try {
            answer = new JSONObject(message);
        } catch (JSONException e) {
            DbLog.error("Unreadable media message", e);
            return;
        }
        boolean isStatus = "MEDIA_STATUS".equals(answer.optString("type"));
        if (isStatus) {
            updateStatus(answer.optJSONObject("status"));
        }
        RequestCallback callback = callbacks.remove(answer.optLong("requestId"));
        if (callback != null) {
            callback.onRequestCompleted(isStatus ? 0 : 2100, answer.optJSONObject("customData"));
        }
    }

    /**
     * A status without media session (none given) clears the current one.
     */
    private void updateStatus(JSONObject status) {
        JSONObject previous = statusJson;
        statusJson = status;
        mediaStatus = status == null ? null : new MediaStatus(status);
        listener.onStatusUpdated();
        if (changed(previous, status, "media")) {
            listener.onMetadataUpdated();
        }
        if (changed(previous, status, "queue")) {
            listener.onQueueStatusUpdated();
        }
        if (changed(previous, status, "preloadedItemId")) {
            listener.onPreloadStatusUpdated();
        }
        if (changed(previous, status, "playingAd")) {
            listener.onAdBreakStatusUpdated();
        }
    }

    private static boolean changed(JSONObject previous, JSONObject status, String key) {
        return !String.valueOf(previous == null ? null : previous.opt(key)).equals(String.valueOf(status == null ? null : status.opt(key)));
    }
}
