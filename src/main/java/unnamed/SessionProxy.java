/*
 * Declares the session-proxy interface: getting a session wrapper, setting options and mute state,
 * reading a start time, and taking load, play and queue requests as bundles.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface SessionProxy extends IInterface {
    WrappedObject getSessionWrapper();

    void setSessionOptions(Bundle options);

    void setMuted(boolean muted);

    long getStartTime();

    void onLoadRequested(Bundle requestData);

    void onPlayRequested(Bundle requestData);

    void onQueueRequested(Bundle requestData);
}
