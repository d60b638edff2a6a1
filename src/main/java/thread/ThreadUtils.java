package thread;

import android.os.SystemClock;
import util.UiHandler;

public class ThreadUtils {

    /**
     * Runs task on the main thread after delayMs. A task still pending under the same key is
     * dropped, so a burst of posts runs only the last one.
     */
    public static void postDelayed(String key, Runnable task, long delayMs) {
        String token = key.intern();
        UiHandler.getInstance().removeCallbacksAndMessages(token);
        UiHandler.getInstance().postAtTime(task, token, SystemClock.uptimeMillis() + delayMs);
    }
}
