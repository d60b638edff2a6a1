/*
 * Reads screen size, orientation and tablet class from a context's resources, and the status bar
 * height from a system dimension.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Tablets: the smallest width is at least 600dp. */
    public static boolean isLargeScreen(Context context) {
        // smallestScreenWidthDp is the shorter side in dp, so the result does not change with
        // rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0
        // when the name is absent, and then the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
