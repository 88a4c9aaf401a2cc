/*
 * Rebuilds an ImageHints from a tagged-field parcel. Field 2 is the type, 3 the width and 4 the
 * height, each read as an int, and unknown ids are skipped so that reading stays aligned up to the
 * recorded end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.cast.framework.media.ImageHints;

public final class ImageHintsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int height = 0;
        int width = 0;
        // Any value absent from the parcel stays 0.
        int type = 0;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch(65535 & header) {
            case 2:
                type = ParcelReader.readInt(parcel, header);
                break;
            case 3:
                width = ParcelReader.readInt(parcel, header);
                break;
            case 4:
                height = ParcelReader.readInt(parcel, header);
                break;
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes type, width, height, which is the reverse of the order the locals
        // are declared in.
        return new ImageHints(type, width, height);
    }

    public final Object[] newArray(int size) {
        return new ImageHints[size];
    }
}
