/*
 * Logs an error with the throwable's text as the message, plus its stack trace.
 */
package util;

import android.util.Log;

public class AppLog {

    public static boolean debug = false;

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
