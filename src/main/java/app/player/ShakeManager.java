/*
 * Listens to the accelerometer and asks the player for the next song when the measured shake
 * passes a threshold set by the level. refresh() must be called to start or stop listening after
 * the preference changes.
 */
package app.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.common.MusicPreferences;

import player.PlayerManager;
import util.AppContext;

/**
 * Skips to the next song when the device is shaken, while the shake preference is on. The level
 * (0..1) is the sensitivity: higher needs a weaker shake.
 */
public class ShakeManager implements SensorEventListener {
    private static ShakeManager instance;
    private final SensorManager sensorManager;
    private float shakeLevel;
    private long lastShake;

    private ShakeManager() {
        sensorManager = (SensorManager) AppContext.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The level is read once here; later changes arrive through setShakeLevel.
        shakeLevel = MusicPreferences.getInstance().getShakeLevel();
    }

    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    public void setShakeLevel(float level) {
        shakeLevel = level;
    }

    /**
     * Listens to the accelerometer while the shake preference is on.
     */
    public void refresh() {
        // Unregistering first means repeated refresh calls never register twice, and an off
        // preference leaves nothing listening.
        sensorManager.unregisterListener(this);
        if (MusicPreferences.getInstance().isShakeChangeMusic()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude of acceleration minus gravity, so a device at rest gives about 0.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // Threshold is 25 minus level times 17: level 0 needs more than 25, level 0.5 more than
        // 16.5, level 1 more than 8. A second skip needs over 1000 ms since the last one.
        if (force > 25 - shakeLevel * 17 && now - lastShake > 1000) {
            lastShake = now;
            PlayerManager.getInstance().playNext();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
