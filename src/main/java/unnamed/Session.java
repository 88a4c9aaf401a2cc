package unnamed;

/**
 * A cast session. Listeners are typed for one subclass, and SessionListenerAdapter passes on only
 * the events of sessions of that class.
 */
public abstract class Session {
}
