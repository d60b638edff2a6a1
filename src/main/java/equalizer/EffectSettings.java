/*
 * Holds the audio effect settings as fields that are loaded from the "effect_settings" preferences
 * when the singleton is first created. Each setter updates its field and builds a preferences
 * edit. changed() applies that edit only when save is true, then always asks EqualizerManager to
 * apply. So a value can be heard while a bar is dragged and stored when the drag ends. The
 * equalizer preset lives in an EqualizerState, which uses saveEffect and post. Screens learn of
 * changes through EventBus EqualizerUpdate and EffectChangeEvent posts.
 */
package equalizer;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.equalizer.Effect;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import app.equalizer.EqualizerManager;
import j4.EffectStore;
import util.AppContext;

/**
 * The sound effect settings, kept in preferences: equalizer, bass boost, virtualizer, reverb,
 * volume boost, channel balance and the effect group. Each change is applied to the player's
 * audio effects; a save flag of true also stores it. Strengths and levels are fractions 0..1.
 */
public class EffectSettings {
    private static EffectSettings instance;
    private final SharedPreferences preferences;
    /**
     * Replaced with a new object by load, so after reset a state fetched earlier no longer belongs
     * to these settings.
     */
    private EqualizerState equalizerState;
    private boolean equalizerEnabled;
    private boolean bassEnabled;
    private boolean virtualizerEnabled;
    private boolean volumeBoostEnabled;
    private boolean balanceEnabled;
    private float bassStrength;
    private float virtualizerStrength;
    private float volumeBoost;
    /**
     * Balance gains default to 1, meaning full level on both sides.
     */
    private float leftBalance;
    private float rightBalance;
    private int reverb;
    /**
     * A stored group id. The default -1 maps to EffectGroup.NONE.
     */
    private int effectGroup;

    private EffectSettings() {
        preferences = AppContext.getInstance().getApplication().getSharedPreferences("effect_settings", Context.MODE_PRIVATE);
        // The preferences field must be set before load reads from it.
        load();
    }

    public static synchronized EffectSettings getInstance() {
        if (instance == null) {
            instance = new EffectSettings();
        }
        return instance;
    }

    private void load() {
        equalizerEnabled = preferences.getBoolean("equalizer_enabled", false);
        bassEnabled = preferences.getBoolean("bass_enabled", false);
        virtualizerEnabled = preferences.getBoolean("virtualizer_enabled", false);
        volumeBoostEnabled = preferences.getBoolean("volume_boost_enabled", false);
        balanceEnabled = preferences.getBoolean("balance_enabled", false);
        bassStrength = preferences.getFloat("bass_strength", 0.5f);
        virtualizerStrength = preferences.getFloat("virtualizer_strength", 0.5f);
        volumeBoost = preferences.getFloat("volume_boost", 0f);
        leftBalance = preferences.getFloat("left_balance", 1f);
        rightBalance = preferences.getFloat("right_balance", 1f);
        reverb = preferences.getInt("reverb", 0);
        effectGroup = preferences.getInt("effect_group", -1);
        String effect = preferences.getString("effect", null);
        try {
            // With no stored effect, preset 1 from EffectStore is used. A stored string that does
            // not parse makes the constructor throw, and getInstance throws with it.
            equalizerState = new EqualizerState(effect == null ? EffectStore.getEffect(1) : EffectStore.fromJson(effect));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Package-private so that EqualizerState posts on the same bus.
     */
    static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The editor is built even when save is false. It is then dropped without being applied.
     */
    private void changed(boolean save, SharedPreferences.Editor editor) {
        if (save) {
            editor.apply();
        }
        EqualizerManager.getInstance().apply();
    }

    void saveEffect(Effect effect) {
        // Always saved. EqualizerState calls this on each band move and on each preset set with
        // save true.
        changed(true, preferences.edit().putString("effect", EffectStore.toJson(effect)));
    }

    /**
     * Back to the defaults: every setting is dropped from preferences.
     */
    public void reset() {
        // commit() writes at once, unlike apply(), so the load that follows reads the defaults and
        // not the old values.
        preferences.edit().clear().commit();
        load();
        EqualizerManager.getInstance().apply();
        // The flags say that the effect, the on/off state and the band levels changed.
        post(new EqualizerState.EqualizerUpdate(true, true, false, true));
        // After the clear the group is -1, so this posts EffectGroup.NONE.
        post(new EffectChangeEvent(getEffectGroup()));
    }

    public EqualizerState getEqualizerState() {
        return equalizerState;
    }

    public boolean isEqualizerEnabled() {
        return equalizerEnabled;
    }

    public void setEqualizerEnabled(boolean enabled, boolean save) {
        equalizerEnabled = enabled;
        changed(save, preferences.edit().putBoolean("equalizer_enabled", enabled));
        // Only the on/off state is flagged as changed.
        post(new EqualizerState.EqualizerUpdate(false, true, false, false));
    }

    public boolean isBassEnabled() {
        return bassEnabled;
    }

    public void setBassEnabled(boolean enabled, boolean save) {
        bassEnabled = enabled;
        changed(save, preferences.edit().putBoolean("bass_enabled", enabled));
    }

    public float getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(float strength, boolean save) {
        bassStrength = strength;
        changed(save, preferences.edit().putFloat("bass_strength", strength));
    }

    public boolean isVirtualizerEnabled() {
        return virtualizerEnabled;
    }

    public void setVirtualizerEnabled(boolean enabled, boolean save) {
        virtualizerEnabled = enabled;
        changed(save, preferences.edit().putBoolean("virtualizer_enabled", enabled));
    }

    public float getVirtualizerStrength() {
        return virtualizerStrength;
    }

    public void setVirtualizerStrength(float strength, boolean save) {
        virtualizerStrength = strength;
        changed(save, preferences.edit().putFloat("virtualizer_strength", strength));
    }

    public boolean isVolumeBoostEnabled() {
        return volumeBoostEnabled;
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean save) {
        volumeBoostEnabled = enabled;
        changed(save, preferences.edit().putBoolean("volume_boost_enabled", enabled));
    }

    public float getVolumeBoost() {
        return volumeBoost;
    }

    public void setVolumeBoost(float level, boolean save) {
        volumeBoost = level;
        changed(save, preferences.edit().putFloat("volume_boost", level));
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        balanceEnabled = enabled;
        changed(save, preferences.edit().putBoolean("balance_enabled", enabled));
    }

    public float getLeftBalance() {
        return leftBalance;
    }

    public void setLeftBalance(float value) {
        leftBalance = value;
        // Unlike the other setters, the balance setters always save.
        changed(true, preferences.edit().putFloat("left_balance", value));
    }

    public float getRightBalance() {
        return rightBalance;
    }

    public void setRightBalance(float value) {
        rightBalance = value;
        changed(true, preferences.edit().putFloat("right_balance", value));
    }

    public int getReverb() {
        return reverb;
    }

    public void setReverb(int reverb, boolean save) {
        this.reverb = reverb;
        changed(save, preferences.edit().putInt("reverb", reverb));
    }

    public EffectGroup getEffectGroup() {
        // Returns a fresh EffectGroup on each call, or the shared NONE.
        return EffectGroup.find(effectGroup);
    }

    /**
     * Turns the group's effects on (or, for EffectGroup.NONE, bass, virtualizer and reverb off)
     * and tells the screens.
     */
    public void setEffectGroup(EffectGroup group) {
        effectGroup = group.getId();
        // For example, the bass group has virtualizer 0, so the virtualizer turns off. NONE turns
        // off both bass and virtualizer and sets reverb to 0.
        bassEnabled = group.getBass() > 0;
        virtualizerEnabled = group.getVirtualizer() > 0;
        reverb = group.getReverb();
        // NONE keeps the previous strengths, the equalizer switch and the preset.
        if (group != EffectGroup.NONE) {
            bassStrength = group.getBass();
            virtualizerStrength = group.getVirtualizer();
            equalizerEnabled = true;
            // This call stores and applies the preset and posts its own update, before the group's
            // values below are written.
            equalizerState.setEffect(EffectStore.getEffect(group.getPresetId()), true);
        }
        changed(true, preferences.edit().putInt("effect_group", effectGroup).putBoolean("bass_enabled", bassEnabled)
                .putBoolean("virtualizer_enabled", virtualizerEnabled).putInt("reverb", reverb)
                .putFloat("bass_strength", bassStrength).putFloat("virtualizer_strength", virtualizerStrength)
                .putBoolean("equalizer_enabled", equalizerEnabled));
        // The enabled flag is posted because the equalizer may just have been turned on.
        post(new EqualizerState.EqualizerUpdate(false, true, false, false));
        post(new EffectChangeEvent(group));
    }
}
