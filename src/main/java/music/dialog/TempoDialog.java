/*
 * Adjusts playback pitch and speed with two seek bars, each read as progress divided by the bar's
 * maximum. The current TempoState from EqualizerUtil is routed through onStateChanged when the
 * view is built. Later states arrive through the same method and move the bars. Only changes made
 * by the user send a new value to PlayerManager, so moving a bar from a state update is not sent
 * back to the player. Each refresh button resets one value to 1.0. Dragging a bar hides the rest
 * of the content until the touch ends.
 */
package music.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import media.player.video.musicplayer.R;

import equalizer.EqualizerUtil;

import player.PlayerManager;

import music.dialog.base.BaseContentDialog;

import skin.AdItemStyle;

public class TempoDialog extends BaseContentDialog
        implements SeekBar.OnSeekListener, View.OnClickListener {

    public static TempoDialog newInstance() {
        return new TempoDialog();
    }

    private SeekBar pitchSeek;
    private SeekBar speedSeek;
    private TextView pitchText;
    private TextView speedText;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, null);
        pitchText = (TextView) view.findViewById(R.id.popup_text_pitch);
        speedText = (TextView) view.findViewById(R.id.popup_text_speed);
        pitchSeek = (SeekBar) view.findViewById(R.id.popup_seek_pitch);
        // Pitch has 24 steps and speed has 20, so one pitch step is 1/24 of the range and one
        // speed step is 1/20.
        pitchSeek.setMax(24);
        pitchSeek.setOnSeekBarChangeListener(this);
        speedSeek = (SeekBar) view.findViewById(R.id.popup_seek_speed);
        speedSeek.setMax(20);
        speedSeek.setOnSeekBarChangeListener(this);

        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        // The initial state goes through the same path as later updates, so the bars and labels
        // start at the player's current values.
        onStateChanged(EqualizerUtil.getTempoState());
        return view;
    }

    @Override
    public void onStateChanged(Object state) {
        super.onStateChanged(state);
        if (state instanceof EqualizerUtil.TempoState) {
            EqualizerUtil.TempoState tempoState = (EqualizerUtil.TempoState) state;
            // A bar the user is pressing is left alone, so incoming states do not fight the drag.
            // For example, a speed fraction of 0.5 sets the progress to Math.round(0.5 * 20) = 10.
            if (tempoState.hasSpeedChange() && !speedSeek.isPressed()) {
                int progress = Math.round(tempoState.getSpeedProgress() * speedSeek.getMax());
                // For 0 the bar is moved and the label written directly with fromUser false, as a
                // bar already at 0 calls no listener; nothing is sent back to the player.
                if (progress == 0) {
                    speedSeek.setProgress(0);
                    onProgressChanged(speedSeek, 0, false);
                } else {
                    speedSeek.setProgress(progress);
                }
            }
            if (tempoState.hasPitchChange() && !pitchSeek.isPressed()) {
                // Same rule for pitch; a fraction of 0.52 gives Math.round(12.48) = 12.
                int progress = Math.round(tempoState.getPitchProgress() * pitchSeek.getMax());
                if (progress == 0) {
                    pitchSeek.setProgress(0);
                    onProgressChanged(pitchSeek, 0, false);
                } else {
                    pitchSeek.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Hides the dialog content while a bar is being dragged; onStopTrackingTouch shows it
        // again.
        setContentVisible(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setContentVisible(true);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: pitch progress 12 of 24 gives fraction = 0.5.
        float fraction = (float) progress / seekBar.getMax();
        // Any bar other than the pitch bar is treated as the speed bar.
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            pitchText.setText(activity.getString(R.string.equalizer_pitch) + ": "
                    + EqualizerUtil.formatPitch(fraction));
            if (fromUser) {
                PlayerManager.getInstance().setPitch(EqualizerUtil.toPitch(fraction), true);
            }
        } else {
            speedText.setText(activity.getString(R.string.equalizer_speed) + ": "
                    + EqualizerUtil.formatSpeed(fraction) + " x");
            if (fromUser) {
                PlayerManager.getInstance().setSpeed(EqualizerUtil.toSpeed(fraction), true);
            }
        }
    }

    @Override
    public boolean applySkin(AdItemStyle style, Object key, View view) {
        // Only the thumb colour is changed, and only for accentable styles; the cast assumes the
        // "seekBar" key is bound to this SeekBar class.
        if ("seekBar".equals(key) && style.isAccentable()) {
            ((SeekBar) view).setThumbColor(style.getThemeColor());
            return true;
        }
        return super.applySkin(style, key, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.popup_refresh_pitch:
                // The reset buttons only tell the player; they do not move the bars here.
                PlayerManager.getInstance().setPitch(1.0F, true);
                break;
            case R.id.popup_refresh_speed:
                PlayerManager.getInstance().setSpeed(1.0F, true);
                break;
        }
    }
}
