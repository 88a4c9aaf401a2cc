package unnamed;

/**
 * Told by the media channel what the receiver device's status messages changed.
 */
public interface MediaChannelListener {
    void onStatusUpdated();

    void onMetadataUpdated();

    void onQueueStatusUpdated();

    void onPreloadStatusUpdated();

    void onAdBreakStatusUpdated();
}
