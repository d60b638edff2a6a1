/*
 * Returns the JVM's current default locale on each call, without caching it.
 */
package locale;

import java.util.Locale;

public class LocaleUtil {

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
