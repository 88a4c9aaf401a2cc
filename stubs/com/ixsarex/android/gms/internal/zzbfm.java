package com.ixsarex.android.gms.internal;

import android.os.Parcelable;

/**
 * Small working replacement for the bundled library's parcelable base (the library's own code is
 * not in this repository): its data types extend it and write themselves in the field-tagged
 * format of unnamed.ParcelWriter.
 */
public abstract class zzbfm implements Parcelable {
    public int describeContents() {
        return 0;
    }
}
