package equalizer;

import com.prisario.mediaplayer.equalizer.Effect;

import app.equalizer.EqualizerManager;
import media.player.video.musicplayer.R;
import util.AppContext;

/**
 * The equalizer's current preset and band levels. Moving a band turns the preset into an
 * unsaved one (id 0) that keeps the levels.
 */
public class EqualizerState {
    private Effect effect;

    EqualizerState(Effect effect) {
        this.effect = effect;
    }

    public Effect getEffect() {
        return effect;
    }

    public int getPresetIndex() {
        return effect.getId();
    }

    public int getBandLevel(int band) {
        return effect.getLevel(band, EqualizerManager.getInstance().getBandCount());
    }

    public void setBandLevel(int index, int level) {
        if (!effect.isCustomized()) {
            int count = EqualizerManager.getInstance().getBandCount();
            int[] levels = new int[count];
            for (int i = 0; i < count; i++) {
                levels[i] = getBandLevel(i);
            }
            effect = new Effect(0, AppContext.getInstance().getApplication().getString(R.string.equalizer_effect_user_defined), levels);
        }
        effect.getLevels()[index] = level;
        EffectSettings.getInstance().saveEffect(effect);
        EffectSettings.post(new EqualizerUpdate(true, false, false, false));
    }

    /**
     * Makes a copy of the preset current, so later band moves leave the stored preset alone.
     */
    public void setEffect(Effect effect, boolean save) {
        this.effect = new Effect(effect.getId(), effect.getName(), effect.getLevels().clone());
        if (save) {
            EffectSettings.getInstance().saveEffect(this.effect);
        }
        EqualizerManager.getInstance().apply();
        EffectSettings.post(new EqualizerUpdate(true, false, false, true));
    }

    /**
     * What changed in the equalizer: its preset, its on/off state, its band levels.
     */
    public static class EqualizerUpdate {
        private final boolean effectChanged;
        private final boolean enabledChanged;
        private final boolean bandsChanged;

        public EqualizerUpdate(boolean effectChanged, boolean enabledChanged, boolean typeChanged, boolean bandsChanged) {
            this.effectChanged = effectChanged;
            this.enabledChanged = enabledChanged;
            this.bandsChanged = bandsChanged;
        }

        public boolean isEffectChanged() {
            return effectChanged;
        }

        public boolean isEnabledChanged() {
            return enabledChanged;
        }

        public boolean isBandsChanged() {
            return bandsChanged;
        }
    }
}
