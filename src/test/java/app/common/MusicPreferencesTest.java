/*
 * Checks MusicPreferences' start-up cleanup and its per-set sort keys against the raw preference
 * file.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicPreferencesTest {

    @Test
    public void retiredKeysGoOnceAndSortKeysFallBackToTheGlobalKey() throws Exception {
        // Clears the singleton by reflection so getInstance runs its start-up code again on the
        // seeded file.
        Field instance = MusicPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferences raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        // Seeds a retired key and the global sort keys that per-set lookups fall back to.
        raw.edit().putInt("preference_last_tab", 2).putString("pref_sort_style", "album")
                .putBoolean("pref_sort_reverse", true).commit();

        MusicPreferences prefs = MusicPreferences.getInstance();
        assertFalse(raw.contains("preference_last_tab"));
        assertTrue(raw.contains("install_version"));
        // The second getInstance reuses the instance, so the retired key written again is left
        // alone.
        raw.edit().putInt("preference_last_tab", 3).commit();
        MusicPreferences.getInstance();
        assertTrue(raw.contains("preference_last_tab"));

        assertEquals("album", prefs.getSortStyle(-5));
        assertTrue(prefs.isSortReverse(-4));
        prefs.setSortStyle(-5, "title");
        prefs.setSortReverse(-4, false);
        assertEquals("title", prefs.getSortStyle(-5));
        assertFalse(prefs.isSortReverse(-4));
        // Set -1 has no value of its own, so it still reads the global "album".
        assertEquals("album", prefs.getSortStyle(-1));
        prefs.clearSortValue(-5);
        // Clearing set -5's own value brings the global fallback back.
        assertEquals("album", prefs.getSortStyle(-5));

        raw.edit().remove("pref_sort_style").commit();
        // With the global key gone each set gets its own default: track for -5, date for -3, title
        // for -1.
        assertEquals("track", prefs.getSortStyle(-5));
        assertEquals("date", prefs.getSortStyle(-3));
        assertEquals("title", prefs.getSortStyle(-1));
    }
}
