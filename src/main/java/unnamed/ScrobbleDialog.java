/*
 * Shows a single-choice dialog over three stored values and writes the picked one to the default
 * shared preferences under the scrobble key.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;

/**
 * The "scrobble" setting: when what plays is sent to a scrobbling app. The stored choice (default
 * "auto") is marked; picking one stores it, dismissing stores nothing.
 */
public class ScrobbleDialog {
    /**
     * VALUES and LABELS run in parallel: index i pairs a stored value with its label, so both must
     * change together.
     */
    private static final String[] VALUES = {"auto", "on", "off"};
    private static final int[] LABELS = {R.string.scrobble_auto, R.string.scrobble_on, R.string.scrobble_off};

    private final Context context;

    public ScrobbleDialog(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String[] labels = new String[LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(LABELS[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.scrobbling)
                .setSingleChoiceItems(labels, Arrays.asList(VALUES).indexOf(preferences.getString("scrobble", "auto")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so row 2 stores "off"; apply updates
                        // the preferences in memory at once and writes them to disk in the
                        // background.
                        preferences.edit().putString("scrobble", VALUES[which]).apply();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
