package util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /** Whether the app may read the device's audio. */
    public static boolean isAllowed() {
        return isGranted(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Whether the app may read the device's videos: their own permission from API 33. */
    public static boolean isVideoAllowed() {
        return isGranted(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getInstance().getApplication(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
