/*
 * Builds the theme picker from ThemeUtils' label ids and stored index, and on a tap saves the
 * matching theme name under the theme key.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * The theme choice, the stored one marked. Picking one stores it and recreates the screen, so it
 * takes the new colour; dismissing stores nothing.
 */
public class ThemeDialog {
    private final Context context;

    public ThemeDialog(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        // ThemeUtils.LABELS and ThemeUtils.THEMES must share one order, since the tapped row's
        // index picks the stored theme.
        String[] labels = new String[ThemeUtils.LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(ThemeUtils.LABELS[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.theme)
                .setSingleChoiceItems(labels, ThemeUtils.getThemeIndex(context), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory preferences at once, so a read right after
                        // this sees the new theme.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme", ThemeUtils.THEMES[which]).apply();
                        dialog.dismiss();
                        // A context that is not an activity gets only the stored change.
                        if (context instanceof Activity) {
                            ((Activity) context).recreate();
                        }
                    }
                })
                .show();
    }
}
