package equalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.equalizer.EqualizerManager;
import player.PlayerManager;

/**
 * Conversions between the bars' fractions 0..1 and the values they set: band levels of
 * -15..+15 dB, speeds of 0.5..1.5 and pitches of -12..+12 semitones.
 */
public class EqualizerUtil {
    private static final int LEVEL_RANGE = 1500;

    /**
     * The centre frequencies in Hz of the equalizer's bands.
     */
    public static List<Integer> getBands() {
        List<Integer> bands = new ArrayList<>();
        for (int i = 0; i < EqualizerManager.getInstance().getBandCount(); i++) {
            bands.add(EqualizerManager.getInstance().getCenterFreq(i));
        }
        return bands;
    }

    /**
     * The level in millibels: 0 gives -1500, 0.5 gives 0.
     */
    public static int toBandLevel(float fraction) {
        return Math.round((fraction * 2 - 1) * LEVEL_RANGE);
    }

    public static float toBandFraction(int level) {
        return (level + LEVEL_RANGE) / (2f * LEVEL_RANGE);
    }

    public static String formatFrequency(int hz) {
        return hz >= 1000 ? hz / 1000 + "kHz" : hz + "Hz";
    }

    public static float toSpeed(float fraction) {
        return 0.5f + fraction;
    }

    public static String formatSpeed(float fraction) {
        return String.format(Locale.US, "%.2f", toSpeed(fraction));
    }

    /**
     * The pitch factor: 0.5 gives 1, 1 gives 2 (an octave up).
     */
    public static float toPitch(float fraction) {
        return (float) Math.pow(2, (fraction * 24 - 12) / 12);
    }

    /**
     * The semitones, with a sign when not 0.
     */
    public static String formatPitch(float fraction) {
        int semitones = Math.round(fraction * 24 - 12);
        return semitones > 0 ? "+" + semitones : String.valueOf(semitones);
    }

    public static TempoState getTempoState() {
        return new TempoState(true, true);
    }

    /**
     * The player's speed and pitch as bar fractions, and which of them changed.
     */
    public static class TempoState {
        private final boolean speedChange;
        private final boolean pitchChange;
        private final float speedProgress;
        private final float pitchProgress;

        public TempoState(boolean speedChange, boolean pitchChange) {
            this.speedChange = speedChange;
            this.pitchChange = pitchChange;
            speedProgress = PlayerManager.getInstance().getSpeed() - 0.5f;
            pitchProgress = (float) (12 * Math.log(PlayerManager.getInstance().getPitch()) / Math.log(2) + 12) / 24;
        }

        public boolean hasSpeedChange() {
            return speedChange;
        }

        public boolean hasPitchChange() {
            return pitchChange;
        }

        public float getSpeedProgress() {
            return speedProgress;
        }

        public float getPitchProgress() {
            return pitchProgress;
        }
    }
}
