package core.app.music.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too large for an Intent from one screen to the next, by key.
 */
public class DataHolder {
    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    public static synchronized Object get(String key, boolean remove) {
        return remove ? DATA.remove(key) : DATA.get(key);
    }
}
