/*
 * Shows and edits audio effect settings: two rotary knobs set bass and virtualizer strength, two
 * select boxes switch those effects on and off, a seek bar drives player volume, a text toggles
 * volume boost, and a row opens a reverb picker. onViewCreated copies the current values from the
 * EffectSettings and VolumeController singletons into the widgets and registers the fragment as
 * their listener. The listener callbacks then write user changes back to those singletons. Volume
 * changes made elsewhere arrive through onRefresh until onDestroyView removes the volume listener.
 * While a knob or the seek bar is touched, the host MusicPlayActivity's pager is made
 * unscrollable.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.skin.SkinAttributes;

import skin.AdItemStyle;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import player.VolumeController;

import util.DensityUtil;
import util.DrawableFactory;
import util.ViewUtil;

import equalizer.EffectDialogs;
import equalizer.EffectSettings;

import util.ColorUtil;

import media.player.video.musicplayer.R;

import thread.ThreadUtils;

import base.BaseFragment;

public class EqualizerFragment2 extends BaseFragment
        implements View.OnClickListener, RotateStepBar.OnRotateChangedListener, SeekBar.OnSeekListener,
        VolumeController.VolumeListener, SelectBox.OnSelectChangedListener {

    /**
     * Each knob's progress maps to an effect strength as the fraction progress / getMax().
     */
    private RotateStepBar bassRotate;
    private RotateStepBar virtualRotate;
    private SeekBar volumeSeek;
    private TextView reverbText;

    private View bassParent;
    private View reverbLayout;
    private TextView volumeBoostText;

    /**
     * Enable switches for the bass and virtualizer effects; their state also enables or disables
     * the matching knob and its label.
     */
    private SelectBox bassBox;
    private SelectBox virtualBox;

    public static EqualizerFragment2 newInstance() {
        return new EqualizerFragment2();
    }

    @Override
    public void onRotateChanged(final RotateStepBar stepBar, final int progress) {
        // The write is posted with a 100 ms delay under the tag "onRotateChange". The strength is
        // computed inside the runnable from the captured progress, e.g. progress 50 on a knob with
        // max 100 gives 0.5.
        ThreadUtils.postDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                float strength = (float) progress / stepBar.getMax();
                // Identity comparison picks the effect the knob belongs to; a bar that is neither
                // knob changes nothing.
                if (stepBar == bassRotate) {
                    EffectSettings.getInstance().setBassStrength(strength, true);
                } else if (stepBar == virtualRotate) {
                    EffectSettings.getInstance().setVirtualizerStrength(strength, true);
                }
            }
        }, 100L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_volume;
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected) {
        if (bassBox == selectBox) {
            // The knob and its label follow selected. The setting itself is written only when the
            // user made the change.
            bassRotate.setEnabled(selected);
            rootView.findViewById(R.id.equalizer_bass_text).setEnabled(selected);
            if (byUser) {
                EffectSettings.getInstance().setBassEnabled(selected, true);
            }
        } else if (virtualBox == selectBox) {
            virtualRotate.setEnabled(selected);
            rootView.findViewById(R.id.equalizer_virtual_text).setEnabled(selected);
            if (byUser) {
                EffectSettings.getInstance().setVirtualizerEnabled(selected, true);
            }
        }
    }

    /**
     * Pager scrolling is turned off when a volume drag starts and back on in onStopTrackingTouch;
     * the cast requires the host activity to be a MusicPlayActivity.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((MusicPlayActivity) activity).setPagerScrollable(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((MusicPlayActivity) activity).setPagerScrollable(true);
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        reverbLayout = view.findViewById(R.id.equalizer_reverb_layout);
        bassParent = view.findViewById(R.id.equalizer_bass_parent);
        reverbLayout.setOnClickListener(this);

        reverbText = view.findViewById(R.id.equalizer_reverb);
        // The stored reverb value is used directly as an index into the label array.
        showReverb(EffectSettings.getInstance().getReverb());

        volumeBoostText = view.findViewById(R.id.equalizer_volume_boost);
        volumeBoostText.setOnClickListener(this);
        // The boost text's selected flag serves as the on/off state that onClick reads and flips.
        volumeBoostText.setSelected(EffectSettings.getInstance().isVolumeBoostEnabled());

        bassRotate = view.findViewById(R.id.equalizer_bass_rotate);
        bassRotate.setOnRotateChangedListener(this);
        virtualRotate = view.findViewById(R.id.equalizer_virtual_rotate);
        virtualRotate.setOnRotateChangedListener(this);

        volumeSeek = view.findViewById(R.id.equalizer_volume_progress);
        volumeSeek.setOnSeekBarChangeListener(this);

        // Stored strengths become knob positions by multiplying with getMax and truncating, e.g.
        // 0.55 with max 10 gives 5.
        bassRotate.setProgress((int) (EffectSettings.getInstance().getBassStrength() * bassRotate.getMax()));
        virtualRotate
                .setProgress((int) (EffectSettings.getInstance().getVirtualizerStrength() * virtualRotate.getMax()));
        volumeSeek.setProgress((int) (VolumeController.getInstance().getVolume() * volumeSeek.getMax()));

        // Listeners are attached before the stored enable flags are applied, so any change
        // notification from setSelected already reaches onSelectChanged.
        bassBox = view.findViewById(R.id.equalizer_bass_box);
        virtualBox = view.findViewById(R.id.equalizer_virtual_box);
        bassBox.setOnSelectChangedListener(this);
        virtualBox.setOnSelectChangedListener(this);
        bassBox.setSelected(EffectSettings.getInstance().isBassEnabled());
        virtualBox.setSelected(EffectSettings.getInstance().isVirtualizerEnabled());

        // Pairs with removeListener in onDestroyView; between the two, volume changes call
        // onRefresh.
        VolumeController.getInstance().addListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes reported with fromUser false are ignored, so only user-driven moves are written;
        // progress 30 of max 100 sets volume 0.3.
        if (fromUser) {
            float volume = (float) progress / seekBar.getMax();
            if (seekBar == volumeSeek) {
                VolumeController.getInstance().setVolume(volume);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pressed bar is left alone so an external volume update does not move the thumb out
        // from under the user's finger.
        if (!volumeSeek.isPressed()) {
            volumeSeek.setProgress(
                    (int) (VolumeController.getInstance().getVolume() * volumeSeek.getMax()));
        }
    }

    @Override
    public boolean applySkin(AdItemStyle adItemStyle, Object tag, View view) {
        // Two skin tags are handled here and return true; any other tag goes on to SkinAttributes.
        if ("reverbParent".equals(tag)) {
            // The three colours are chosen by isLightText(); the first two sizes are 100 dp and 2
            // dp converted to pixels.
            ViewUtil.setBackground(view,
                    DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(activity, 100.0f),
                            DensityUtil.dp2px(activity, 2.0f),
                            adItemStyle.isLightText() ? 0x10000000 : 0x4db1b1b1,
                            adItemStyle.isLightText() ? 0x0d000000 : 0x4d2b3036,
                            adItemStyle.isLightText() ? 0x1a000000 : 0x4d565d64));
            return true;
        } else if ("volumeBoost".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(adItemStyle.getTextColor());
            }
            float dpWidth = DensityUtil.dp2px(activity, 100.0f);
            Drawable enabledShape = DrawableFactory.createRoundDrawable(dpWidth,
                    adItemStyle.isLightText() ? 0x20000000 : 0x26ffffff);
            Drawable activeShape = DrawableFactory.createRoundDrawable(dpWidth, adItemStyle.getAccentColor());
            // The selected state shows the accent-coloured shape, so flipping the boost text's
            // selected flag in onClick switches its background.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(ColorUtil.STATE_SELECTED, activeShape);
            bg.addState(ColorUtil.STATE_NORMAL, enabledShape);
            // The background starts in the normal state. STATE_SELECTED picks the accent shape,
            // and STATE_NORMAL picks the theme-dependent translucent one.
            bg.setState(ColorUtil.STATE_NORMAL);
            ViewUtil.setBackground(view, bg);
            return true;
        }
        return SkinAttributes.applySkinAttribute(adItemStyle, tag, view);
    }

    /**
     * current must be a valid index into the equalizer_free_verb array; an out-of-range value
     * throws ArrayIndexOutOfBoundsException.
     */
    public void showReverb(int current) {
        String[] labels = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(labels[current]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.equalizer_reverb_layout:
                // The dialog reports the chosen index back, and only the label is updated here.
                EffectDialogs.showReverbDialog(activity, new EffectDialogs.ReverbSelectListener() {
                    @Override
                    public void onReverbSelected(int current) {
                        showReverb(current);
                    }
                });
                break;
            case R.id.equalizer_volume_boost:
                // The flag is flipped first and then persisted.
                volumeBoostText.setSelected(!volumeBoostText.isSelected());
                EffectSettings.getInstance().setVolumeBoostEnabled(volumeBoostText.isSelected(), true);
                // view is volumeBoostText here. Turning boost on while the stored level is below
                // 0.3 raises it to 0.3, e.g. 0.1 becomes 0.3; turning boost off leaves the level
                // unchanged.
                if (view.isSelected() && EffectSettings.getInstance().getVolumeBoost() < 0.3f) {
                    EffectSettings.getInstance().setVolumeBoost(0.3f, true);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VolumeController.getInstance().removeListener(this);
    }

    /**
     * Touch start on a knob turns pager scrolling off and touch end turns it back on.
     */
    @Override
    public void onRotateTouch(RotateStepBar bar, boolean isTouch) {
        ((MusicPlayActivity) activity).setPagerScrollable(!isTouch);
    }
}
