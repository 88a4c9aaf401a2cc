/*
 * Client-side proxy for the media notification service. It maps showNotification, onStartCommand,
 * onBind and hideNotification to transaction codes 1, 2, 3 and 4. The two lifecycle calls write
 * their arguments in order and read a result from the reply, while show and hide go through
 * transactWithoutReply.
 */
package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MediaNotificationServiceProxy extends BaseProxy implements MediaNotificationService {
    MediaNotificationServiceProxy(IBinder binder) {
        super(binder, "com.ixsarex.android.gms.cast.framework.media.IMediaNotificationService");
    }

    public final int onStartCommand(Intent intent, int flags, int startId) throws RemoteException {
        Parcel data = this.obtainData();
        ParcelHelper.writeParcelable(data, intent);
        // The intent, then flags, then startId: the order here must match the order the remote
        // side reads them in.
        data.writeInt(flags);
        data.writeInt(startId);
        Parcel reply = this.transactAndReadReply(2, data);
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    public final IBinder onBind(Intent intent) throws RemoteException {
        Parcel data = this.obtainData();
        ParcelHelper.writeParcelable(data, intent);
        Parcel reply = this.transactAndReadReply(3, data);
        // The binder is read out before the reply is recycled, and the caller gets it raw, without
        // conversion to an interface.
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }

    public final void showNotification() throws RemoteException {
        this.transactWithoutReply(1, this.obtainData());
    }

    public final void hideNotification() throws RemoteException {
        this.transactWithoutReply(4, this.obtainData());
    }
}
