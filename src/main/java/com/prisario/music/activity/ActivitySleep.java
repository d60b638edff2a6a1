/*
 * Sleep-timer screen. The seek bar picks the minutes, and start or cancel tells
 * `SleepTimerManager` and closes with `RESULT_OK`. The end action and the after-play choice are
 * written to `MusicPreferences` the moment they change. The activity registers as a timer listener
 * to show the remaining time, and unregisters in `onDestroy`.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lb.library.TimeUtil;
import com.prisario.music.activity.base.BaseActivity;

import app.common.MusicPreferences;
import app.player.SleepTimerManager;
import media.player.video.musicplayer.R;

/**
 * The sleep timer: choose the minutes and start it, or cancel the running one; either closes the
 * screen with RESULT_OK. What happens at the end (stop or exit, after the playing song) is kept as chosen.
 */
public class ActivitySleep extends BaseActivity implements SleepTimerManager.OnTimerChangeListener {
    private SeekBar minutesBar;
    private TextView minutesText;
    private TextView remainingText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        minutesBar = view.findViewById(R.id.sleep_minutes);
        minutesText = view.findViewById(R.id.sleep_minutes_text);
        remainingText = view.findViewById(R.id.sleep_remaining);
        minutesBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether made by the user or by code.
                minutesText.setText(getString(R.string.sleep_minutes, getMinutes()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Sets the label once up front, since the listener is not called for the initial progress.
        minutesText.setText(getString(R.string.sleep_minutes, getMinutes()));
        view.findViewById(R.id.sleep_start).setOnClickListener(v -> {
            // Minutes to milliseconds, e.g. 30 minutes gives 1,800,000.
            SleepTimerManager.getInstance().start(getMinutes() * 60000L);
            // Both start and cancel return `RESULT_OK`, so the caller cannot tell which one
            // happened.
            setResult(RESULT_OK);
            finish();
        });
        view.findViewById(R.id.sleep_cancel).setOnClickListener(v -> {
            SleepTimerManager.getInstance().cancel();
            setResult(RESULT_OK);
            finish();
        });
        MusicPreferences preferences = MusicPreferences.getInstance();
        RadioGroup end = view.findViewById(R.id.sleep_end);
        // A stored 0 checks stop; any other value checks exit.
        end.check(preferences.getAfterTimerOperation() == 0 ? R.id.sleep_end_stop : R.id.sleep_end_exit);
        // Saved on every change, not on start.
        end.setOnCheckedChangeListener((group, id) -> preferences.setAfterTimerOperation(id == R.id.sleep_end_stop ? 0 : 1));
        CheckBox afterPlay = view.findViewById(R.id.sleep_after_play);
        afterPlay.setChecked(preferences.isTimerAfterPlay());
        afterPlay.setOnCheckedChangeListener((button, checked) -> preferences.setTimerAfterPlay(checked));
        SleepTimerManager manager = SleepTimerManager.getInstance();
        // Registers, then draws the current state at once instead of waiting for the first change.
        manager.addListener(this);
        onSleepTimerChanged(manager.getState(), manager.getRemainingTime());
    }

    /**
     * The bar runs from 1 to 120 minutes.
     */
    private int getMinutes() {
        // Progress 0 maps to 1 minute, so a zero-minute timer cannot be chosen.
        return minutesBar.getProgress() + 1;
    }

    @Override
    public void onSleepTimerChanged(int type, long duration) {
        // Type 0 shows the formatted remaining time; every other type shows the off text.
        remainingText.setText(type == 0 ? getString(R.string.sleep_remaining, TimeUtil.formatTime(duration)) : getString(R.string.sleep_off));
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the manager stops calling back into a destroyed screen.
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
