package unnamed;

import java.io.IOException;

/**
 * The connection to a receiver device that the api client runs its requests on. It sends each
 * message to the device, throwing IOException when it cannot, and hands every message the device
 * sends back to its receiver.
 */
public interface ConnectedClient {
    void sendMessage(String message) throws IOException;

    void setMessageReceiver(MessageReceiver receiver);

    interface MessageReceiver {
        void onMessageReceived(String message);
    }
}
