/*
 * Server-side dispatcher that maps session-proxy transaction codes to interface methods. The codes
 * do not follow declaration order: 1 is getSessionWrapper, 2 onLoadRequested, 3 onQueueRequested,
 * 4 setMuted, 5 getStartTime, 6 a fixed integer, 7 setSessionOptions and 8 onPlayRequested. Codes
 * that handleBaseTransaction accepts never reach the switch.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SessionProxyStub extends BaseStub implements SessionProxy {
    public SessionProxyStub() {
        this.attachInterface(this, "com.ixsarex.android.gms.cast.framework.ISessionProxy");
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(this.handleBaseTransaction(code, data, reply, flags)) {
            return true;
        } else {
            // The four bundle-carrying codes share one Bundle variable, and each case reads its
            // own bundle before making the call.
            Bundle bundle;
            switch(code) {
            case 1:
                WrappedObject sessionWrapper = this.getSessionWrapper();
                reply.writeNoException();
                ParcelHelper.writeInterface(reply, sessionWrapper);
                return true;
            case 2:
                bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                this.onLoadRequested(bundle);
                reply.writeNoException();
                return true;
            case 3:
                bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                this.onQueueRequested(bundle);
                reply.writeNoException();
                return true;
            case 4:
                // The mute flag is decoded with ParcelHelper.readBoolean, the same helper the
                // other stubs use to write booleans.
                boolean muted = ParcelHelper.readBoolean(data);
                this.setMuted(muted);
                reply.writeNoException();
                return true;
            case 5:
                long startTime = this.getStartTime();
                reply.writeNoException();
                // The start time goes back as a 64-bit long after the no-exception marker.
                reply.writeLong(startTime);
                return true;
            case 6:
                reply.writeNoException();
                reply.writeInt(11910208);
                return true;
            case 7:
                bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                this.setSessionOptions(bundle);
                reply.writeNoException();
                return true;
            case 8:
                bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                this.onPlayRequested(bundle);
                reply.writeNoException();
                return true;
            default:
                // Any code outside 1 to 8 returns false so the framework treats it as unhandled.
                return false;
            }
        }
    }
}
