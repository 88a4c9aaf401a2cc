/*
 * Receives media-channel events for a MediaClient and forwards each one to every listener in the
 * client's listener list. Status and metadata events first refresh the ad-break data through the
 * client's ad-break parser. Status events also run the client's handleStatusUpdate before any
 * listener is called.
 */
package unnamed;

import com.ixsarex.android.gms.cast.AdBreakInfo;
import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.cast.MediaStatus;

import java.util.Iterator;
import java.util.List;

final class MediaClientCallbacks implements MediaChannelListener {
    private MediaClient mediaClient;

    MediaClientCallbacks(MediaClient mediaClient) {
        this.mediaClient = mediaClient;
    }

    /**
     * Does nothing when there is no parser or no current status. The playing-ad flag is always set
     * on the status, but the ad-break list is stored only if a current MediaInfo exists.
     */
    private final void updateAdBreaks() {
        if(this.mediaClient.adBreakParser != null) {
            MediaStatus status = this.mediaClient.getMediaStatus();
            if(status != null) {
                status.setPlayingAd(this.mediaClient.adBreakParser.getAdBreakStatus(status));
                List<AdBreakInfo> adBreaks = this.mediaClient.adBreakParser.getAdBreaks(status);
                MediaInfo info = this.mediaClient.getMediaInfo();
                if(info != null) {
                    info.setAdBreaks(adBreaks);
                }
            }
        }

    }

    public final void onStatusUpdated() {
        // Ad breaks are refreshed first, so listeners see status and media info that already
        // include them.
        this.updateAdBreaks();
        this.mediaClient.handleStatusUpdate();
        Iterator<MediaClient.Listener> iterator = this.mediaClient.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().onStatusUpdated();
        }

    }

    public final void onMetadataUpdated() {
        this.updateAdBreaks();
        Iterator<MediaClient.Listener> iterator = this.mediaClient.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().onMetadataUpdated();
        }

    }

    /**
     * Queue, preload and ad-break events skip the ad-break refresh and simply pass the event on to
     * each listener.
     */
    public final void onQueueStatusUpdated() {
        Iterator<MediaClient.Listener> iterator = this.mediaClient.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().onQueueStatusUpdated();
        }

    }

    public final void onPreloadStatusUpdated() {
        Iterator<MediaClient.Listener> iterator = this.mediaClient.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().onPreloadStatusUpdated();
        }

    }

    public final void onAdBreakStatusUpdated() {
        Iterator<MediaClient.Listener> iterator = this.mediaClient.listeners.iterator();

        while(iterator.hasNext()) {
            iterator.next().onAdBreakStatusUpdated();
        }

    }
}
