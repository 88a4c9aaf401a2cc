/*
 * Tests a media client that sends requests through an ApiClient to a receiver device, checking the
 * JSON messages the device gets, the result each request task ends with, and the order in which
 * listeners hear status, metadata, queue, preload and ad-break events. Each test builds one
 * device, one client wired to it, a plain song and load options. A Recorder turns each listener
 * call into a string, so a whole event sequence is compared as one list. Its status entry also
 * records whether an ad is playing and the ids of the item's ad breaks, read when the event fires.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsarex.android.gms.cast.AdBreakInfo;
import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaClientTest {
    private final ReceiverDeviceStandIn device = new ReceiverDeviceStandIn();
    private final MediaClient client = new MediaClient(new ApiClient(device));
    private final MediaInfo song = new MediaInfo("song", "audio", null);
    /**
     * The expected LOAD message shows what these options become: autoplay false and currentTime
     * 3000.
     */
    private final LoadRequestOptions options = new LoadRequestOptions(false, 3000, null);

    private class Recorder implements MediaClient.Listener {
        final List<String> events = new ArrayList<>();

        public void onStatusUpdated() {
            MediaStatus s = client.getMediaStatus();
            // Status is read when the event fires, so the entry shows what a listener sees then. A
            // null status gives "status"; otherwise, e.g., an item with a pre-roll loaded at 4999
            // ms gives "status true [pre]".
            List<AdBreakInfo> b = s == null ? null : s.getMediaInfo().getAdBreaks();
            events.add(s == null ? "status" : "status " + s.isPlayingAd() + " " + (b == null ? null : b.stream().map(AdBreakInfo::getId).toList()));
        }

        public void onMetadataUpdated() {
            events.add("metadata");
        }

        public void onQueueStatusUpdated() {
            events.add("queue");
        }

        public void onPreloadStatusUpdated() {
            events.add("preload");
        }

        public void onAdBreakStatusUpdated() {
            events.add("adBreak");
        }
    }

    /**
     * The five requests go out in a fixed order, which fixes request ids 1 to 5 in the first test.
     * Load comes first, so the later requests carry mediaSessionId 1.
     */
    private List<MediaClient.RequestTask> requestAll(JSONObject data) {
        return List.of(client.load(song, options), client.requestStatus(), client.setActiveTrackIds(new long[]{2}),
                client.updateQueue(data), client.repeatQueue(data));
    }

    /**
     * Failures are checked by status code alone; these tests expect 2100 for each of them.
     */
    private static int code(MediaClient.RequestTask task) {
        return task.getResult().getStatus().getStatusCode();
    }

    @Test
    public void requestsReachTheDeviceAndEndWithItsStatus() throws Exception {
        Recorder recorder = new Recorder();
        client.addListener(recorder);
        List<MediaClient.RequestTask> tasks = requestAll(new JSONObject("{'k':1}"));
        for (MediaClient.RequestTask task : tasks) {
            assertTrue(task.getResult().getStatus().isSuccess());
        }
        // The repeatQueue result hands back the custom data that was sent with it.
        assertEquals("{\"k\":1}", tasks.get(4).getResult().getCustomData().toString());
        // Single quotes are swapped for double quotes only to keep the expected JSON readable.
        // Neither LOAD nor GET_STATUS carries a mediaSessionId.
        assertEquals(("[{'type':'LOAD','requestId':1,'media':{'contentId':'song','contentType':'audio'},'autoplay':false,'currentTime':3000},"
                + " {'type':'GET_STATUS','requestId':2}, {'type':'EDIT_TRACKS_INFO','requestId':3,'mediaSessionId':1,'activeTrackIds':[2]},"
                + " {'type':'QUEUE_UPDATE','requestId':4,'mediaSessionId':1,'customData':{'k':1}},"
                + " {'type':'QUEUE_UPDATE','requestId':5,'mediaSessionId':1,'repeatMode':1,'customData':{'k':1}}]").replace('\'', '"'),
                device.messages.toString());
        // The song has no ad data, yet each status entry reads [] and not null, so the client
        // gives it an empty ad-break list.
        assertEquals(List.of("status false []", "metadata", "queue", "status false []", "status false []", "status false []",
                "status false []", "queue"), recorder.events);
        // The final status holds track 2 from setActiveTrackIds and repeat mode 1 from
        // repeatQueue.
        assertArrayEquals(new long[]{2}, client.getMediaStatus().getActiveTrackIds());
        assertEquals(1, client.getMediaStatus().getRepeatMode());
    }

    @Test
    public void failuresEndWithStatus2100() throws Exception {
        // A load whose media has no content id fails with 2100.
        assertEquals(2100, code(client.load(new MediaInfo(null, null, null), options)));
        for (MediaClient.RequestTask task : List.of(client.setActiveTrackIds(new long[]{2}), client.updateQueue(null), client.repeatQueue(null))) {
            assertEquals(2100, code(task));
        }
        // Of the four failed requests above, only one reached the device as a message.
        assertEquals(1, device.messages.size());
        client.load(song, options);
        // After a good load, a disconnected device makes all five requests fail, requestStatus
        // included.
        device.setConnected(false);
        for (MediaClient.RequestTask task : requestAll(null)) {
            assertEquals(2100, code(task));
        }
    }

    @Test
    public void statusEventsRefreshAdBreaksBeforeEveryListenerHearsThem() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        client.addListener(first);
        client.addListener(second);
        // No load has happened yet, so the status is null and the entry is just "status".
        client.requestStatus();
        // One break, id pre, covering 0 to 5000 ms.
        JSONObject ads = new JSONObject("{'adBreaks':[{'id':'pre','position':0,'duration':5000}]}");
        // A start at 4999 ms is inside the break, giving "status true [pre]" followed by metadata,
        // queue and adBreak.
        client.load(new MediaInfo("ad", null, ads), new LoadRequestOptions(true, 4999, null));
        // A start at 5000 ms is the break's end and counts as outside, giving "status false
        // [pre]"; no queue event follows this time.
        client.load(new MediaInfo("ads", null, ads), new LoadRequestOptions(true, 5000, null));
        // With no parser, the item's ad breaks stay null and the entry reads "status false null".
        client.adBreakParser = null;
        client.load(new MediaInfo("plain", null, ads), options);
        MediaClientCallbacks callbacks = new MediaClientCallbacks(client);
        callbacks.onPreloadStatusUpdated();
        callbacks.onAdBreakStatusUpdated();
        assertEquals(first.events, second.events);
        assertEquals(List.of("status", "status true [pre]", "metadata", "queue", "adBreak", "status false [pre]", "metadata", "adBreak",
                "status false null", "metadata", "adBreak", "preload", "adBreak"), first.events);
    }

    @Test
    public void statusTellsWhenThePositionEntersAndLeavesAnAdBreak() throws Exception {
        Recorder recorder = new Recorder();
        client.load(new MediaInfo("ads", null, new JSONObject("{'adBreaks':[{'id':'mid','position':600000,'duration':30000}]}")),
                new LoadRequestOptions(true, 5000, null));
        client.addListener(recorder);
        // The positions fall before, inside and after the break. adBreak is heard only on the two
        // crossings, not at 20000 ms.
        for (long time : new long[]{20000, 610000, 640000}) {
            client.mediaChannel.queueUpdate(null, 0, time, null, -1, null, null);
        }
        assertEquals(List.of("status false [mid]", "status true [mid]", "adBreak", "status false [mid]", "adBreak"), recorder.events);
    }

    @Test
    public void statusTellsWhenThePreloadedItemChanges() throws Exception {
        Recorder recorder = new Recorder();
        client.load(song, options);
        client.addListener(recorder);
        // The second argument changes on each call (0, 2, 3). Each call brings status, queue and
        // preload, while the closing requestStatus brings status alone.
        client.mediaChannel.queueUpdate(null, 0, -1, new long[]{1, 2, 3}, -1, null, null);
        client.mediaChannel.queueUpdate(null, 2, -1, null, -1, null, null);
        client.mediaChannel.queueUpdate(null, 3, -1, null, -1, null, null);
        client.requestStatus();
        assertEquals(List.of("status false []", "queue", "preload", "status false []", "queue", "preload", "status false []", "queue",
                "preload", "status false []"), recorder.events);
    }
}
