package unnamed;

/**
 * Thrown by the media channel for a request it cannot make, such as a session request without a
 * media session.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
