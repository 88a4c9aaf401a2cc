/*
 * Records the arguments of codes 1 to 6 in received in reading order, adds nothing to the reply,
 * and returns false for other codes.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

import com.ixsarex.android.gms.cast.ApplicationMetadata;
import com.ixsarex.android.gms.common.ConnectionResult;

/**
 * Stand-in for the cast session of the other process, behind CastSessionProxy: reads the
 * arguments of its six callbacks (codes 1 to 6) into received; they answer nothing.
 */
public class RemoteCastSession extends RemoteStandIn {
    public RemoteCastSession() {
        super("com.ixsarex.android.gms.cast.framework.ICastSession");
    }

    @Override
    protected boolean answer(int code, Parcel data, Parcel reply) {
        switch(code) {
        case 1:
        case 2:
            received.add(data.readInt());
            return true;
        case 3:
            received.add(ParcelHelper.readParcelable(data, Bundle.CREATOR));
            return true;
        case 4:
            received.add(ParcelHelper.readParcelable(data, ApplicationMetadata.CREATOR));
            received.add(data.readString());
            received.add(data.readString());
            received.add(ParcelHelper.readBoolean(data));
            return true;
        case 5:
            received.add(ParcelHelper.readBoolean(data));
            received.add(data.readInt());
            return true;
        case 6:
            received.add(ParcelHelper.readParcelable(data, ConnectionResult.CREATOR));
            return true;
        default:
            return false;
        }
    }
}
