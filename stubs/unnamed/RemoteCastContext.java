/*
 * Replies to codes 1, 5, 6 and 10 with the bundle or binders given at construction, and returns
 * false for any other code.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Stand-in for the cast context of the other process, behind CastContextProxy: answers its four
 * getters (codes 1, 5, 6, 10) with the extras and binders it was made with.
 */
public class RemoteCastContext extends RemoteStandIn {
    private final Bundle extras;
    private final IBinder sessionManager;
    private final IBinder discoveryManager;
    private final IBinder wrappedContext;

    public RemoteCastContext(Bundle extras, IBinder sessionManager, IBinder discoveryManager, IBinder wrappedContext) {
        super("com.ixsarex.android.gms.cast.framework.ICastContext");
        this.extras = extras;
        this.sessionManager = sessionManager;
        this.discoveryManager = discoveryManager;
        this.wrappedContext = wrappedContext;
    }

    @Override
    protected boolean answer(int code, Parcel data, Parcel reply) {
        switch(code) {
        case 1:
            ParcelHelper.writeParcelable(reply, extras);
            return true;
        case 5:
            reply.writeStrongBinder(sessionManager);
            return true;
        case 6:
            reply.writeStrongBinder(discoveryManager);
            return true;
        case 10:
            reply.writeStrongBinder(wrappedContext);
            return true;
        default:
            return false;
        }
    }
}
