package unnamed;

/**
 * The cast library's api client for one connection to a receiver device: it runs each request
 * task on the connected client.
 */
public class ApiClient {
    private final ConnectedClient connectedClient;

    public ApiClient(ConnectedClient connectedClient) {
        this.connectedClient = connectedClient;
    }

    public ConnectedClient getConnectedClient() {
        return connectedClient;
    }

    <T extends MediaClient.RequestTask> T execute(T task) {
        task.execute(connectedClient);
        return task;
    }
}
