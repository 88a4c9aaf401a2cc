package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The equalizer and effect settings, read from the default preferences each time they are asked
 * for. Everything is off (0) until set. Band levels are stored as comma-separated millibels.
 */
public class EqualizerSettings {
    private final SharedPreferences preferences;

    public EqualizerSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isEqualizerEnabled() {
        return preferences.getBoolean("equalizerEnabled", false);
    }

    public short[] getBandLevels() {
        String value = preferences.getString("equalizerBands", "");
        if (TextUtils.isEmpty(value)) {
            return new short[0];
        }

        String[] parts = value.split(",");
        short[] levels = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            levels[i] = Short.parseShort(parts[i].trim());
        }
        return levels;
    }

    public int getBassBoostStrength() {
        return preferences.getInt("bassBoost", 0);
    }

    public int getVirtualizerStrength() {
        return preferences.getInt("virtualizer", 0);
    }

    public int getReverbPreset() {
        return preferences.getInt("reverbPreset", 0);
    }

    public int getLoudnessGain() {
        return preferences.getInt("loudnessGain", 0);
    }
}
