/*
 * Request task that sets the active track ids on the media channel while holding the client's
 * lock. An IOException or RequestException ends the task with a failed result carrying status
 * 2100.
 */
package unnamed;

import com.ixsarex.android.gms.common.api.Status;

import java.io.IOException;

final class SetActiveTracksTask extends MediaClient.RequestTask {
    private MediaClient mediaClient;
    private long[] trackIds;

    SetActiveTracksTask(MediaClient mediaClient, ApiClient apiClient, long[] trackIds) {
        mediaClient.super(apiClient);
        this.mediaClient = mediaClient;
        // The array is stored by reference, so any change the caller makes before execute runs is
        // included in the request.
        this.trackIds = trackIds;
    }

    protected final void execute(ConnectedClient client) {
        synchronized(this.mediaClient.lock) {
            try {
                this.mediaClient.mediaChannel.setActiveTrackIds(this.requestCallback, this.trackIds);
            } catch (IOException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            } catch (RequestException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            }

        }
    }
}
