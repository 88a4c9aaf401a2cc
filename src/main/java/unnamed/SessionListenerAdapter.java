/*
 * Adapts a typed SessionManagerListener to the binder-facing listener stub. Each callback unwraps
 * the WrappedObject into a Session and checks it against the session class given at construction.
 * A match is forwarded to the listener, cast to T, together with the other arguments, and sessions
 * of any other class are dropped without notice.
 */
package unnamed;

public final class SessionListenerAdapter<T extends Session> extends SessionManagerListenerStub {
    private final SessionManagerListener<T> listener;
    /**
     * The runtime class serves both the isInstance filter and the cast, because T itself is erased
     * at runtime.
     */
    private final Class<T> sessionClass;

    public SessionListenerAdapter(SessionManagerListener<T> listener, Class<T> sessionClass) {
        this.listener = listener;
        this.sessionClass = sessionClass;
    }

    /**
     * Wraps the typed listener itself, not this adapter.
     */
    public final WrappedObject getWrappedListener() {
        return ObjectWrappers.wrap(this.listener);
    }

    public final void onSessionStarting(WrappedObject wrappedSession) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        // isInstance is false for null, so a wrapper that unwraps to null is never forwarded. A
        // session of a different Session subclass is ignored the same way.
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionStarting(this.sessionClass.cast(session));
        }

    }

    /**
     * Error codes, reasons and flags pass through unchanged, without interpretation.
     */
    public final void onSessionStartFailed(WrappedObject wrappedSession, int error) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionStartFailed(this.sessionClass.cast(session), error);
        }

    }

    /**
     * The session id string is forwarded as received.
     */
    public final void onSessionStarted(WrappedObject wrappedSession, String sessionId) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionStarted(this.sessionClass.cast(session), sessionId);
        }

    }

    public final void onSessionResumed(WrappedObject wrappedSession, boolean wasSuspended) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionResumed(this.sessionClass.cast(session), wasSuspended);
        }

    }

    public final void onSessionEnding(WrappedObject wrappedSession) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionEnding(this.sessionClass.cast(session));
        }

    }

    public final void onSessionEnded(WrappedObject wrappedSession, int error) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionEnded(this.sessionClass.cast(session), error);
        }

    }

    public final void onSessionResuming(WrappedObject wrappedSession, String sessionId) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionResuming(this.sessionClass.cast(session), sessionId);
        }

    }

    public final void onSessionResumeFailed(WrappedObject wrappedSession, int error) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionResumeFailed(this.sessionClass.cast(session), error);
        }

    }

    public final void onSessionSuspended(WrappedObject wrappedSession, int reason) {
        Session session = (Session)ObjectWrappers.unwrap(wrappedSession);
        if(this.sessionClass.isInstance(session)) {
            this.listener.onSessionSuspended(this.sessionClass.cast(session), reason);
        }

    }
}
