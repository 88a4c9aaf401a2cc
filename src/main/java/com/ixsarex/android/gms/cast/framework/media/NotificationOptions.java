/*
 * Holds an immutable set of cast media notification settings and writes them to an Android Parcel.
 * These settings are the action strings, the action positions used for the compact view, a skip
 * step, a target activity class name, drawable and string resource ids, and an optional actions
 * provider. Builder starts from defaults and build() passes them to the constructor, together with
 * fixed string resource ids and the provider's binder when a factory is set. The constructor
 * copies the list and the array and turns the binder back into a provider. writeToParcel then
 * emits every field under ids 2 to 33.
 */
package com.ixsarex.android.gms.cast.framework.media;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixsarex.android.gms.internal.zzbfm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionsProviderFactory;
import unnamed.NotificationActionsProvider;
import unnamed.NotificationActionsProviderProxy;
import unnamed.NotificationOptionsCreator;
import unnamed.ParcelWriter;
import unnamed.R;

public class NotificationOptions extends zzbfm {
    /**
     * Android looks up this static field by name when it recreates instances of this Parcelable
     * type from a Parcel.
     */
    public static final Parcelable.Creator<NotificationOptions> CREATOR = new NotificationOptionsCreator();
    /**
     * Arrays.asList gives a fixed-size list that every Builder starts with. The constructor copies
     * it, so no instance holds this shared list.
     */
    private static final List<String> DEFAULT_ACTIONS = Arrays.asList("com.ixsarex.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.ixsarex.android.gms.cast.framework.action.STOP_CASTING");
    /**
     * With the two entries of DEFAULT_ACTIONS, {0, 1} names both of their positions.
     */
    private static final int[] DEFAULT_COMPACT_VIEW_INDICES = {0, 1};

    /**
     * This is the constructor's own ArrayList copy, or null if null was passed. getActions hands
     * out this list itself, not a copy.
     */
    private final List<String> actions;
    /**
     * This is null when the constructor got no binder. Otherwise it is either the same-process
     * object or a proxy around the binder.
     */
    private final NotificationActionsProvider actionsProvider;

    private final int castingToDeviceTextResId;

    /**
     * This is a private copy made in the constructor. The getter returns another copy, so callers
     * never touch this array.
     */
    private final int[] compactViewActionIndices;

    private final int disconnectResId;

    private final int disconnectTextResId;

    private final int forward10ResId;

    private final int forward10TextResId;
    private final int forward30ResId;
    private final int forward30TextResId;

    private final int forwardResId;

    private final int forwardTextResId;

    private final int imageSizeResId;

    private final int pauseResId;

    private final int pauseTextResId;

    private final int playResId;

    private final int playTextResId;
    private final int rewind10ResId;

    private final int rewind10TextResId;
    private final int rewind30ResId;
    private final int rewind30TextResId;

    private final int rewindResId;

    private final int rewindTextResId;

    private final int skipNextResId;

    private final int skipNextTextResId;

    private final int skipPrevResId;

    private final int skipPrevTextResId;

    /**
     * Builder sets this to 10000 ms, that is 10 seconds, unless replaced.
     */
    private final long skipStepMs;

    private final int smallIconResId;

    private final int stopLiveStreamResId;

    private final int stopLiveStreamTextResId;

    /**
     * Builder leaves this null by default.
     */
    private final String targetActivityClassName;

    /**
     * Starts with default actions, indices, skip step and drawables. Only build() turns these into
     * a NotificationOptions.
     */
    public static final class Builder {
        public final NotificationOptions build() {
            IBinder iBinder;
            // With no factory, no binder is passed, and the constructor leaves actionsProvider
            // null.
            if (actionsProviderFactory == null) {
                iBinder = null;
            } else {
                // The provider is passed as a binder, not as an object, so that the constructor
                // handles it through the same binder path as values read back from a Parcel.
                iBinder = actionsProviderFactory.getActionsProvider().asBinder();
            }
            // All of these are positional ints, so a swapped pair would still compile but would
            // show the wrong icon or text. The order must match the constructor exactly. The image
            // size and all text ids come from fixed R values rather than Builder fields.
            return new NotificationOptions(actions, compactViewActionIndices, skipStepMs, targetActivityClassName, smallIconResId, stopLiveStreamResId, pauseResId, playResId, skipNextResId, skipPrevResId, forwardResId, forward10ResId, forward30ResId, rewindResId, rewind10ResId, rewind30ResId, disconnectResId, R.dimen.cast_notification_image_size, R.string.cast_casting_to_device, R.string.cast_stop_live_stream, R.string.cast_pause, R.string.cast_play, R.string.cast_skip_next, R.string.cast_skip_prev, R.string.cast_forward, R.string.cast_forward_10, R.string.cast_forward_30, R.string.cast_rewind, R.string.cast_rewind_10, R.string.cast_rewind_30, R.string.cast_disconnect, iBinder);
        }

        private List<String> actions = NotificationOptions.DEFAULT_ACTIONS;
        private int[] compactViewActionIndices = NotificationOptions.DEFAULT_COMPACT_VIEW_INDICES;
        /**
         * 10000L is 10 seconds in milliseconds.
         */
        private long skipStepMs = 10000L;
        private String targetActivityClassName;
        private int smallIconResId = R.drawable.cast_ic_notification_small_icon;
        private int stopLiveStreamResId = R.drawable.cast_ic_notification_stop_live_stream;
        private int pauseResId = R.drawable.cast_ic_notification_pause;
        private int playResId = R.drawable.cast_ic_notification_play;
        private int skipNextResId = R.drawable.cast_ic_notification_skip_next;
        private int skipPrevResId = R.drawable.cast_ic_notification_skip_prev;
        private int forwardResId = R.drawable.cast_ic_notification_forward;
        private int forward10ResId = R.drawable.cast_ic_notification_forward10;
        private int forward30ResId = R.drawable.cast_ic_notification_forward30;
        private int rewindResId = R.drawable.cast_ic_notification_rewind;
        private int rewind10ResId = R.drawable.cast_ic_notification_rewind10;
        private int rewind30ResId = R.drawable.cast_ic_notification_rewind30;
        private int disconnectResId = R.drawable.cast_ic_notification_disconnect;
        /**
         * This stays null unless set, which means no custom actions provider.
         */
        private ActionsProviderFactory actionsProviderFactory;
    }

    public List<String> getActions() {
        // Returns the internal list, so changes made by a caller are visible to this instance.
        return actions;
    }

    public int[] getCompactViewActionIndices() {
        // Returns a fresh copy on each call, which writeToParcel relies on as well. For example,
        // editing the returned {0, 1} leaves the stored indices unchanged.
        return Arrays.copyOf(compactViewActionIndices, compactViewActionIndices.length);
    }

    public long getSkipStepMs() {
        return skipStepMs;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    /**
     * The parameter order follows the field ids used in writeToParcel. actions maps to 2, the
     * indices to 3 and so on through disconnectTextResId at 32 and the binder at 33.
     */
    public NotificationOptions(
            List<String> actions,
            int[] compactViewActionIndices,
            long skipStepMs,
            String targetActivityClassName,
            int smallIconResId,
            int stopLiveStreamResId,
            int pauseResId,
            int playResId,
            int skipNextResId,
            int skipPrevResId,
            int forwardResId,
            int forward10ResId,
            int forward30ResId,
            int rewindResId,
            int rewind10ResId,
            int rewind30ResId,
            int disconnectResId,
            int imageSizeResId,
            int castingToDeviceTextResId,
            int stopLiveStreamTextResId,
            int pauseTextResId,
            int playTextResId,
            int skipNextTextResId,
            int skipPrevTextResId,
            int forwardTextResId,
            int forward10TextResId,
            int forward30TextResId,
            int rewindTextResId,
            int rewind10TextResId,
            int rewind30TextResId,
            int disconnectTextResId,
            IBinder actionsProviderBinder) {
        // Copies the list so that later edits to the caller's list do not reach this object. A
        // null argument stays null.
        this.actions = actions != null ? new ArrayList<>(actions) : null;
        // This is the same defensive copy for the array, and a null array stays null.
        this.compactViewActionIndices = compactViewActionIndices != null ? Arrays.copyOf(compactViewActionIndices, compactViewActionIndices.length) : null;
        this.skipStepMs = skipStepMs;
        this.targetActivityClassName = targetActivityClassName;
        this.smallIconResId = smallIconResId;
        this.stopLiveStreamResId = stopLiveStreamResId;
        this.pauseResId = pauseResId;
        this.playResId = playResId;
        this.skipNextResId = skipNextResId;
        this.skipPrevResId = skipPrevResId;
        this.forwardResId = forwardResId;
        this.forward10ResId = forward10ResId;
        this.forward30ResId = forward30ResId;
        this.rewindResId = rewindResId;
        this.rewind10ResId = rewind10ResId;
        this.rewind30ResId = rewind30ResId;
        this.disconnectResId = disconnectResId;
        this.imageSizeResId = imageSizeResId;
        this.castingToDeviceTextResId = castingToDeviceTextResId;
        this.stopLiveStreamTextResId = stopLiveStreamTextResId;
        this.pauseTextResId = pauseTextResId;
        this.playTextResId = playTextResId;
        this.skipNextTextResId = skipNextTextResId;
        this.skipPrevTextResId = skipPrevTextResId;
        this.forwardTextResId = forwardTextResId;
        this.forward10TextResId = forward10TextResId;
        this.forward30TextResId = forward30TextResId;
        this.rewindTextResId = rewindTextResId;
        this.rewind10TextResId = rewind10TextResId;
        this.rewind30TextResId = rewind30TextResId;
        this.disconnectTextResId = disconnectTextResId;
        NotificationActionsProvider provider = null;
        if (actionsProviderBinder != null) {
            // If the binder belongs to an object in this process registered under this descriptor,
            // the call returns that object. For a remote binder it returns null, so the proxy
            // branch wraps the binder instead.
            IInterface iInterface = actionsProviderBinder.queryLocalInterface(
                    "com.ixsarex.android.gms.cast.framework.media.INotificationActionsProvider");
            provider = iInterface instanceof NotificationActionsProvider ? (NotificationActionsProvider) iInterface : new NotificationActionsProviderProxy(actionsProviderBinder);
        }
        // The provider goes through a local variable so that the final field is assigned exactly
        // once on every path.
        actionsProvider = provider;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is passed to finishObjectHeader at the end. Every field write
        // must therefore stay between the two calls.
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeStringList(parcel, 2, getActions(), false);
        // The getter copies the array, so a fresh copy of the stored indices is written.
        ParcelWriter.writeIntArray(parcel, 3, getCompactViewActionIndices(), false);
        ParcelWriter.writeLong(parcel, 4, getSkipStepMs());
        ParcelWriter.writeString(parcel, 5, getTargetActivityClassName(), false);
        ParcelWriter.writeInt(parcel, 6, getSmallIconResId());
        ParcelWriter.writeInt(parcel, 7, getStopLiveStreamResId());
        ParcelWriter.writeInt(parcel, 8, getPauseResId());
        ParcelWriter.writeInt(parcel, 9, getPlayResId());
        ParcelWriter.writeInt(parcel, 10, getSkipNextResId());
        ParcelWriter.writeInt(parcel, 11, getSkipPrevResId());
        ParcelWriter.writeInt(parcel, 12, getForwardResId());
        ParcelWriter.writeInt(parcel, 13, getForward10ResId());
        ParcelWriter.writeInt(parcel, 14, getForward30ResId());
        ParcelWriter.writeInt(parcel, 15, getRewindResId());
        ParcelWriter.writeInt(parcel, 16, getRewind10ResId());
        ParcelWriter.writeInt(parcel, 17, getRewind30ResId());
        ParcelWriter.writeInt(parcel, 18, getDisconnectResId());
        // From this point some fields are read directly and others through getters. The getters
        // only return the fields, so both give the same values.
        ParcelWriter.writeInt(parcel, 19, this.imageSizeResId);
        ParcelWriter.writeInt(parcel, 20, getCastingToDeviceTextResId());
        ParcelWriter.writeInt(parcel, 21, getStopLiveStreamTextResId());
        ParcelWriter.writeInt(parcel, 22, this.pauseTextResId);
        ParcelWriter.writeInt(parcel, 23, this.playTextResId);
        ParcelWriter.writeInt(parcel, 24, this.skipNextTextResId);
        ParcelWriter.writeInt(parcel, 25, this.skipPrevTextResId);
        ParcelWriter.writeInt(parcel, 26, this.forwardTextResId);
        ParcelWriter.writeInt(parcel, 27, this.forward10TextResId);
        ParcelWriter.writeInt(parcel, 28, this.forward30TextResId);
        ParcelWriter.writeInt(parcel, 29, this.rewindTextResId);
        ParcelWriter.writeInt(parcel, 30, this.rewind10TextResId);
        ParcelWriter.writeInt(parcel, 31, this.rewind30TextResId);
        ParcelWriter.writeInt(parcel, 32, this.disconnectTextResId);
        // A null provider writes a null binder. Otherwise the provider's binder is written, and
        // the constructor turns it back into a local object or a proxy.
        ParcelWriter.writeIBinder(parcel, 33, actionsProvider == null ? null : actionsProvider.asBinder(), false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * These getters return the stored resource ids unchanged.
     */
    public int getSmallIconResId() {
        return smallIconResId;
    }

    public int getStopLiveStreamResId() {
        return stopLiveStreamResId;
    }

    public int getPauseResId() {
        return pauseResId;
    }

    public int getPlayResId() {
        return playResId;
    }

    public int getSkipNextResId() {
        return skipNextResId;
    }

    public int getSkipPrevResId() {
        return skipPrevResId;
    }

    public int getForwardResId() {
        return forwardResId;
    }

    public int getForward10ResId() {
        return forward10ResId;
    }

    public int getForward30ResId() {
        return forward30ResId;
    }

    public int getRewindResId() {
        return rewindResId;
    }

    public int getRewind10ResId() {
        return rewind10ResId;
    }

    public int getRewind30ResId() {
        return rewind30ResId;
    }

    public int getDisconnectResId() {
        return disconnectResId;
    }

    public int getCastingToDeviceTextResId() {
        return castingToDeviceTextResId;
    }

    public int getStopLiveStreamTextResId() {
        return stopLiveStreamTextResId;
    }
}
