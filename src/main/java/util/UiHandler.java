/*
 * One process-wide Handler bound to the main looper, so runnables posted to it run on the UI
 * thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

public class UiHandler extends Handler {

    private static final UiHandler INSTANCE = new UiHandler();

    private UiHandler() {
        super(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        return INSTANCE;
    }
}
