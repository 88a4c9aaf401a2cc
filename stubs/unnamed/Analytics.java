package unnamed;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt: each event is only written to the
 * host's log as "category / action / label".
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
