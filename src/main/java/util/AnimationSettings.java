package util;

import android.os.Build;
import android.provider.Settings;

public class AnimationSettings {

    /** False when the system animator scale is set to off. */
    public static boolean isEnabled() {
        return Settings.Global.getFloat(AppContext.getInstance().getApplication().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /** From Android 10 an activity cannot be started from the background onto the lock screen. */
    public static boolean isLockScreenRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
