package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the library's binder services. A subclass attaches its interface descriptor and tries
 * handleBaseTransaction before its own codes.
 */
public class BaseStub extends Binder implements IInterface {
    public IBinder asBinder() {
        return this;
    }

    /**
     * Codes above the last call code are the base transactions (interface query, dump and the
     * like), answered by Binder. A call code only has its interface token checked against the
     * attached descriptor, and false leaves it to the subclass.
     */
    protected boolean handleBaseTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
            return false;
        }
    }
}
