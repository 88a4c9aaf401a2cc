/*
 * Request task that sends a queue update carrying the given custom data, under the client's lock.
 * An IOException or RequestException makes it fail with status 2100.
 */
package unnamed;

import com.ixsarex.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

final class UpdateQueueTask extends MediaClient.RequestTask {
    private MediaClient mediaClient;
    private JSONObject customData;

    UpdateQueueTask(MediaClient mediaClient, ApiClient apiClient, JSONObject customData) {
        mediaClient.super(apiClient);
        this.mediaClient = mediaClient;
        this.customData = customData;
    }

    protected final void execute(ConnectedClient client) {
        synchronized(this.mediaClient.lock) {
            try {
                // The arguments between the callback and customData are the fixed values 0, -1L,
                // null, -1 and null, so customData is the only per-task input.
                this.mediaClient.mediaChannel.queueUpdate(this.requestCallback, 0, -1L, null, -1, null, this.customData);
            } catch (IOException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            } catch (RequestException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            }

        }
    }
}
