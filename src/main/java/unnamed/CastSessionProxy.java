/*
 * Client side of the session callbacks. Each method takes a parcel from obtainData that already
 * carries this descriptor as its token, writes its arguments and sends them with
 * transactWithoutReply. That call recycles both parcels and rethrows any remote failure to the
 * caller.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixsarex.android.gms.cast.ApplicationMetadata;
import com.ixsarex.android.gms.common.ConnectionResult;

/**
 * Sends the CastSessionCallbacks calls as codes 1 to 6, in their declaration order, each with its
 * arguments in order; none reads a payload back.
 */
public final class CastSessionProxy extends BaseProxy implements CastSessionCallbacks {
    /**
     * Package-private, so these proxies are only made inside this package.
     */
    CastSessionProxy(IBinder binder) {
        super(binder, "com.ixsarex.android.gms.cast.framework.ICastSession");
    }

    public final void onSessionEnded(int reason) throws RemoteException {
        Parcel data = this.obtainData();
        data.writeInt(reason);
        this.transactWithoutReply(1, data);
    }

    public final void onSessionSuspended(int reason) throws RemoteException {
        Parcel data = this.obtainData();
        data.writeInt(reason);
        this.transactWithoutReply(2, data);
    }

    public final void onSessionStateChanged(Bundle sessionState) throws RemoteException {
        Parcel data = this.obtainData();
        // The receiving side reads the fields in the order they are written here, so reordering
        // writes in any method shifts every later field.
        ParcelHelper.writeParcelable(data, sessionState);
        this.transactWithoutReply(3, data);
    }

    public final void onApplicationConnected(ApplicationMetadata metadata, String statusText, String sessionId, boolean wasLaunched) throws RemoteException {
        Parcel data = this.obtainData();
        ParcelHelper.writeParcelable(data, metadata);
        data.writeString(statusText);
        data.writeString(sessionId);
        // The boolean is written through ParcelHelper rather than as a plain int, so the reader
        // must use the matching helper.
        ParcelHelper.writeBoolean(data, wasLaunched);
        this.transactWithoutReply(4, data);
    }

    public final void onApplicationStatusChanged(boolean flag, int code) throws RemoteException {
        Parcel data = this.obtainData();
        ParcelHelper.writeBoolean(data, flag);
        data.writeInt(code);
        // Call codes are fixed by position. Inserting a new method with an earlier code would
        // renumber every call after it and break the receiver's dispatch.
        this.transactWithoutReply(5, data);
    }

    public final void onConnectionFailed(ConnectionResult result) throws RemoteException {
        Parcel data = this.obtainData();
        ParcelHelper.writeParcelable(data, result);
        this.transactWithoutReply(6, data);
    }
}
