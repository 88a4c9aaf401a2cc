/*
 * Request task that asks the media channel for the current status under the client's lock. If the
 * channel throws IOException, the task fails with status 2100.
 */
package unnamed;

import com.ixsarex.android.gms.common.api.Status;

import java.io.IOException;

final class RequestStatusTask extends MediaClient.RequestTask {
    private MediaClient mediaClient;

    RequestStatusTask(MediaClient mediaClient, ApiClient apiClient) {
        mediaClient.super(apiClient);
        this.mediaClient = mediaClient;
    }

    protected final void execute(ConnectedClient client) {
        synchronized(this.mediaClient.lock) {
            try {
                this.mediaClient.mediaChannel.requestStatus(this.requestCallback);
            } catch (IOException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            }

        }
    }
}
