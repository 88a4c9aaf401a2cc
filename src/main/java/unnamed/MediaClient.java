package unnamed;

import android.os.SystemClock;

import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.cast.MediaStatus;
import com.ixsarex.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Client of the media channel on a connection to a receiver device. Each request runs as a task
 * through the api client and ends with a result; the channel's status events reach the listeners
 * through MediaClientCallbacks, after the ad breaks are refreshed with the client's parser.
 */
public class MediaClient {
    final Object lock = new Object();
    final MediaChannel mediaChannel;
    AdBreakParser adBreakParser = new AdBreakParser();
    final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ApiClient apiClient;
    private long statusTime;

    public MediaClient(ApiClient apiClient) {
        this.apiClient = apiClient;
        mediaChannel = new MediaChannel(apiClient.getConnectedClient());
        mediaChannel.setListener(new MediaClientCallbacks(this));
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public MediaStatus getMediaStatus() {
        synchronized (lock) {
            return mediaChannel.getMediaStatus();
        }
    }

    public MediaInfo getMediaInfo() {
        MediaStatus status = getMediaStatus();
        return status == null ? null : status.getMediaInfo();
    }

    /**
     * Notes when the status came, from which the stream position is reckoned while playing.
     */
    void handleStatusUpdate() {
        synchronized (lock) {
            statusTime = SystemClock.elapsedRealtime();
        }
    }

    public long getApproximateStreamPosition() {
        synchronized (lock) {
            MediaStatus status = getMediaStatus();
            if (status == null) {
                return 0;
            }
            long position = status.getStreamPosition();
            return MediaStatus.PLAYER_STATE_PLAYING.equals(status.getPlayerState()) ? position + SystemClock.elapsedRealtime() - statusTime : position;
        }
    }

    public RequestTask load(MediaInfo mediaInfo, LoadRequestOptions options) {
        return apiClient.execute(new LoadMediaTask(this, apiClient, mediaInfo, options));
    }

    public RequestTask requestStatus() {
        return apiClient.execute(new RequestStatusTask(this, apiClient));
    }

    public RequestTask setActiveTrackIds(long[] trackIds) {
        return apiClient.execute(new SetActiveTracksTask(this, apiClient, trackIds));
    }

    /**
     * Sends the custom data to the media session's queue, changing nothing else.
     */
    public RequestTask updateQueue(JSONObject customData) {
        return apiClient.execute(new UpdateQueueTask(this, apiClient, customData));
    }

    /**
     * Sets the queue to repeat all its items, with the custom data.
     */
    public RequestTask repeatQueue(JSONObject customData) {
        return apiClient.execute(new RepeatQueueTask(this, apiClient, customData));
    }

    /**
     * One request, run by the api client on the connected client. Its result is set from the
     * device's answer, or as failed when the request could not be sent.
     */
    public abstract class RequestTask {
        final MediaChannel.RequestCallback requestCallback = (statusCode, customData) -> setResult(new RequestResult(new Status(statusCode), customData));
        private RequestResult result;

        RequestTask(ApiClient apiClient) {
        }

        protected abstract void execute(ConnectedClient client);

        void setResult(RequestResult result) {
            this.result = result;
        }

        RequestResult createFailedResult(Status status) {
            return new RequestResult(status, null);
        }

        /**
         * Null until the request ended.
         */
        public RequestResult getResult() {
            return result;
        }
    }

    public static final class RequestResult {
        private final Status status;
        private final JSONObject customData;

        RequestResult(Status status, JSONObject customData) {
            this.status = status;
            this.customData = customData;
        }

        public Status getStatus() {
            return status;
        }

        public JSONObject getCustomData() {
            return customData;
        }
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onAdBreakStatusUpdated();
    }
}
