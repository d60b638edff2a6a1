/*
 * Turns durations and byte counts into display text; durations go to TimeUtil, and sizes are
 * scaled in steps of 1024.
 */
package media.player.video.util;

import com.lb.library.TimeUtil;

import java.util.Locale;

public class FormatUtil {

    public static String formatDuration(long durationMs) {
        return TimeUtil.formatTime(durationMs);
    }

    /** "512 B", "2.0 KB", "1.5 MB" or "1.2 GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024d;
        int unit = 0;
        // Divides while a larger unit exists: 1572864 bytes gives 1536 KB, then 1.5 MB; GB is the
        // cap, so 2 TB prints as 2048.0 GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
