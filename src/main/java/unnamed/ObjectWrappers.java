package unnamed;

/**
 * Wraps objects for the binder calls and opens the wrappers again.
 */
public final class ObjectWrappers {
    private ObjectWrappers() {
    }

    public static WrappedObject wrap(Object object) {
        return new Wrapper(object);
    }

    /**
     * Returns the wrapped object, or null for a null wrapper. Only a wrapper made in this process
     * holds an object; one that came from another process is refused.
     */
    public static Object unwrap(WrappedObject wrapped) {
        if(wrapped == null) {
            return null;
        } else if(wrapped.asBinder() instanceof Wrapper) {
            return ((Wrapper)wrapped.asBinder()).object;
        } else {
            throw new IllegalArgumentException("The wrapper was not made in this process");
        }
    }

    private static final class Wrapper extends WrappedObject.Stub {
        private final Object object;

        Wrapper(Object object) {
            this.object = object;
        }
    }
}
