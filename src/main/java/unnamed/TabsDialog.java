package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets the user choose which of the four smart playlist tabs the main screen shows. The choice is
 * stored on OK as the set of their type ids; dismissing the dialog changes nothing.
 */
public class TabsDialog {
    private static final String KEY = "tabs";

    private final Context context;

    public TabsDialog(Context context) {
        this.context = context;
    }

    /**
     * Whether the main screen shows the tab of this SmartPlaylistDao type; all four until a choice
     * is stored.
     */
    @SuppressWarnings("deprecation")
    public static boolean isTabShown(Context context, int type) {
        Set<String> tabs = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(KEY, null);
        return tabs == null || tabs.contains(String.valueOf(type));
    }

    public void show() {
        // Indexed by type id, 0 to 3, in SmartPlaylistDao's order.
        CharSequence[] names = {
                context.getString(R.string.favorites),
                context.getString(R.string.most_played),
                context.getString(R.string.recent_played),
                context.getString(R.string.newly_added)
        };
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = isTabShown(context, i);
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.change_tabs)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onClick(DialogInterface dialog, int which) {
                        Set<String> tabs = new HashSet<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                tabs.add(String.valueOf(i));
                            }
                        }
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(KEY, tabs).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
