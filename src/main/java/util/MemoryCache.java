package util;

import android.app.PendingIntent;
import android.os.Build;
import java.util.HashMap;
import java.util.Map;

/** Hands objects from one screen (or one instance of it) to the next within the process. */
public class MemoryCache {

    private static final Map<String, Object> sCache = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        sCache.put(key, value);
    }

    public static synchronized Object get(String key, boolean remove) {
        return remove ? sCache.remove(key) : sCache.get(key);
    }

    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
