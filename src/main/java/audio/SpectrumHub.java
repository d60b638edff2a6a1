/*
 * Keeps at most one Visualizer on the player's audio session while listeners are registered, and
 * fans its captures out to them. All state is static. register, unregister, setEnabled and the
 * player's song and play-state callbacks each lead to update, which builds, keeps or releases the
 * visualizer. Listeners get onStateChanged(true) after a successful start and false when a live
 * visualizer is released.
 */
package audio;

import android.media.audiofx.Visualizer;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import player.PlayerManager;
import player.PlayerStateListener;
import util.AppLog;

/**
 * Captures the playing song's output with an audio Visualizer on the player's session while
 * any listener is registered: waveform frames always, FFT frames while any source is enabled.
 */
public class SpectrumHub {

    public interface SpectrumListener {
        void onWaveform(byte[] bytes);

        void onFftFrame(byte[] fftBytes);

        /**
         * Capture started (true) or stopped (false).
         */
        void onStateChanged(boolean enabled);
    }

    private static final List<SpectrumListener> listeners = new ArrayList<>();
    private static final Set<String> enabledSources = new HashSet<>();
    private static Visualizer visualizer;
    /**
     * The session the current visualizer was built for; it is compared with the player's session
     * to decide whether to rebuild.
     */
    private static int sessionId;
    /**
     * Re-checks the player's session on every song or play-state change, so a changed session id
     * gets a new visualizer.
     */
    private static final PlayerStateListener playerListener = new PlayerStateListener() {
        @Override
        public void onMusicChanged(Music music) {
            update();
        }

        @Override
        public void setPlaying(boolean playing) {
            update();
        }
    };

    public static void register(SpectrumListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        update();
    }

    public static void unregister(SpectrumListener listener) {
        listeners.remove(listener);
        update();
    }

    public static void setEnabled(String sourceKey, boolean enabled) {
        if (enabled) {
            enabledSources.add(sourceKey);
        } else {
            enabledSources.remove(sourceKey);
        }
        // The FFT flag is fixed when the capture listener is set, so the visualizer is rebuilt to
        // apply the new set of sources.
        restart();
    }

    /**
     * Starts the capture again, e.g. after the record-audio permission was granted.
     */
    public static void restart() {
        release();
        update();
    }

    private static void update() {
        PlayerManager playerManager = PlayerManager.getInstance();
        // With no listener left, the hub also stops following the player.
        if (listeners.isEmpty()) {
            playerManager.removeListener(playerListener);
            release();
            return;
        }
        playerManager.addListener(playerListener);
        int session = playerManager.getAudioSessionId();
        // With the same session and a live visualizer there is nothing to rebuild.
        if (visualizer != null && session == sessionId) {
            return;
        }
        release();
        // With session 0 no visualizer is made; a later update tries again.
        if (session == 0) {
            return;
        }
        try {
            visualizer = new Visualizer(session);
            // getCaptureSizeRange returns the minimum and maximum; index 1 takes the largest
            // capture size.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    // A copy is iterated so a listener may unregister from inside its callback.
                    for (SpectrumListener listener : new ArrayList<>(listeners)) {
                        listener.onWaveform(waveform);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    for (SpectrumListener listener : new ArrayList<>(listeners)) {
                        listener.onFftFrame(fft);
                    }
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, !enabledSources.isEmpty());
            visualizer.setEnabled(true);
            sessionId = session;
            for (SpectrumListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(true);
            }
        } catch (RuntimeException e) {
            // No record-audio permission, or no effect engine on the device.
            AppLog.error("SpectrumHub", e);
            // If the constructor succeeded but a later step threw, this releases the visualizer
            // and tells listeners false.
            release();
        }
    }

    private static void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
            for (SpectrumListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(false);
            }
        }
    }
}
