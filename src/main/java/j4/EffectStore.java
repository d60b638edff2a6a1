/*
 * Built-in presets are rebuilt from PRESETS and a resource name array on each getEffects call,
 * followed by user presets read from the "effects" JSON array in the equalizer_effects
 * preferences. Every lookup, add, update and delete re-reads that array, and changes write the
 * whole list back with apply. Each user preset is stored as its own JSON object string inside the
 * array, holding id, name and levels.
 */
package j4;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.equalizer.Effect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;
import util.AppContext;

/**
 * The equalizer presets: the built-in ones (ids 1..n, named from resources) and the user's,
 * kept as JSON in preferences. Names are unique.
 */
public class EffectStore {
    /**
     * Levels in millibels of the built-in presets for 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz,
     * in the order of R.array.equalizer_effect_names.
     */
    private static final int[][] PRESETS = {
            {0, 0, 0, 0, 0}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {300, 0, 0, 200, -100},
            {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    private static SharedPreferences getPreferences() {
        return AppContext.getInstance().getApplication().getSharedPreferences("equalizer_effects", Context.MODE_PRIVATE);
    }

    public static List<Effect> getEffects() {
        List<Effect> effects = new ArrayList<>();
        String[] names = AppContext.getInstance().getApplication().getResources().getStringArray(R.array.equalizer_effect_names);
        // Each row is cloned so a caller changing these levels cannot alter PRESETS; ids start at
        // 1, so row 0 becomes id 1, and the name array needs at least PRESETS.length entries.
        for (int i = 0; i < PRESETS.length; i++) {
            effects.add(new Effect(i + 1, names[i], PRESETS[i].clone()));
        }
        effects.addAll(getUserEffects());
        return effects;
    }

    public static Effect getEffect(int id) {
        for (Effect effect : getEffects()) {
            if (effect.getId() == id) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Stores the effect as a new user preset under a new id; false when the name is taken.
     */
    public static boolean addEffect(Effect effect) {
        if (isNameTaken(effect)) {
            return false;
        }
        List<Effect> effects = getUserEffects();
        // New ids start above both the built-in range and the highest stored user id: with 9
        // built-ins and user ids 10 and 12, the new preset gets 13.
        int id = PRESETS.length;
        for (Effect item : effects) {
            id = Math.max(id, item.getId());
        }
        effect.setId(id + 1);
        effects.add(effect);
        saveUserEffects(effects);
        return true;
    }

    /**
     * Stores the user preset's new name and levels; false when another preset has the name or
     * the id is no user preset.
     */
    public static boolean updateEffect(Effect effect) {
        List<Effect> effects = getUserEffects();
        for (int i = 0; i < effects.size(); i++) {
            // A matching id whose new name clashes with another preset is not stored and the call
            // ends false; keeping its own current name passes, because isNameTaken skips the same
            // id.
            if (effects.get(i).getId() == effect.getId() && !isNameTaken(effect)) {
                effects.set(i, effect);
                saveUserEffects(effects);
                return true;
            }
        }
        return false;
    }

    public static void deleteEffect(Effect effect) {
        List<Effect> effects = getUserEffects();
        // Walks backwards so removing an index doesn't skip the next entry; every entry with the
        // id is dropped, and an unknown id still rewrites the unchanged list.
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).getId() == effect.getId()) {
                effects.remove(i);
            }
        }
        saveUserEffects(effects);
    }

    private static boolean isNameTaken(Effect effect) {
        for (Effect item : getEffects()) {
            // Built-in names count too, and the match is exact and case-sensitive; an entry with
            // the same id is skipped so renaming a preset to its current name is allowed.
            if (item.getId() != effect.getId() && item.getName().equals(effect.getName())) {
                return true;
            }
        }
        return false;
    }

    private static List<Effect> getUserEffects() {
        List<Effect> effects = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getPreferences().getString("effects", "[]"));
            for (int i = 0; i < array.length(); i++) {
                effects.add(fromJson(array.getString(i)));
            }
        } catch (JSONException e) {
            // Unreadable stored JSON surfaces as an unchecked IllegalStateException rather than an
            // empty list.
            throw new IllegalStateException(e);
        }
        return effects;
    }

    private static void saveUserEffects(List<Effect> effects) {
        JSONArray array = new JSONArray();
        for (Effect effect : effects) {
            // toJson returns a string, so the array holds strings, which getUserEffects reads back
            // with getString before parsing each one.
            array.put(toJson(effect));
        }
        getPreferences().edit().putString("effects", array.toString()).apply();
    }

    public static String toJson(Effect effect) {
        try {
            return new JSONObject().put("id", effect.getId()).put("name", effect.getName())
                    .put("levels", new JSONArray(effect.getLevels())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Effect fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONArray array = object.getJSONArray("levels");
        int[] levels = new int[array.length()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = array.getInt(i);
        }
        return new Effect(object.getInt("id"), object.getString("name"), levels);
    }
}
