/*
 * Lists ten period labels, checks the one that matches the stored time, and on a tap closes the
 * dialog and reports the picked period. List index i maps to (i + 1) * 1000 ms in both directions.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * The crossfade period: one to ten seconds, the stored "crossFadeTime" (default 5000 ms) marked.
 * Dismissing it chooses nothing.
 */
public abstract class CrossFadeDialog {
    private static final int STEP_MS = 1000;
    private static final int CHOICES = 10;

    private final Context context;

    public CrossFadeDialog(Context context) {
        this.context = context;
    }

    /**
     * The chosen period in milliseconds.
     */
    protected abstract void onTimeSelected(int ms);

    @SuppressWarnings("deprecation")
    public void show() {
        int current = PreferenceManager.getDefaultSharedPreferences(context).getInt("crossFadeTime", 5000);
        String[] labels = new String[CHOICES];
        for (int i = 0; i < CHOICES; i++) {
            // For example, i = 0 gives "1000ms" and i = 9 gives "10000ms".
            labels[i] = (i + 1) * STEP_MS + "ms";
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.crossfade)
                .setSingleChoiceItems(labels, current / STEP_MS - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single-choice tap does not close the dialog on its own, so it is
                        // dismissed here first.
                        dialog.dismiss();
                        // For example, which = 4 reports 5000.
                        onTimeSelected((which + 1) * STEP_MS);
                    }
                })
                .show();
    }
}
