/*
 * Binder client for the cast context's discovery manager; its parcels carry the discovery-manager
 * interface token.
 */
package unnamed;

import android.os.IBinder;

public final class DiscoveryManagerProxy extends BaseProxy implements DiscoveryManager {
    DiscoveryManagerProxy(IBinder binder) {
        super(binder, "com.ixsarex.android.gms.cast.framework.IDiscoveryManager");
    }
}
