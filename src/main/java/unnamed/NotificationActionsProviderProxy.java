/*
 * Proxy bound to the notification-actions-provider descriptor; it declares no calls of its own.
 */
package unnamed;

import android.os.IBinder;

public final class NotificationActionsProviderProxy extends BaseProxy implements NotificationActionsProvider {
    public NotificationActionsProviderProxy(IBinder binder) {
        super(binder, "com.ixsarex.android.gms.cast.framework.media.INotificationActionsProvider");
    }
}
