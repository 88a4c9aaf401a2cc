/*
 * Builds a dialog with two sliders that start at the stored balance values, and passes both slider
 * positions to the subclass's onBalanceSelected each time OK is pressed. show only reads the
 * preferences and never writes them, so storing the chosen values is up to onBalanceSelected.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

/**
 * The volume of the left and right channels, 0 to 100 each, starting from the stored
 * "leftBalance" and "rightBalance" (default 100). OK chooses them; dismissing chooses nothing.
 */
public abstract class BalanceDialog {
    private final Context context;

    public BalanceDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void onBalanceSelected(int left, int right);

    @SuppressWarnings("deprecation")
    public void show() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        View view = View.inflate(context, R.layout.balance, null);
        // The sliders are final so that the OK listener can still read them when it runs, which is
        // after show has returned.
        final SeekBar left = (SeekBar) view.findViewById(R.id.balance_left);
        final SeekBar right = (SeekBar) view.findViewById(R.id.balance_right);
        // With nothing stored, both sliders start at 100.
        left.setProgress(preferences.getInt("leftBalance", 100));
        right.setProgress(preferences.getInt("rightBalance", 100));
        new AlertDialog.Builder(context)
                .setTitle(R.string.sound_balance)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sliders are read at click time, so the positions reported are the
                        // ones they hold when OK is pressed.
                        onBalanceSelected(left.getProgress(), right.getProgress());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
