package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The media notification service of the other process; MediaNotificationServiceProxy sends these
 * as codes 1 to 4, in order.
 */
public interface MediaNotificationService extends IInterface {
    void showNotification() throws RemoteException;

    int onStartCommand(Intent intent, int flags, int startId) throws RemoteException;

    IBinder onBind(Intent intent) throws RemoteException;

    void hideNotification() throws RemoteException;
}
