/*
 * Declares the session-callback interface, which reports session end and suspension, state
 * changes, application connection and status, and connection failures. It also holds a stub whose
 * asInterface maps a binder either to a local implementation or to a CastSessionProxy.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixsarex.android.gms.cast.ApplicationMetadata;
import com.ixsarex.android.gms.common.ConnectionResult;

public interface CastSessionCallbacks extends IInterface {
    void onSessionEnded(int reason) throws RemoteException;

    void onSessionSuspended(int reason) throws RemoteException;

    void onSessionStateChanged(Bundle sessionState) throws RemoteException;

    void onApplicationConnected(ApplicationMetadata metadata, String statusText, String sessionId, boolean wasLaunched) throws RemoteException;

    void onApplicationStatusChanged(boolean flag, int code) throws RemoteException;

    void onConnectionFailed(ConnectionResult result) throws RemoteException;

    abstract static class CastSessionStub extends BaseStub implements CastSessionCallbacks {
        public static CastSessionCallbacks asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.ixsarex.android.gms.cast.framework.ICastSession");
                // The lookup uses the ICastSession descriptor, so only an object attached under
                // that name comes back directly. A null binder returns null, and any other binder
                // is wrapped in a new proxy.
                return localInterface instanceof CastSessionCallbacks?(CastSessionCallbacks)localInterface:new CastSessionProxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            throw new NoSuchMethodError();
        }
    }
}
