package app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * The overlay-permission round trip and the floating window: a view added to the WindowManager
 * over other apps, at a pixel position from the screen's top left.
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

    /**
     * Adds the view as a floating window, or moves and resizes it when it is already shown. A window
     * that is not touchable lets touches through to what is below. Nothing is shown without the
     * permission.
     */
    public static void showWindow(Context context, View view, int x, int y, int width, boolean touchable) {
        if (!hasPermission(context)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | (touchable ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        WindowManager windowManager = getWindowManager(context);
        if (view.getParent() != null) {
            windowManager.updateViewLayout(view, params);
        } else {
            windowManager.addView(view, params);
        }
    }

    public static void removeWindow(Context context, View view) {
        if (view.getParent() != null) {
            getWindowManager(context).removeView(view);
        }
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
