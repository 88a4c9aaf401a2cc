/*
 * Rebuilds a NotificationOptions from a tagged-field parcel. Field 2 is the action list, 3 the
 * compact-view indices, 4 the skip step, 5 the target activity class name, 6 to 32 a run of int
 * resource ids and 33 a binder. The low 16 bits of each header choose the field. Unknown ids are
 * skipped so that later fields stay aligned, and ensureAtEnd runs once the recorded end is
 * reached.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;

public final class NotificationOptionsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop, and the loop reads no header at or past it.
        int end = ParcelReader.readObjectEnd(parcel);
        // The list, array, class name and binder stay null when their id is absent.
        ArrayList<String> actions = null;
        int[] compactViewActionIndices = null;
        String targetActivityClassName = null;
        IBinder actionsProviderBinder = null;
        // Every resource id starts at 0, so an id missing from the parcel reaches the constructor
        // as 0.
        int smallIconResId = 0;
        int stopLiveStreamResId = 0;
        int pauseResId = 0;
        int playResId = 0;
        int skipNextResId = 0;
        int skipPrevResId = 0;
        int forwardResId = 0;
        int forward10ResId = 0;
        int forward30ResId = 0;
        int rewindResId = 0;
        int rewind10ResId = 0;
        int rewind30ResId = 0;
        int disconnectResId = 0;
        int imageSizeResId = 0;
        int castingToDeviceTextResId = 0;
        int stopLiveStreamTextResId = 0;
        int pauseTextResId = 0;
        int playTextResId = 0;
        int skipNextTextResId = 0;
        int skipPrevTextResId = 0;
        int forwardTextResId = 0;
        int forward10TextResId = 0;
        int forward30TextResId = 0;
        int rewindTextResId = 0;
        int rewind10TextResId = 0;
        int rewind30TextResId = 0;
        int disconnectTextResId = 0;
        // The skip step defaults to 0 when field 4 is absent.
        long skipStepMs = 0L;

        // Fields may arrive in any order, because each id only assigns its own variable. If an id
        // repeats, the last value read wins.
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // For example, a header whose low 16 bits are 9 stores an int into playResId, while 33
            // reads a binder instead.
            switch(65535 & header) {
            case 2:
                actions = ParcelReader.createStringList(parcel, header);
                break;
            case 3:
                // The compact-view indices arrive as an int array and stay null if the field is
                // absent.
                compactViewActionIndices = ParcelReader.createIntArray(parcel, header);
                break;
            case 4:
                // Field 4 is read as a long, the only 64-bit value in this object.
                skipStepMs = ParcelReader.readLong(parcel, header);
                break;
            case 5:
                targetActivityClassName = ParcelReader.createString(parcel, header);
                break;
            case 6:
                // Ids 6 to 19 fill smallIconResId through imageSizeResId, one int each, in id
                // order.
                smallIconResId = ParcelReader.readInt(parcel, header);
                break;
            case 7:
                stopLiveStreamResId = ParcelReader.readInt(parcel, header);
                break;
            case 8:
                pauseResId = ParcelReader.readInt(parcel, header);
                break;
            case 9:
                playResId = ParcelReader.readInt(parcel, header);
                break;
            case 10:
                skipNextResId = ParcelReader.readInt(parcel, header);
                break;
            case 11:
                skipPrevResId = ParcelReader.readInt(parcel, header);
                break;
            case 12:
                forwardResId = ParcelReader.readInt(parcel, header);
                break;
            case 13:
                forward10ResId = ParcelReader.readInt(parcel, header);
                break;
            case 14:
                forward30ResId = ParcelReader.readInt(parcel, header);
                break;
            case 15:
                rewindResId = ParcelReader.readInt(parcel, header);
                break;
            case 16:
                rewind10ResId = ParcelReader.readInt(parcel, header);
                break;
            case 17:
                rewind30ResId = ParcelReader.readInt(parcel, header);
                break;
            case 18:
                disconnectResId = ParcelReader.readInt(parcel, header);
                break;
            case 19:
                imageSizeResId = ParcelReader.readInt(parcel, header);
                break;
            case 20:
                // Ids 20 to 32 fill the text ids castingToDeviceTextResId through
                // disconnectTextResId in the same way.
                castingToDeviceTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 21:
                stopLiveStreamTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 22:
                pauseTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 23:
                playTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 24:
                skipNextTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 25:
                skipPrevTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 26:
                forwardTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 27:
                forward10TextResId = ParcelReader.readInt(parcel, header);
                break;
            case 28:
                forward30TextResId = ParcelReader.readInt(parcel, header);
                break;
            case 29:
                rewindTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 30:
                rewind10TextResId = ParcelReader.readInt(parcel, header);
                break;
            case 31:
                rewind30TextResId = ParcelReader.readInt(parcel, header);
                break;
            case 32:
                disconnectTextResId = ParcelReader.readInt(parcel, header);
                break;
            case 33:
                // Id 33 is the only binder field, and it is passed to the constructor as a raw
                // IBinder without conversion.
                actionsProviderBinder = ParcelReader.readBinder(parcel, header);
                break;
            default:
                // Unknown ids, including 1 and anything above 33, are skipped rather than
                // rejected.
                ParcelReader.skipField(parcel, header);
            }
        }

        // Receives the same end value that was read before the loop.
        ParcelReader.ensureAtEnd(parcel, end);
        // Adding a field means a new case above and a constructor argument in the matching
        // position. smallIconResId to disconnectTextResId must stay in id order.
        return new NotificationOptions(actions, compactViewActionIndices, skipStepMs, targetActivityClassName, smallIconResId, stopLiveStreamResId, pauseResId, playResId, skipNextResId, skipPrevResId, forwardResId, forward10ResId, forward30ResId, rewindResId, rewind10ResId, rewind30ResId, disconnectResId, imageSizeResId, castingToDeviceTextResId, stopLiveStreamTextResId, pauseTextResId, playTextResId, skipNextTextResId, skipPrevTextResId, forwardTextResId, forward10TextResId, forward30TextResId, rewindTextResId, rewind10TextResId, rewind30TextResId, disconnectTextResId, actionsProviderBinder);
    }

    public final Object[] newArray(int size) {
        // Returns an array of the requested length, typed as NotificationOptions.
        return new NotificationOptions[size];
    }
}
