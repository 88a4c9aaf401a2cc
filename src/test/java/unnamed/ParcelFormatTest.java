/*
 * Tests the binary parcel format of the cast option classes. Written and read-back objects must
 * give identical bytes, unknown field ids are skipped, a repeated id keeps its last value, and
 * damaged data is refused with BadParcelableException. parcel() writes a value and rewinds it for
 * a CREATOR; object() builds a raw object from fields that ParcelWriter writes directly.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.cast.LaunchOptions;
import com.ixsarex.android.gms.cast.framework.CastOptions;
import com.ixsarex.android.gms.cast.framework.media.CastMediaOptions;
import com.ixsarex.android.gms.cast.framework.media.ImageHints;
import com.ixsarex.android.gms.cast.framework.media.NotificationOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelFormatTest {
    static Parcel parcel(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // A CREATOR reads from the current position, so without this rewind it would start at the
        // end of the data.
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Round trips are compared as marshalled bytes, which needs no equals on the option classes.
     */
    static byte[] bytes(Parcelable value) {
        return parcel(value).marshall();
    }

    static Parcel object(Consumer<Parcel> fields) {
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObjectHeader(parcel);
        fields.accept(parcel);
        // The header is finished only after the fields are written, so it can cover them.
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * The actions provider is a private field, read by reflection from options whose only field is
     * a binder under id 33.
     */
    static Object provider(IBinder binder) throws Exception {
        Field field = NotificationOptions.class.getDeclaredField("actionsProvider");
        field.setAccessible(true);
        return field.get(NotificationOptions.CREATOR.createFromParcel(object(p -> ParcelWriter.writeIBinder(p, 33, binder, false))));
    }

    @Test
    public void notificationOptionsRoundTrip() throws Exception {
        NotificationOptions options = new NotificationOptions.Builder().build();
        NotificationOptions back = NotificationOptions.CREATOR.createFromParcel(parcel(options));
        assertArrayEquals(bytes(options), bytes(back));
        // The builder's default skip step is 10000 ms.
        assertEquals(10000L, back.getSkipStepMs());

        class Local extends BaseStub implements NotificationActionsProvider {
        }
        Local local = new Local();
        // A binder with the interface attached comes back as itself; a plain Binder comes back
        // wrapped in a proxy whose asBinder is that binder.
        local.attachInterface(local, "com.ixsarex.android.gms.cast.framework.media.INotificationActionsProvider");
        assertSame(local, provider(local));
        Binder remote = new Binder();
        assertSame(remote, ((NotificationActionsProviderProxy) provider(remote)).asBinder());
    }

    @Test
    public void castOptionsAndImageHintsRoundTrip() {
        CastOptions options = new CastOptions("app", new ArrayList<>(List.of("urn:a", "urn:b")), true, new LaunchOptions(true, "en"), false, new CastMediaOptions("Receiver", null), true, 0.05);
        assertArrayEquals(bytes(options), bytes(CastOptions.CREATOR.createFromParcel(parcel(options))));
        ImageHints hints = new ImageHints(1, 320, 240);
        assertArrayEquals(bytes(hints), bytes(ImageHints.CREATOR.createFromParcel(parcel(hints))));
    }

    @Test
    public void skipsUnknownKeepsLastRefusesShort() {
        // Ids 40 and 41 are unknown to ImageHints and get skipped. Id 3 appears twice (5, then
        // 640), and the expected ImageHints(1, 640, 480) shows the last one wins.
        Parcel parcel = object(p -> {
            ParcelWriter.writeInt(p, 2, 1);
            ParcelWriter.writeString(p, 40, "x", false);
            ParcelWriter.writeInt(p, 3, 5);
            ParcelWriter.writeLong(p, 41, 7L);
            ParcelWriter.writeInt(p, 3, 640);
            ParcelWriter.writeInt(p, 4, 480);
        });
        assertArrayEquals(bytes(new ImageHints(1, 640, 480)), bytes(ImageHints.CREATOR.createFromParcel(parcel)));

        Parcel hints = parcel(new ImageHints(1, 2, 3));
        // Overwrites the int at byte offset 4 with 20, so the stored object no longer lines up
        // with its three fields.
        hints.setDataPosition(4);
        hints.writeInt(20);
        hints.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> ImageHints.CREATOR.createFromParcel(hints));
        Parcel cut = parcel(new CastOptions("app", null, true, null, false, null, false, 1));
        // Dropping 4 bytes cuts the last field, the 8-byte volumeDelta double, in half.
        cut.setDataSize(cut.dataSize() - 4);
        assertThrows(BadParcelableException.class, () -> CastOptions.CREATOR.createFromParcel(cut));
    }
}
