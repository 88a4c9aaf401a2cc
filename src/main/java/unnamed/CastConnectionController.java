/*
 * Declares the binder interface for joining, launching and stopping a receiver application and for
 * pushing an integer connection state.
 */
package unnamed;

import android.os.IInterface;

import com.ixsarex.android.gms.cast.LaunchOptions;

public interface CastConnectionController extends IInterface {
    void joinApplication(String applicationId, String sessionId);

    void launchApplication(String applicationId, LaunchOptions launchOptions);

    void stopApplication(String sessionId);

    void setConnectionState(int state);
}
