/*
 * Asks the media channel to make the session's queue repeat all its items, and ends with the
 * device's answer or a send failure as the task's result.
 */
package unnamed;

import com.ixsarex.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

final class RepeatQueueTask extends MediaClient.RequestTask {
    private MediaClient mediaClient;
    private JSONObject customData;

    RepeatQueueTask(MediaClient mediaClient, ApiClient apiClient, JSONObject customData) {
        mediaClient.super(apiClient);
        this.mediaClient = mediaClient;
        this.customData = customData;
    }

    protected final void execute(ConnectedClient client) {
        // Holding the client lock keeps this send in step with status reads and with the other
        // tasks on the same channel.
        synchronized(this.mediaClient.lock) {
            try {
                // Same call as UpdateQueueTask except that the fifth argument is 1 rather than
                // -1. Both send failures give status 2100.
                this.mediaClient.mediaChannel.queueUpdate(this.requestCallback, 0, -1L, null, 1, null, this.customData);
            } catch (IOException e) {
                // Without this the result would stay null, as if the request were still running.
                this.setResult(this.createFailedResult(new Status(2100)));
            } catch (RequestException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            }

        }
    }
}
