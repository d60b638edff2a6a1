package com.prisario.music.model.glvisualizer;

/**
 * Turns FFT frames into smoothed band levels (0..1) shared by the visualizer views.
 */
public class VisualizerManager {
    public static final int BANDS = 32;
    private static VisualizerManager instance;
    private final float[] levels = new float[BANDS];

    public static synchronized VisualizerManager getInstance() {
        if (instance == null) {
            instance = new VisualizerManager();
        }
        return instance;
    }

    /**
     * Feeds one FFT frame (real/imaginary byte pairs after the DC and Nyquist bytes); bands grow
     * with frequency. Levels rise at once and fall slowly; while not playing they only fall.
     */
    public float[] process(boolean playing, byte[] fft) {
        int bins = fft == null ? 0 : fft.length / 2;
        int start = 1;
        for (int band = 0; band < BANDS; band++) {
            int end = Math.max(start + 1, (int) Math.min(bins, Math.pow(bins, (band + 1) / (double) BANDS)));
            float level = 0;
            if (playing) {
                for (int i = start; i < end && i < bins; i++) {
                    level = Math.max(level, (float) Math.hypot(fft[2 * i], fft[2 * i + 1]) / 128f);
                }
            }
            levels[band] = Math.max(Math.min(level, 1f), levels[band] * 0.85f);
            start = end;
        }
        return levels;
    }

    public float[] getLevels() {
        return levels;
    }

    public void release() {
        java.util.Arrays.fill(levels, 0f);
    }
}
