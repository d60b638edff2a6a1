/*
 * Puts an activity into sticky immersive full screen, hiding the status bar by window flag and
 * both bars by system-UI flags.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemUiUtil {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
