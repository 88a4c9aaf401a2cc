package unnamed;

import android.util.Log;

/**
 * The app's log, written to the host's log under one tag. Callers check logEnabled before their
 * informational messages; errors are always written.
 */
public class DbLog {
    private static final String TAG = "MusicPlayer";

    /**
     * The one log switch; BaseApplication sets it from isLogEnabled().
     */
    public static volatile boolean logEnabled;

    /**
     * Debug builds trace the library scans, and init turns the log on for them.
     */
    public static final boolean DEBUG = false;

    public static void init() {
        logEnabled = true;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
