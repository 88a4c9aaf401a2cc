package com.ixsarex.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.internal.zzbfm;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

/**
 * Small working replacement for the bundled library's metadata of a receiver application, which
 * the library does not ship here: its id and name, written under ids 2 and 3 and read back by
 * CREATOR on the side that receives a session callback.
 */
public class ApplicationMetadata extends zzbfm {
    public static final Parcelable.Creator<ApplicationMetadata> CREATOR = new Parcelable.Creator<ApplicationMetadata>() {
        public ApplicationMetadata createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectEnd(parcel);
            String applicationId = null;
            String name = null;
            while(parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch(65535 & header) {
                case 2:
                    applicationId = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    name = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new ApplicationMetadata(applicationId, name);
        }

        public ApplicationMetadata[] newArray(int size) {
            return new ApplicationMetadata[size];
        }
    };

    private final String applicationId;
    private final String name;

    public ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, applicationId, false);
        ParcelWriter.writeString(parcel, 3, name, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
