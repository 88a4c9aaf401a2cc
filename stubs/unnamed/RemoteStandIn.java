package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the other process behind one of the cast library's proxies (in the real library a
 * service of another app, which is not rebuilt here). It checks the interface token, notes each
 * code and the arguments it reads, in the order the proxy wrote them, in received, and answers
 * with what it was given. It attaches no interface, so asInterface on it gives the proxy.
 */
public abstract class RemoteStandIn extends Binder {
    public final List<Object> received = new ArrayList<>();
    private final String descriptor;

    protected RemoteStandIn(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(descriptor);
        received.add(code);
        reply.writeNoException();
        return answer(code, data, reply);
    }

    /**
     * Reads the call's arguments into received and writes the reply's payload; false for a code
     * the interface does not have.
     */
    protected abstract boolean answer(int code, Parcel data, Parcel reply);
}
