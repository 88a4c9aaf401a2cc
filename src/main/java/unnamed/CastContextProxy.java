/*
 * Client-side proxy that sends each CastContext call as a binder transaction with its own code: 1
 * for extras, 5 for the session manager, 6 for the discovery manager and 10 for the wrapped
 * context. Each method obtains a data parcel from BaseProxy, calls transactAndReadReply, reads one
 * value and then recycles the reply. The getters that return interfaces resolve the returned
 * binder either to a local object or to a new proxy.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class CastContextProxy extends BaseProxy implements CastContext {
    CastContextProxy(IBinder binder) {
        super(binder, "com.ixsarex.android.gms.cast.framework.ICastContext");
    }

    public final Bundle getExtras() throws RemoteException {
        Parcel reply = this.transactAndReadReply(1, this.obtainData());
        Bundle bundle = ParcelHelper.readParcelable(reply, Bundle.CREATOR);
        // Recycling comes only after the bundle has been read out, because the reply parcel is no
        // longer usable once it is recycled.
        reply.recycle();
        return bundle;
    }

    public final SessionManager getSessionManager() throws RemoteException {
        Parcel reply = this.transactAndReadReply(5, this.obtainData());
        IBinder binder = reply.readStrongBinder();
        SessionManager sessionManager;
        // A null binder in the reply becomes a null manager rather than a proxy around nothing.
        if(binder == null) {
            sessionManager = null;
        } else {
            // This is the same lookup as in asInterface: an in-process SessionManager is used as
            // is, and otherwise a SessionManagerProxy wraps the binder.
            IInterface localInterface = binder.queryLocalInterface("com.ixsarex.android.gms.cast.framework.ISessionManager");
            if(localInterface instanceof SessionManager) {
                sessionManager = (SessionManager)localInterface;
            } else {
                sessionManager = new SessionManagerProxy(binder);
            }
        }

        reply.recycle();
        return sessionManager;
    }

    public final DiscoveryManager getDiscoveryManager() throws RemoteException {
        Parcel reply = this.transactAndReadReply(6, this.obtainData());
        IBinder binder = reply.readStrongBinder();
        DiscoveryManager discoveryManager;
        if(binder == null) {
            discoveryManager = null;
        } else {
            // Same local-or-proxy choice as for the session manager, keyed on the
            // discovery-manager descriptor.
            IInterface localInterface = binder.queryLocalInterface("com.ixsarex.android.gms.cast.framework.IDiscoveryManager");
            if(localInterface instanceof DiscoveryManager) {
                discoveryManager = (DiscoveryManager)localInterface;
            } else {
                discoveryManager = new DiscoveryManagerProxy(binder);
            }
        }

        reply.recycle();
        return discoveryManager;
    }

    public final WrappedObject getWrappedContext() throws RemoteException {
        Parcel reply = this.transactAndReadReply(10, this.obtainData());
        // WrappedObject.Stub.asInterface does the binder-to-interface conversion that the two
        // manager getters spell out inline.
        WrappedObject wrappedContext = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrappedContext;
    }
}
