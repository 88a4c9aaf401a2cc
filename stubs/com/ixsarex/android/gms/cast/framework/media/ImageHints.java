package com.ixsarex.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.internal.zzbfm;

import unnamed.ImageHintsCreator;
import unnamed.ParcelWriter;

/**
 * Small working replacement for the bundled library's image hints (which image a media item
 * wants), which the library does not ship here: image type, width and height, written under the
 * ids 2 to 4 that ImageHintsCreator reads.
 */
public class ImageHints extends zzbfm {
    public static final Parcelable.Creator<ImageHints> CREATOR = new ImageHintsCreator();

    private final int type;
    private final int width;
    private final int height;

    public ImageHints(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 2, type);
        ParcelWriter.writeInt(parcel, 3, width);
        ParcelWriter.writeInt(parcel, 4, height);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
