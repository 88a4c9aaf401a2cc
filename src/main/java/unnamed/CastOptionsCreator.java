package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.cast.LaunchOptions;
import com.ixsarex.android.gms.cast.framework.CastOptions;
import com.ixsarex.android.gms.cast.framework.media.CastMediaOptions;

import java.util.ArrayList;

public final class CastOptionsCreator implements Parcelable.Creator {
    /**
     * Ids 2 to 9 map to constructor arguments in order. Nested LaunchOptions and CastMediaOptions
     * are read by their own CREATOR. Absent fields stay null, false or 0.0, and unknown ids are
     * skipped.
     */
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        String text = null;
        ArrayList names = null;
        boolean flag4 = false;
        LaunchOptions launchOptions = null;
        boolean flag6 = false;
        CastMediaOptions mediaOptions = null;
        boolean flag8 = false;
        double number = 0.0D;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch(65535 & header) {
            case 2:
                text = ParcelReader.createString(parcel, header);
                break;
            case 3:
                names = ParcelReader.createStringList(parcel, header);
                break;
            case 4:
                flag4 = ParcelReader.readBoolean(parcel, header);
                break;
            case 5:
                launchOptions = (LaunchOptions)ParcelReader.createParcelable(parcel, header, LaunchOptions.CREATOR);
                break;
            case 6:
                flag6 = ParcelReader.readBoolean(parcel, header);
                break;
            case 7:
                mediaOptions = (CastMediaOptions)ParcelReader.createParcelable(parcel, header, CastMediaOptions.CREATOR);
                break;
            case 8:
                flag8 = ParcelReader.readBoolean(parcel, header);
                break;
            case 9:
                number = ParcelReader.readDouble(parcel, header);
                break;
            default:
                ParcelReader.skipField(parcel, header);
            }
        }

        // Checks the position against the end read at the start. Nested creators must have
        // consumed exactly their own fields.
        ParcelReader.ensureAtEnd(parcel, end);
        return new CastOptions(text, names, flag4, launchOptions, flag6, mediaOptions, flag8, number);
    }

    public final Object[] newArray(int size) {
        return new CastOptions[size];
    }
}
