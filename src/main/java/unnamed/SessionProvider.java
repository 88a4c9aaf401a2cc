package unnamed;

import android.os.IInterface;

/**
 * SessionProviderStub maps transaction codes 1 to 3 onto these methods, in order.
 */
public interface SessionProvider extends IInterface {
    WrappedObject getSession(String sessionId);

    boolean isAvailable();

    String getCategory();
}
