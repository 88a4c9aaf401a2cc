package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a cast receiver device at the other end of the media client's connection. It
 * reads each media message sent to it (keeping them in messages), keeps the media session that
 * the messages make (loaded media, player state and position, active tracks, queue state, custom
 * data) and answers at once with a status computed from that session (with the queue item it
 * holds preloaded, and playingAd while the position lies in an ad break of the media's custom
 * data), or with an error for a request it cannot serve. While not connected it cannot be sent to.
 */
public class ReceiverDeviceStandIn implements ConnectedClient {
    public final List<JSONObject> messages = new ArrayList<>();
    private MessageReceiver receiver;
    private boolean connected = true;
    private long mediaSessionId;
    private JSONObject media;
    private boolean playing;
    private long position;
    private JSONArray activeTrackIds;
    private JSONObject queue;
    private JSONObject customData;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void setMessageReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void sendMessage(String message) throws IOException {
        if (!connected) {
            throw new IOException("Receiver device not connected");
        }
        try {
            JSONObject request = new JSONObject(message);
            messages.add(request);
            receiver.onMessageReceived(answer(request).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        String type = request.optString("type");
        if (type.equals("LOAD")) {
            JSONObject newMedia = request.optJSONObject("media");
            if (newMedia == null || !newMedia.has("contentId")) {
                return error(request, "LOAD_FAILED");
            }
            mediaSessionId++;
            media = newMedia;
            playing = request.optBoolean("autoplay", true);
            position = request.optLong("currentTime");
            activeTrackIds = new JSONArray();
            queue = new JSONObject().put("currentItemId", 1).put("itemIds", new JSONArray().put(1)).put("repeatMode", 0);
            customData = request.optJSONObject("customData");
        } else if (type.equals("EDIT_TRACKS_INFO") || type.equals("QUEUE_UPDATE")) {
            if (mediaSessionId == 0 || request.optLong("mediaSessionId") != mediaSessionId) {
                return error(request, "INVALID_REQUEST");
            }
            if (type.equals("EDIT_TRACKS_INFO")) {
                activeTrackIds = request.getJSONArray("activeTrackIds");
            } else {
                for (Iterator<String> keys = request.keys(); keys.hasNext();) {
                    String key = keys.next();
                    if (key.equals("currentTime")) {
                        position = request.getLong(key);
                    } else if (key.equals("customData")) {
                        customData = request.getJSONObject(key);
                    } else if (!key.equals("type") && !key.equals("requestId") && !key.equals("mediaSessionId")) {
                        queue.put(key, request.get(key));
                    }
                }
            }
        } else if (!type.equals("GET_STATUS")) {
            return error(request, "INVALID_REQUEST");
        }
        JSONObject answer = new JSONObject().put("type", "MEDIA_STATUS").put("requestId", request.optLong("requestId"));
        if (mediaSessionId != 0) {
            answer.put("status", new JSONObject().put("mediaSessionId", mediaSessionId).put("playerState", playing ? "PLAYING" : "PAUSED")
                    .put("currentTime", position).put("media", media).put("activeTrackIds", activeTrackIds).put("queue", queue)
                    .putOpt("preloadedItemId", preloadedItemId()).putOpt("playingAd", inAdBreak() ? true : null));
            answer.putOpt("customData", customData);
        }
        return answer;
    }

    /**
     * The queue item after the current one, which the device holds preloaded; null after the last.
     */
    private Object preloadedItemId() {
        JSONArray itemIds = queue.optJSONArray("itemIds");
        for (int i = 1; i < itemIds.length(); i++) {
            if (itemIds.optLong(i - 1) == queue.optLong("currentItemId")) {
                return itemIds.opt(i);
            }
        }
        return null;
    }

    /**
     * Whether the position lies in one of the ad breaks that the media's custom data schedules.
     */
    private boolean inAdBreak() {
        JSONObject data = media.optJSONObject("customData");
        JSONArray adBreaks = data == null ? null : data.optJSONArray("adBreaks");
        for (int i = 0; adBreaks != null && i < adBreaks.length(); i++) {
            long start = adBreaks.optJSONObject(i).optLong("position");
            if (position >= start && position < start + adBreaks.optJSONObject(i).optLong("duration")) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(JSONObject request, String type) throws JSONException {
        return new JSONObject().put("type", type).put("requestId", request.optLong("requestId"));
    }
}
