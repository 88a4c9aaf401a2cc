package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * An object handed over a binder as an opaque reference. ObjectWrappers makes and opens them.
 */
public interface WrappedObject extends IInterface {
    public abstract static class Stub extends BaseStub implements WrappedObject {
        public Stub() {
            this.attachInterface(this, "com.ixsarex.android.gms.dynamic.IWrappedObject");
        }

        /**
         * A null binder yields null, a wrapper of this process itself, and any other binder a
         * proxy that only holds it.
         */
        public static WrappedObject asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.ixsarex.android.gms.dynamic.IWrappedObject");
                return localInterface instanceof WrappedObject ? (WrappedObject)localInterface : new Proxy(binder);
            }
        }

        static final class Proxy extends BaseProxy implements WrappedObject {
            Proxy(IBinder binder) {
                super(binder, "com.ixsarex.android.gms.dynamic.IWrappedObject");
            }
        }
    }
}
