/*
 * Unlike the library's class, which offers a Builder and a getter for each option, this stub has
 * neither, so its options leave an instance only through writeToParcel; reading them back is left
 * to CastOptionsCreator.
 */
package com.ixsarex.android.gms.cast.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.cast.LaunchOptions;
import com.ixsarex.android.gms.cast.framework.media.CastMediaOptions;
import com.ixsarex.android.gms.internal.zzbfm;

import java.util.List;

import unnamed.CastOptionsCreator;
import unnamed.ParcelWriter;

/**
 * Small working replacement for the bundled library's cast options, which the library does not
 * ship here: the values CastOptionsCreator reads, written under the same ids 2 to 9, the launch
 * and media options nested as objects of their own.
 */
public class CastOptions extends zzbfm {
    public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

    private final String receiverApplicationId;
    private final List<String> namespaces;
    private final boolean stopReceiverOnEnd;
    private final LaunchOptions launchOptions;
    private final boolean resumeSavedSession;
    private final CastMediaOptions mediaOptions;
    private final boolean reconnect;
    private final double volumeDelta;

    public CastOptions(String receiverApplicationId, List<String> namespaces, boolean stopReceiverOnEnd, LaunchOptions launchOptions, boolean resumeSavedSession, CastMediaOptions mediaOptions, boolean reconnect, double volumeDelta) {
        this.receiverApplicationId = receiverApplicationId;
        this.namespaces = namespaces;
        this.stopReceiverOnEnd = stopReceiverOnEnd;
        this.launchOptions = launchOptions;
        this.resumeSavedSession = resumeSavedSession;
        this.mediaOptions = mediaOptions;
        this.reconnect = reconnect;
        this.volumeDelta = volumeDelta;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, receiverApplicationId, false);
        ParcelWriter.writeStringList(parcel, 3, namespaces, false);
        ParcelWriter.writeBoolean(parcel, 4, stopReceiverOnEnd);
        ParcelWriter.writeParcelable(parcel, 5, launchOptions, flags, false);
        ParcelWriter.writeBoolean(parcel, 6, resumeSavedSession);
        ParcelWriter.writeParcelable(parcel, 7, mediaOptions, flags, false);
        ParcelWriter.writeBoolean(parcel, 8, reconnect);
        ParcelWriter.writeDouble(parcel, 9, volumeDelta);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
