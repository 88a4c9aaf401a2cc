package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.widget.Switch;

/**
 * Colours a switch: its thumb and track take the colour while it is on, and grey while it is off.
 */
public class TintUtils {

    private static ColorStateList checkedColors(int color) {
        return new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}}, new int[] {color, Color.LTGRAY});
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void tintSwitch(Switch aSwitch, int color) {
        aSwitch.getThumbDrawable().mutate().setTintList(checkedColors(color));
        aSwitch.getTrackDrawable().mutate().setTintList(checkedColors(color));
    }

    public static void tintSwitchCompat(SwitchCompat aSwitch, int color) {
        aSwitch.setThumbTintList(checkedColors(color));
        aSwitch.setTrackTintList(checkedColors(color));
    }
}
