package unnamed;

import android.os.IInterface;

/**
 * The device discovery manager of the cast context, reached through
 * CastContext.getDiscoveryManager.
 */
public interface DiscoveryManager extends IInterface {
}
