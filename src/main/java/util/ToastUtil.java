package util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        showWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    /** May be called from any thread: the toast is shown on the main thread. */
    public static void showWithDuration(Context context, int resId, int duration) {
        Context appContext = context.getApplicationContext();
        Runnable show = () -> Toast.makeText(appContext, resId, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            UiHandler.getInstance().post(show);
        }
    }
}
