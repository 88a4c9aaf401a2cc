package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The languages the app offers. An empty code means the system's language.
 */
public class LanguageUtils {
    public static final String[] LANGUAGES = {"", "en", "de", "es", "fr", "it", "ja", "pt", "zh"};

    /**
     * The language's own name for itself, e.g. "Deutsch" for "de"; empty for the automatic choice.
     */
    public static String getLanguageLabel(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        Locale locale = Locale.forLanguageTag(code);
        String name = locale.getDisplayName(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * Gives the context's resources the stored "language", or the system's for the automatic
     * choice.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context) {
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString("language", null);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(TextUtils.isEmpty(code) ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(code));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
