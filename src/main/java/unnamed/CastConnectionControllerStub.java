/*
 * Receives binder calls for the connection-controller interface and turns each transaction code
 * into a call on the abstract methods a subclass supplies. Every call first goes to
 * handleBaseTransaction, and only codes it declines reach the switch. There the arguments are read
 * in the order the caller wrote them, and a no-exception marker is written to the reply.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.ixsarex.android.gms.cast.LaunchOptions;

public abstract class CastConnectionControllerStub extends BaseStub implements CastConnectionController {
    public CastConnectionControllerStub() {
        // Attaching under this descriptor lets queryLocalInterface on this binder return the
        // object itself to callers in the same process.
        this.attachInterface(this, "com.ixsarex.android.gms.cast.framework.ICastConnectionController");
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(this.handleBaseTransaction(code, data, reply, flags)) {
            return true;
        } else {
            String applicationId;
            switch(code) {
            case 1:
                applicationId = data.readString();
                String sessionId = data.readString();
                this.joinApplication(applicationId, sessionId);
                reply.writeNoException();
                return true;
            case 2:
                applicationId = data.readString();
                // The launch options are read through ParcelHelper with the LaunchOptions creator,
                // after the application id string.
                LaunchOptions launchOptions = ParcelHelper.readParcelable(data, LaunchOptions.CREATOR);
                this.launchApplication(applicationId, launchOptions);
                reply.writeNoException();
                return true;
            case 3:
                this.stopApplication(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                int state = data.readInt();
                this.setConnectionState(state);
                reply.writeNoException();
                return true;
            // Code 5 takes no arguments and answers with a fixed integer after the no-exception
            // marker.
            case 5:
                reply.writeNoException();
                reply.writeInt(11910208);
                return true;
            default:
                // Unknown codes return false, which tells the binder framework that the
                // transaction was not handled.
                return false;
            }
        }
    }
}
