package unnamed;

import android.os.IInterface;

/**
 * Provides the actions of the cast media notification; NotificationOptions carries its binder.
 */
public interface NotificationActionsProvider extends IInterface {
}
