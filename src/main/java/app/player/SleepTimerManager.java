package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.common.MusicPreferences;
import app.exit.AppExitTask;

import java.util.ArrayList;
import java.util.List;

import player.PlayerManager;

/**
 * The sleep timer. State 0 counts down, 1 has run out and waits for the playing song to end
 * (when MusicPreferences asks to finish the song), 2 is off. At the end it stops playback
 * (after-timer operation 0) or exits the program.
 */
public class SleepTimerManager {
    private static SleepTimerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnTimerChangeListener> listeners = new ArrayList<>();
    private int state = 2;
    private long endTime;

    public interface OnTimerChangeListener {
        void onSleepTimerChanged(int type, long duration);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (getRemainingTime() > 0) {
                notifyListeners();
                handler.postDelayed(this, 1000);
            } else if (MusicPreferences.getInstance().isTimerAfterPlay() && PlayerManager.getInstance().isPlaying()) {
                setState(1);
            } else {
                finish();
            }
        }
    };

    public static synchronized SleepTimerManager getInstance() {
        if (instance == null) {
            instance = new SleepTimerManager();
        }
        return instance;
    }

    public void start(long duration) {
        endTime = SystemClock.elapsedRealtime() + duration;
        handler.removeCallbacks(tick);
        state = 0;
        tick.run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        setState(2);
    }

    public int getState() {
        return state;
    }

    public long getRemainingTime() {
        return state == 0 ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    /**
     * Called when a song ends; true when the timer was waiting for it and has now acted.
     */
    public boolean onMusicEnded() {
        if (state != 1) {
            return false;
        }
        finish();
        return true;
    }

    private void finish() {
        setState(2);
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            PlayerManager.getInstance().pause();
        } else {
            new AppExitTask().execute();
        }
    }

    private void setState(int state) {
        this.state = state;
        notifyListeners();
    }

    public void addListener(OnTimerChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnTimerChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (OnTimerChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSleepTimerChanged(state, getRemainingTime());
        }
    }
}
