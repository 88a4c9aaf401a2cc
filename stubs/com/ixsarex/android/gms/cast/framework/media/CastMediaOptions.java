/*
 * Reads and writes two class names as string fields with ids 2 and 3; CREATOR skips fields with
 * any other id. Unlike the public media options class, it carries no image picker or notification
 * options.
 */
package com.ixsarex.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.internal.zzbfm;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

/**
 * Small working replacement for the bundled library's media options of the cast options, which
 * the library does not ship here: the class names of the media intent receiver and the expanded
 * controller, written under ids 2 and 3 and read back by CREATOR.
 */
public class CastMediaOptions extends zzbfm {
    public static final Parcelable.Creator<CastMediaOptions> CREATOR = new Parcelable.Creator<CastMediaOptions>() {
        public CastMediaOptions createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectEnd(parcel);
            String receiverClassName = null;
            String controllerClassName = null;
            while(parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch(65535 & header) {
                case 2:
                    receiverClassName = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    controllerClassName = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new CastMediaOptions(receiverClassName, controllerClassName);
        }

        public CastMediaOptions[] newArray(int size) {
            return new CastMediaOptions[size];
        }
    };

    private final String mediaIntentReceiverClassName;
    private final String expandedControllerClassName;

    public CastMediaOptions(String mediaIntentReceiverClassName, String expandedControllerClassName) {
        this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
        this.expandedControllerClassName = expandedControllerClassName;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, mediaIntentReceiverClassName, false);
        ParcelWriter.writeString(parcel, 3, expandedControllerClassName, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
