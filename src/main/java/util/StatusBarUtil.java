/*
 * Sizes a placeholder view to the status bar's height and toggles dark status-bar icons.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {

    /** Sizes the placeholder view that stands under the translucent status bar. */
    public static void fitStatusBar(View statusBarSpace) {
        ViewGroup.LayoutParams params = statusBarSpace.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(statusBarSpace.getContext());
        statusBarSpace.setLayoutParams(params);
    }

    /** Dark status-bar icons when light is true. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // Below API 23 (M) the light-status-bar flag does not exist, so the call does nothing
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; every other system-UI flag on the
            // decor view is kept.
            decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
