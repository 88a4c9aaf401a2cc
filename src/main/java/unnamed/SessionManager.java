package unnamed;

import android.os.IInterface;

/**
 * The session manager of the cast context, reached through CastContext.getSessionManager.
 */
public interface SessionManager extends IInterface {
}
