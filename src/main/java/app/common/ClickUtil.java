package app.common;

import android.os.SystemClock;

/**
 * Drops taps that follow the last accepted one too closely.
 */
public class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL && now >= lastClickTime) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
