package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the library's binder clients: calls go to the binder of the other side, each argument
 * parcel starting with the interface token.
 */
public class BaseProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BaseProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return this.binder;
    }

    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Sends the call and reads the reply's exception header, so the returned reply stands at the
     * payload. The caller recycles the reply; the data parcel is recycled here.
     */
    protected Parcel transactAndReadReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            reply.readException();
        } catch(RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    protected void transactWithoutReply(int code, Parcel data) throws RemoteException {
        this.transactAndReadReply(code, data).recycle();
    }
}
