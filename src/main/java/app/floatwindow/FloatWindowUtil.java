package app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The permission to draw over other apps, which the floating lyric window (LyricManager) needs: the
 * check, and the round trip through the system screen that grants it.
 */
public class FloatWindowUtil {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private static int pendingRequestCode;

    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Shows the tip and opens the system screen that grants the overlay permission; the result is
     * read by checkPermissionResult when the activity comes back.
     */
    public static void requestPermission(Activity activity, String tip, int requestCode) {
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        pendingRequestCode = requestCode;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Calls back only when a request with this code is pending; the request is then done.
     */
    public static void checkPermissionResult(Activity activity, int requestCode, PermissionCallback callback) {
        if (pendingRequestCode == requestCode) {
            pendingRequestCode = 0;
            callback.onResult(hasPermission(activity));
        }
    }
}
