/*
 * Null-tolerant helpers: null equals only null, counts as empty and has length 0.
 */
package util;

public class StringUtil {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            // A null or non-numeric s, e.g. "12a", throws NumberFormatException and yields
            // defaultValue.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
