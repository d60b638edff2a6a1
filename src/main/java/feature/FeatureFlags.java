package feature;

import app.equalizer.EqualizerManager;

/**
 * Features that depend on what the device offers.
 */
public class FeatureFlags {
    /**
     * Choosing one of the device equalizer's own presets.
     */
    public static final int EQUALIZER_TYPE = 1;

    public static boolean isEnabled(int feature) {
        return feature == EQUALIZER_TYPE && EqualizerManager.getInstance().getPresetNames().length > 0;
    }
}
