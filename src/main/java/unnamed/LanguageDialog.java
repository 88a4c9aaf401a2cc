/*
 * Shows one label per entry of LanguageUtils.LANGUAGES in the same order, so a row's index is also
 * the code's index. The stored "language" is checked, and a tap closes the dialog and reports the
 * code at that index.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * The choice of the app's language: automatic (the system's) or one of LanguageUtils.LANGUAGES.
 * Dismissing it chooses nothing.
 */
public abstract class LanguageDialog {
    private final Context context;

    public LanguageDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The chosen code, "" for the automatic choice.
     */
    public abstract void onLanguageSelected(String language);

    @SuppressWarnings("deprecation")
    public void show() {
        String[] labels = new String[LanguageUtils.LANGUAGES.length];
        for (int i = 0; i < labels.length; i++) {
            String label = LanguageUtils.getLanguageLabel(LanguageUtils.LANGUAGES[i]);
            // The empty first code gets an empty label, so its row shows the localized "auto" text
            // instead.
            labels[i] = TextUtils.isEmpty(label) ? context.getString(R.string.auto) : label;
        }
        String current = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
        new AlertDialog.Builder(context)
                .setTitle(R.string.language)
                .setSingleChoiceItems(labels, Arrays.asList(LanguageUtils.LANGUAGES).indexOf(current), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed first, since a single-choice tap does not close the dialog by
                        // itself.
                        dialog.dismiss();
                        onLanguageSelected(LanguageUtils.LANGUAGES[which]);
                    }
                })
                .show();
    }
}
