/*
 * Formats a millisecond duration as a clock string, dropping any fraction of a second.
 */
package com.lb.library;

import java.util.Locale;

public class TimeUtil {

    /** "mm:ss", or "h:mm:ss" from one hour up. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // For example, 3,725,000 ms is 3725 s, which gives "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
