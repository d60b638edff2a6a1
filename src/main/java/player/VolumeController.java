package player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;

/**
 * The music stream's volume as a fraction 0..1, and listeners told when it changes.
 */
public class VolumeController {
    private static VolumeController instance;
    private final AudioManager audioManager;
    private final List<VolumeListener> listeners = new ArrayList<>();

    public interface VolumeListener {
        void onRefresh();
    }

    private VolumeController() {
        Context context = AppContext.getInstance().getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyListeners();
            }
        }, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    public static synchronized VolumeController getInstance() {
        if (instance == null) {
            instance = new VolumeController();
        }
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public float getVolume() {
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / getMaxVolume();
    }

    public void setVolume(float fraction) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(fraction * getMaxVolume()), 0);
        notifyListeners();
    }

    public void setMute(boolean mute) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        notifyListeners();
    }

    public void addListener(VolumeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VolumeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (VolumeListener listener : new ArrayList<>(listeners)) {
            listener.onRefresh();
        }
    }
}
