/*
 * Declares the remote cast-context interface, which hands out extras, the session and discovery
 * managers and a wrapped context. It also holds a stub whose asInterface turns a raw binder into a
 * usable CastContext.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CastContext extends IInterface {
    Bundle getExtras() throws RemoteException;

    SessionManager getSessionManager() throws RemoteException;

    DiscoveryManager getDiscoveryManager() throws RemoteException;

    WrappedObject getWrappedContext() throws RemoteException;

    public abstract static class CastContextStub extends BaseStub implements CastContext {
        public static CastContext asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.ixsarex.android.gms.cast.framework.ICastContext");
                // A same-process binder yields the local object directly, and any other binder is
                // wrapped in a CastContextProxy that marshals calls. A null binder gives null.
                return localInterface instanceof CastContext?(CastContext)localInterface:new CastContextProxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            throw new NoSuchMethodError();
        }
    }
}
