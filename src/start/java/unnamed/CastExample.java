package unnamed;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.cast.MediaStatus;
import com.ixsarex.android.gms.cast.framework.media.NotificationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The bundled cast library's example, in its host under Robolectric: builds the default
 * notification options and reads them back from a parcel, then gets a cast context over the
 * binder of a stand-in for the other process and asks it for its extras and managers, printing
 * what comes back; last, it loads one media item through the media client on a stand-in receiver
 * device and prints the status that came back. Run it with
 * mvn test -Dtest=CastExample -Dsurefire.failIfNoSpecifiedTests=false; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class CastExample {
    @Test
    public void run() throws RemoteException {
        Application application = RuntimeEnvironment.getApplication();

        NotificationOptions options = new NotificationOptions.Builder().build();
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        System.out.println("Notification options: " + parcel.dataSize() + " bytes in the parcel");
        parcel.setDataPosition(0);
        NotificationOptions readBack = NotificationOptions.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        System.out.println("  actions: " + readBack.getActions());
        System.out.println("  compact view indices: " + Arrays.toString(readBack.getCompactViewActionIndices()));
        System.out.println("  skip step: " + readBack.getSkipStepMs() + " ms");
        System.out.println("  target activity: " + readBack.getTargetActivityClassName());
        System.out.println("  small icon: " + application.getResources().getResourceEntryName(readBack.getSmallIconResId()));
        System.out.println("  pause icon: " + application.getResources().getResourceEntryName(readBack.getPauseResId()));
        System.out.println("  stop live stream text: " + application.getString(readBack.getStopLiveStreamTextResId()));
        System.out.println("  casting text: " + application.getString(readBack.getCastingToDeviceTextResId(), "Living Room"));

        // The other process holds the cast context; its managers are binders of that process.
        Bundle extras = new Bundle();
        extras.putString("receiverApplicationId", "EXAMPLE1");
        RemoteCastContext remote = new RemoteCastContext(extras, new Binder(), new Binder(), ObjectWrappers.wrap(application).asBinder());
        CastContext castContext = CastContext.CastContextStub.asInterface(remote);
        System.out.println("Cast context: " + castContext.getClass().getSimpleName());
        System.out.println("  extras: receiverApplicationId=" + castContext.getExtras().getString("receiverApplicationId"));
        System.out.println("  session manager: " + castContext.getSessionManager().getClass().getSimpleName());
        System.out.println("  discovery manager: " + castContext.getDiscoveryManager().getClass().getSimpleName());
        System.out.println("  wrapped context: " + ObjectWrappers.unwrap(castContext.getWrappedContext()).getClass().getName());
        System.out.println("  codes the other side answered: " + remote.received);

        // One media item loaded through the media client on the stand-in receiver device.
        MediaClient client = new MediaClient(new ApiClient(new ReceiverDeviceStandIn()));
        MediaClient.RequestTask load = client.load(new MediaInfo("/music/Morning Light.mp3", "audio/mpeg", null), new LoadRequestOptions(true, 0, null));
        MediaStatus status = client.getMediaStatus();
        System.out.println("Cast load: result " + load.getResult().getStatus().getStatusCode() + "; media session " + status.getMediaSessionId()
                + ", " + status.getMediaInfo().getContentId() + " " + status.getPlayerState() + " at " + status.getStreamPosition() + " ms");
    }
}
