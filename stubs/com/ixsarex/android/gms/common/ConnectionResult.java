package com.ixsarex.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.internal.zzbfm;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

/**
 * Small working replacement for the bundled library's result of a failed connection, which the
 * library does not ship here: its error code, written under id 2 and read back by CREATOR on the
 * side that receives a session callback.
 */
public class ConnectionResult extends zzbfm {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        public ConnectionResult createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectEnd(parcel);
            int errorCode = 0;
            while(parcel.dataPosition() < end) {
                int header = parcel.readInt();
                if((65535 & header) == 2) {
                    errorCode = ParcelReader.readInt(parcel, header);
                } else {
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new ConnectionResult(errorCode);
        }

        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 2, errorCode);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
