/*
 * Turns incoming binder transactions into calls on the abstract session-event methods, which a
 * subclass implements. onTransact first offers each call to the base handler and answers code 1
 * with the wrapped listener. For codes 2 to 10 it reads the session binder and then the code's
 * second argument. Other codes are refused, and each handled call gets a no-exception reply.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder through which the session manager of the other process reports session events.
 * Codes 1 to 10 map onto the methods below, in order; each session comes as a wrapped object.
 */
public abstract class SessionManagerListenerStub extends BaseStub {
    public SessionManagerListenerStub() {
        // With this descriptor attached, queryLocalInterface gives a caller in the same process
        // this object itself rather than a proxy.
        this.attachInterface(this, "com.ixsarex.android.gms.cast.framework.ISessionManagerListener");
    }

    public abstract WrappedObject getWrappedListener();

    public abstract void onSessionStarting(WrappedObject wrappedSession);

    public abstract void onSessionStartFailed(WrappedObject wrappedSession, int error);

    public abstract void onSessionStarted(WrappedObject wrappedSession, String sessionId);

    public abstract void onSessionResumed(WrappedObject wrappedSession, boolean wasSuspended);

    public abstract void onSessionEnding(WrappedObject wrappedSession);

    public abstract void onSessionEnded(WrappedObject wrappedSession, int error);

    public abstract void onSessionResuming(WrappedObject wrappedSession, String sessionId);

    public abstract void onSessionResumeFailed(WrappedObject wrappedSession, int error);

    public abstract void onSessionSuspended(WrappedObject wrappedSession, int reason);

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(this.handleBaseTransaction(code, data, reply, flags)) {
            return true;
        } else if(code == 1) {
            WrappedObject wrappedListener = this.getWrappedListener();
            reply.writeNoException();
            // The listener goes back as its binder, or as null when getWrappedListener returns
            // null.
            ParcelHelper.writeInterface(reply, wrappedListener);
            return true;
        } else if(code < 2 || code > 10) {
            // Returning false tells the binder framework that the code is not handled here.
            return false;
        } else {
            // Every event starts with the session; the second argument depends on the code.
            WrappedObject session = WrappedObject.Stub.asInterface(data.readStrongBinder());
            switch(code) {
            case 2:
                this.onSessionStarting(session);
                break;
            case 3:
                this.onSessionStartFailed(session, data.readInt());
                break;
            case 4:
                this.onSessionStarted(session, data.readString());
                break;
            case 5:
                // A boolean arrives as an int, and any nonzero value reads as true.
                this.onSessionResumed(session, ParcelHelper.readBoolean(data));
                break;
            case 6:
                this.onSessionEnding(session);
                break;
            case 7:
                this.onSessionEnded(session, data.readInt());
                break;
            case 8:
                this.onSessionResuming(session, data.readString());
                break;
            case 9:
                this.onSessionResumeFailed(session, data.readInt());
                break;
            // Only code 10 reaches default, since codes outside 2 to 10 were refused above.
            default:
                this.onSessionSuspended(session, data.readInt());
            }
            reply.writeNoException();
            return true;
        }
    }
}
