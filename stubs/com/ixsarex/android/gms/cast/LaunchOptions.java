/*
 * Unlike the library's class, which offers a Builder and getters and setters for the relaunch flag
 * and the language, this stub has none of them, so an instance's two values leave it only through
 * writeToParcel.
 */
package com.ixsarex.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.internal.zzbfm;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

/**
 * Small working replacement for the bundled library's launch options (how a receiver application
 * is launched), which the library does not ship here: two fields, written under ids 2 and 3 and
 * read back by CREATOR.
 */
public class LaunchOptions extends zzbfm {
    public static final Parcelable.Creator<LaunchOptions> CREATOR = new Parcelable.Creator<LaunchOptions>() {
        public LaunchOptions createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectEnd(parcel);
            boolean relaunchIfRunning = false;
            String language = null;
            while(parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch(65535 & header) {
                case 2:
                    relaunchIfRunning = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    language = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new LaunchOptions(relaunchIfRunning, language);
        }

        public LaunchOptions[] newArray(int size) {
            return new LaunchOptions[size];
        }
    };

    private final boolean relaunchIfRunning;
    private final String language;

    public LaunchOptions(boolean relaunchIfRunning, String language) {
        this.relaunchIfRunning = relaunchIfRunning;
        this.language = language;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 2, relaunchIfRunning);
        ParcelWriter.writeString(parcel, 3, language, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
