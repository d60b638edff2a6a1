/*
 * Lets the user pick the shake sensitivity with a seek bar and minus and plus buttons. The level
 * is kept as a fraction of the bar's maximum. onCreateView turns the saved fraction into bar
 * progress. OK turns the progress back into a fraction, saves it and applies it to ShakeManager.
 * It then reports the change to the activity with ShakeLevelChangedEvent. Reset and the step
 * buttons only move the bar, so nothing changes until OK is pressed.
 */
package music.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SeekBar;

import util.DrawableFactory;
import util.ViewUtil;

import media.player.video.musicplayer.R;

import music.dialog.base.BaseSimpleDialog;

import app.common.MusicPreferences;

import app.player.ShakeManager;

import skin.AdItemStyle;

public class ShakeLevelDialog extends BaseSimpleDialog implements View.OnClickListener, SeekBar.OnSeekListener {

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    /**
     * levelText is refreshed only from onProgressChanged, so it shows whatever progress the bar
     * last reported.
     */
    private TextView levelText;
    private SeekBar seekBar;

    /**
     * Stores the level in preferences, applies it to the live ShakeManager, then notifies the
     * activity, so listeners of the event see a level that is already saved.
     */
    private void applyShakeLevel(float level) {
        MusicPreferences.getInstance().setShakeLevel(level);
        ShakeManager.getInstance().setShakeLevel(level);
        activity.onStateChanged(new ShakeLevelChangedEvent());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The label is 1-based, so progress 0 shows "1" and progress equal to the maximum shows the
     * maximum plus one.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        levelText.setText(String.valueOf(progress + 1));
    }

    /**
     * The instanceof checks mean a view of the wrong type is skipped but the key is still reported
     * as handled.
     */
    @Override
    public boolean applySkin(AdItemStyle style, Object key, View view) {
        if ("dialogImageThemeButton".equals(key)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(style.getThemeColor()));
                ViewUtil.setBackground(imageView, DrawableFactory.createSelector(Color.TRANSPARENT, style.getAccentColor()));
            }
            return true;
        }
        if ("dialogSeekBar".equals(key)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(style.getThemeColor());
                seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(style.getAccentColor(), style.getThemeColor(), 4));
            }
            return true;
        }
        return super.applySkin(style, key, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // The float cast avoids integer division, which would give 0 for every position
                // below the maximum. For example, progress 5 with a maximum of 10 saves 0.5.
                applyShakeLevel((float) seekBar.getProgress() / seekBar.getMax());
                dismiss();
                break;
            case R.id.dialog_button_reset: {
                // Half the maximum, truncated; a maximum of 9 resets the bar to 4. Nothing is
                // saved until OK is pressed.
                int progress = (int) (seekBar.getMax() * 0.5f);
                seekBar.setProgress(progress, false);
                break;
            }
            case R.id.shake_level_minus: {
                // Clamped at 0 so repeated minus taps stop at the lowest level; the plus case
                // below clamps at the maximum in the same way.
                int progress = Math.max(0, seekBar.getProgress() - 1);
                seekBar.setProgress(progress, false);
            }
                break;
            case R.id.shake_level_plus: {
                int progress = Math.min(seekBar.getMax(), seekBar.getProgress() + 1);
                seekBar.setProgress(progress, false);
            }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        levelText = (TextView) view.findViewById(R.id.shake_level_number);
        seekBar = (SeekBar) view.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);

        // The saved fraction times the maximum, truncated; a saved 0.55 with a maximum of 10 sets
        // the progress to 5.
        float level = MusicPreferences.getInstance().getShakeLevel();
        int progress = (int) (level * seekBar.getMax());
        seekBar.setProgress(progress, false);

        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    /**
     * An empty marker passed to activity.onStateChanged; its type alone signals that the shake
     * level changed.
     */
    public static class ShakeLevelChangedEvent {
    }
}
