package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Arrays;

/**
 * The stored "theme": "default", or a colour theme whose colour tints the screens.
 */
public class ThemeUtils {
    static final String[] THEMES = {"default", "blue", "green", "orange", "red", "purple"};
    static final int[] LABELS = {R.string.theme_default, R.string.theme_blue, R.string.theme_green, R.string.theme_orange, R.string.theme_red, R.string.theme_purple};
    private static final int[] COLORS = {0, 0xff1e88e5, 0xff43a047, 0xfffb8c00, 0xffe53935, 0xff8e24aa};

    /**
     * The position of the stored theme in THEMES; 0 (default) for none or an unknown one.
     */
    @SuppressWarnings("deprecation")
    static int getThemeIndex(Context context) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme", THEMES[0]);
        return Math.max(0, Arrays.asList(THEMES).indexOf(theme));
    }

    public static boolean isColorThemed(Context context) {
        return getThemeIndex(context) > 0;
    }

    /**
     * The colour of the stored theme; only meaningful when isColorThemed.
     */
    public static int getTintColor(Context context) {
        return COLORS[getThemeIndex(context)];
    }
}
