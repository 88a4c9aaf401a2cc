/*
 * Rebuilds a CastOptions from a parcel written as a sequence of tagged fields. readObjectEnd gives
 * the position where the object stops. The loop reads each field header, uses its low 16 bits as a
 * field id to pick the target variable, and hands any unknown id to skipField so that later fields
 * are still read from the right place. If an id appears twice, the later value overwrites the
 * earlier one.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.cast.LaunchOptions;
import com.ixsarex.android.gms.cast.framework.CastOptions;
import com.ixsarex.android.gms.cast.framework.media.CastMediaOptions;

import java.util.ArrayList;

public final class CastOptionsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        // Fields missing from the parcel keep these defaults: null objects, false flags and a
        // volume delta of 0.0.
        String receiverApplicationId = null;
        ArrayList<String> namespaces = null;
        boolean stopReceiverOnEnd = false;
        LaunchOptions launchOptions = null;
        boolean resumeSavedSession = false;
        CastMediaOptions mediaOptions = null;
        boolean reconnect = false;
        double volumeDelta = 0.0D;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Masking with 65535 keeps only the low 16 bits, so a header of 0x00080005 selects
            // case 5. The full header is still passed to each reader.
            switch(65535 & header) {
            case 2:
                receiverApplicationId = ParcelReader.createString(parcel, header);
                break;
            case 3:
                namespaces = ParcelReader.createStringList(parcel, header);
                break;
            case 4:
                stopReceiverOnEnd = ParcelReader.readBoolean(parcel, header);
                break;
            case 5:
                launchOptions = ParcelReader.createParcelable(parcel, header, LaunchOptions.CREATOR);
                break;
            case 6:
                resumeSavedSession = ParcelReader.readBoolean(parcel, header);
                break;
            case 7:
                mediaOptions = ParcelReader.createParcelable(parcel, header, CastMediaOptions.CREATOR);
                break;
            case 8:
                reconnect = ParcelReader.readBoolean(parcel, header);
                break;
            case 9:
                volumeDelta = ParcelReader.readDouble(parcel, header);
                break;
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        // Called once the loop has reached the end position recorded before any field was read.
        ParcelReader.ensureAtEnd(parcel, end);
        return new CastOptions(receiverApplicationId, namespaces, stopReceiverOnEnd, launchOptions, resumeSavedSession, mediaOptions, reconnect, volumeDelta);
    }

    public final Object[] newArray(int size) {
        // Returns an array of the requested length, typed as CastOptions, for Parcelable array
        // creation.
        return new CastOptions[size];
    }
}
