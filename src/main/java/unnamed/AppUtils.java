package unnamed;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * What the settings screen asks of the app and the device: its version, the store pages, error
 * messages.
 */
public class AppUtils {
    private static final String DEVELOPER = "Music Player";

    /**
     * Car autoplay starts playing when a car connects over Bluetooth, so it needs a device that
     * has Bluetooth.
     */
    public static boolean supportsCarAutoplay(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static String getBuildInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : context.getString(R.string.build_info, info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DbLog.error(e);
            return null;
        }
    }

    /**
     * The store page of the app with that package.
     */
    public static void openAppPage(Context context, String packageName) {
        openStore(context, Uri.parse("market://details?id=" + Uri.encode(packageName)));
    }

    /**
     * The store page listing the developer's apps.
     */
    public static void openDeveloperPage(Context context) {
        openStore(context, Uri.parse("market://search?q=pub:" + Uri.encode(DEVELOPER)));
    }

    private static void openStore(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            showError(context, R.string.operation_failed, e, true);
        }
    }

    /**
     * Shows the message; with log, the failure is also written to the log.
     */
    public static void showError(Context context, int messageId, Throwable t, boolean log) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
        if (log) {
            DbLog.error(context.getString(messageId), t);
        }
    }

    /**
     * Notes in the log that a screen's fragment is gone.
     */
    public static void onFragmentDestroy(Fragment fragment) {
        if (DbLog.logEnabled) {
            DbLog.debug(fragment.getClass().getSimpleName() + " destroyed");
        }
    }
}
