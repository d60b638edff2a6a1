package w9;

import android.content.SharedPreferences;

import java.util.Map;

import prefs.BasePreferences;

/**
 * A preferences file that also writes several keys of mixed types in one edit.
 */
public class PreferenceStore extends BasePreferences {

    public PreferenceStore(String prefsName) {
        super(prefsName);
    }

    public void putAll(Map<String, Object> values) {
        saveMap(values, null);
    }

    /**
     * Writes each entry under its own key and removes keyToRemove (a superseded key) in the same
     * edit.
     */
    public void saveMap(Map<String, Object> values, String keyToRemove) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), value == null ? null : value.toString());
            }
        }
        if (keyToRemove != null) {
            editor.remove(keyToRemove);
        }
        editor.apply();
    }
}
