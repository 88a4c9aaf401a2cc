/*
 * Server-side dispatcher for the session-provider interface. After handleBaseTransaction declines
 * a code, codes 1 to 3 call getSession, isAvailable and getCategory and write each result after
 * the no-exception marker. Code 4 answers a fixed integer.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class SessionProviderStub extends BaseStub implements SessionProvider {
    public SessionProviderStub() {
        this.attachInterface(this, "com.ixsarex.android.gms.cast.framework.ISessionProvider");
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(this.handleBaseTransaction(code, data, reply, flags)) {
            return true;
        } else {
            boolean available;
            WrappedObject session;
            switch(code) {
            case 1:
                // The session id string read from the request is the only argument, and the
                // returned WrappedObject is written back as an interface binder.
                session = this.getSession(data.readString());
                reply.writeNoException();
                ParcelHelper.writeInterface(reply, session);
                return true;
            case 2:
                available = this.isAvailable();
                reply.writeNoException();
                // The boolean is written through ParcelHelper rather than directly on the parcel.
                ParcelHelper.writeBoolean(reply, available);
                return true;
            case 3:
                String category = this.getCategory();
                reply.writeNoException();
                reply.writeString(category);
                return true;
            case 4:
                reply.writeNoException();
                reply.writeInt(11910208);
                return true;
            default:
                // An unrecognised code returns false so the framework treats it as unhandled.
                return false;
            }
        }
    }
}
