package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Stand-in for the media notification service of the other process, behind
 * MediaNotificationServiceProxy: reads the arguments of its four calls (codes 1 to 4) into
 * received, answers onStartCommand with the start result and onBind with the binder it was made
 * with.
 */
public class RemoteMediaNotificationService extends RemoteStandIn {
    private final int startResult;
    private final IBinder boundBinder;

    public RemoteMediaNotificationService(int startResult, IBinder boundBinder) {
        super("com.ixsarex.android.gms.cast.framework.media.IMediaNotificationService");
        this.startResult = startResult;
        this.boundBinder = boundBinder;
    }

    @Override
    protected boolean answer(int code, Parcel data, Parcel reply) {
        switch(code) {
        case 1:
        case 4:
            return true;
        case 2:
            received.add(ParcelHelper.readParcelable(data, Intent.CREATOR));
            received.add(data.readInt());
            received.add(data.readInt());
            reply.writeInt(startResult);
            return true;
        case 3:
            received.add(ParcelHelper.readParcelable(data, Intent.CREATOR));
            reply.writeStrongBinder(boundBinder);
            return true;
        default:
            return false;
        }
    }
}
