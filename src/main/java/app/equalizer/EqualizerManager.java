/*
 * Lazily creates five audio effects on the player's audio session, and apply pushes EffectSettings
 * into them. The band count, frequency and preset-name lookups call create first. The effect and
 * reverb getters and setters go straight to EffectSettings. Balance is applied as the player's
 * left and right volumes, not as an effect.
 */
package app.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.prisario.mediaplayer.equalizer.Effect;

import equalizer.EffectSettings;
import equalizer.EqualizerState;
import player.PlayerManager;

/**
 * The audio effects on the player's audio session (equalizer, bass boost, virtualizer, preset
 * reverb, loudness enhancer) and the channel volumes, kept as EffectSettings says.
 */
public class EqualizerManager {
    private static EqualizerManager instance;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;
    private LoudnessEnhancer loudnessEnhancer;

    public static synchronized EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    /**
     * Only the equalizer is checked, since all five effects are built together. Each is bound at
     * priority 0 to the session id read on that first call.
     */
    private void create() {
        if (equalizer == null) {
            int session = PlayerManager.getInstance().getAudioSessionId();
            equalizer = new Equalizer(0, session);
            bassBoost = new BassBoost(0, session);
            virtualizer = new Virtualizer(0, session);
            presetReverb = new PresetReverb(0, session);
            loudnessEnhancer = new LoudnessEnhancer(session);
        }
    }

    /**
     * Sets every effect and the channel volumes from the settings.
     */
    public void apply() {
        create();
        EffectSettings settings = EffectSettings.getInstance();
        EqualizerState state = settings.getEqualizerState();
        // Band indices and levels are cast to short, as the Equalizer API takes them; the levels
        // come from the saved state.
        for (short band = 0; band < getBandCount(); band++) {
            equalizer.setBandLevel(band, (short) state.getBandLevel(band));
        }
        equalizer.setEnabled(settings.isEqualizerEnabled());
        // Strengths are scaled by 1000 into the effect's range, so a strength of 0.5 becomes 500.
        bassBoost.setStrength((short) (settings.getBassStrength() * 1000));
        bassBoost.setEnabled(settings.isBassEnabled());
        virtualizer.setStrength((short) (settings.getVirtualizerStrength() * 1000));
        virtualizer.setEnabled(settings.isVirtualizerEnabled());
        presetReverb.setPreset((short) settings.getReverb());
        // PRESET_NONE means no reverb, so the effect is turned off rather than left on with no
        // preset.
        presetReverb.setEnabled(settings.getReverb() != PresetReverb.PRESET_NONE);
        // The boost is scaled the same way into the enhancer's target gain in millibels, so 0.3
        // gives 300 mB.
        loudnessEnhancer.setTargetGain((int) (settings.getVolumeBoost() * 1000));
        loudnessEnhancer.setEnabled(settings.isVolumeBoostEnabled());
        boolean balance = settings.isBalanceEnabled();
        // With balance off, both channels play at full volume (1f); with balance on, each side
        // takes its own setting.
        PlayerManager.getInstance().setVolume(balance ? settings.getLeftBalance() : 1f, balance ? settings.getRightBalance() : 1f);
    }

    public int getBandCount() {
        create();
        return equalizer.getNumberOfBands();
    }

    /**
     * The band's centre frequency in Hz.
     */
    public int getCenterFreq(int band) {
        create();
        // Equalizer reports centre frequencies in milliHertz, so dividing by 1000 gives Hz: 60000
        // becomes 60.
        return equalizer.getCenterFreq((short) band) / 1000;
    }

    /**
     * The names of the presets that the device's equalizer has.
     */
    public String[] getPresetNames() {
        create();
        String[] names = new String[equalizer.getNumberOfPresets()];
        for (short i = 0; i < names.length; i++) {
            names[i] = equalizer.getPresetName(i);
        }
        return names;
    }

    /**
     * The band levels of the device's preset.
     */
    public int[] getPresetLevels(int preset) {
        // usePreset loads the preset into the live equalizer. Reading the band levels back then
        // gives that preset's values, and those values stay in place afterwards.
        equalizer.usePreset((short) preset);
        int[] levels = new int[getBandCount()];
        for (short band = 0; band < levels.length; band++) {
            levels[band] = equalizer.getBandLevel(band);
        }
        return levels;
    }

    public Effect getCurrentEffect() {
        return EffectSettings.getInstance().getEqualizerState().getEffect();
    }

    public void setEffect(Effect effect, boolean apply) {
        EffectSettings.getInstance().getEqualizerState().setEffect(effect, apply);
    }

    public int getReverb() {
        return EffectSettings.getInstance().getReverb();
    }

    public void setReverb(int reverb, boolean apply) {
        EffectSettings.getInstance().setReverb(reverb, apply);
    }
}
