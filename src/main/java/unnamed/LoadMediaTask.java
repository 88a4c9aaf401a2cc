/*
 * Request task that sends a media load command for one MediaInfo, with its load options, over the
 * media client's channel.
 */
package unnamed;

import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.common.api.Status;

import java.io.IOException;

final class LoadMediaTask extends MediaClient.RequestTask {
    private MediaClient mediaClient;
    private MediaInfo mediaInfo;
    private LoadRequestOptions loadOptions;

    LoadMediaTask(MediaClient mediaClient, ApiClient apiClient, MediaInfo mediaInfo, LoadRequestOptions loadOptions) {
        // The qualified super call makes the given MediaClient the enclosing instance of this
        // inner-class task.
        mediaClient.super(apiClient);
        this.mediaClient = mediaClient;
        this.mediaInfo = mediaInfo;
        this.loadOptions = loadOptions;
    }

    protected final void execute(ConnectedClient client) {
        // Holding the client's lock serialises this channel call with the other request tasks that
        // lock on the same object.
        synchronized(this.mediaClient.lock) {
            try {
                this.mediaClient.mediaChannel.load(this.requestCallback, this.mediaInfo, this.loadOptions);
            } catch (IllegalStateException e) {
                // An IllegalStateException or IOException from the load completes the task with a
                // failed result carrying status 2100, and the exception is not propagated.
                this.setResult(this.createFailedResult(new Status(2100)));
            } catch (IOException e) {
                this.setResult(this.createFailedResult(new Status(2100)));
            }

        }
    }
}
