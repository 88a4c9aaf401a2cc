package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Stand-in for appcompat-v7's SwitchCompat, which is served only as an AAR that this Maven build
 * can't put on its class path. It is the platform Switch, with the constructor the layout
 * inflater calls; its thumb and track tints are the platform's.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
