/*
 * Runs the equalizer screen: band sliders in a horizontal list, rotary knobs for bass, virtualizer
 * and left/right balance, seek bars for volume and volume boost, on/off boxes, and reverb and
 * preset pickers. User input arrives through the listener callbacks and is written to
 * EffectSettings, or to VolumeController for volume. Changes made elsewhere come back through the
 * EventBus handler onEqualizerChanged and the volume callback onRefresh. initView wires every
 * view, fills the controls from current settings, runs the event handler once directly, and then
 * registers with EventBus and VolumeController. onDestroy unregisters both. While a knob or slider
 * is dragged, the enclosing scroll view is kept from taking the gesture.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import player.VolumeController;

import util.DensityUtil;
import util.DrawableFactory;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import equalizer.EffectDialog;
import equalizer.EffectDialogs;
import equalizer.EffectSettings;
import equalizer.EqualizerState;
import equalizer.EqualizerUtil;

import feature.FeatureFlags;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import thread.ThreadUtils;

import popup.AnchorPopup;

import media.player.video.musicplayer.R;

import app.common.NavigationUtil;
import app.adapter.EffectAdapter;
import app.ui.skin.SelectBoxTouchHelper;
import app.ui.skin.SkinAttributes;

import skin.AdItemStyle;

public class ActivityEqualizer extends BaseActivity implements RotateStepBar.OnRotateChangedListener,
        SelectBox.OnSelectChangedListener, SeekBar.OnSeekListener, View.OnClickListener,
        VolumeController.VolumeListener {
    private SelectBox toggleBox;
    private SelectBox bassBox, virtualBox, volumeBoostBox, balanceBox;
    private RotateStepBar bassRotateBar, virtualRotateBar, leftRotateBar, rightRotateBar;
    private TextView reverbText;

    private SeekBar volumeBoostSeekBar;
    private SeekBar volumeSeekBar;
    private RecyclerView recyclerView;
    private EffectAdapter equalizerAdapter;
    private ImageView effectIcon;
    private TextView effectName;
    private LinearLayout effectBackground;
    private NestedScrollView scrollView;
    private SelectBoxTouchHelper touchHandler;

    /**
     * Stops the NestedScrollView from intercepting touches, so a vertical drag on a knob or band
     * slider is not taken as a page scroll.
     */
    private void setScrollInterceptDisabled(boolean disable) {
        scrollView.requestDisallowInterceptTouchEvent(disable);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void applyEqualizerType() {
        // Called after the equalizer type dialog: reloads the band list from EqualizerUtil,
        // because the band set can change with the type.
        equalizerAdapter.setBands(EqualizerUtil.getBands());
    }

    private void refreshControls() {
        refreshControls2();
    }

    private boolean onMenuItemSelected(MenuItem item) {
        // Only the type item opens the type dialog; every other item opens the reset dialog. The
        // method returns true either way, so the click is always consumed.
        if (item.getItemId() == R.id.menu_equalizer_type) {
            EffectDialogs.showEqualizerTypeDialog(ActivityEqualizer.this, () -> applyEqualizerType());
        } else {
            EffectDialogs.showResetDialog(ActivityEqualizer.this, () -> refreshControls());
        }
        return true;
    }

    private void updateSeekParentHeight() {
        View seekParent = findViewById(R.id.equalizer_seek_parent);
        ViewGroup.LayoutParams params = seekParent.getLayoutParams();
        if (params != null) {
            // In multi-window mode the seek area fills the screen height minus the status bar and
            // 56dp. Example: screen 1200px, status bar 60px and density 3 give 1200 - 60 - 168 =
            // 972px. Otherwise the height comes from a dimension resource. If the view has no
            // layout params, nothing changes.
            params.height = inMultiWindow ? ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this)
                    - DensityUtil.dp2px(this, 56) : getResources().getDimensionPixelOffset(R.dimen.equalizer_seek_height);
            seekParent.setLayoutParams(params);
        }
    }

    /**
     * Each stored setting is a 0..1 fraction that is scaled by the control's max and truncated.
     * For example, a bass strength of 0.5 on a bar with max 1000 gives 500. The bass and
     * virtualizer boxes are not set here; initView sets them.
     */
    private void refreshControls2() {
        showReverbName(EffectSettings.getInstance().getReverb());
        bassRotateBar.setProgress((int) (EffectSettings.getInstance().getBassStrength() * bassRotateBar.getMax()));
        virtualRotateBar.setProgress(
                (int) (EffectSettings.getInstance().getVirtualizerStrength() * virtualRotateBar.getMax()));
        volumeSeekBar.setProgress((int) (VolumeController.getInstance().getVolume() * volumeSeekBar.getMax()));
        volumeBoostSeekBar.setProgress(
                (int) (EffectSettings.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));
        volumeBoostBox.setSelected(EffectSettings.getInstance().isVolumeBoostEnabled());
        balanceBox.setSelected(EffectSettings.getInstance().isBalanceEnabled());
        leftRotateBar.setProgress((int) (EffectSettings.getInstance().getLeftBalance() * leftRotateBar.getMax()));
        rightRotateBar.setProgress((int) (EffectSettings.getInstance().getRightBalance() * rightRotateBar.getMax()));
    }

    @Override
    public void onRotateChanged(RotateStepBar rotateBar, final int progress) {
        // The setting is written 100 ms later in a runnable posted under the key "onRotateChange".
        // The runnable turns the captured progress into a fraction, so 30 of max 100 becomes 0.3.
        // Bass and virtualizer setters get a second argument of true, while the balance setters
        // take only the value.
        ThreadUtils.postDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                float value = progress / (float) rotateBar.getMax();
                if (rotateBar == bassRotateBar) {
                    EffectSettings.getInstance().setBassStrength(value, true);
                } else if (rotateBar == virtualRotateBar) {
                    EffectSettings.getInstance().setVirtualizerStrength(value, true);
                } else if (rotateBar == leftRotateBar) {
                    EffectSettings.getInstance().setLeftBalance(value);
                } else if (rotateBar == rightRotateBar) {
                    EffectSettings.getInstance().setRightBalance(value);
                }
            }
        }, 100);
    }

    @Override
    public void onRotateTouch(RotateStepBar rotateBar, boolean isTouch) {
        setScrollInterceptDisabled(isTouch);
    }

    @Override
    protected void onMultiWindowChanged(boolean isInMultiWindow) {
        updateSeekParentHeight();
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean doAction, boolean isSelect) {
        // When doAction is false, only the dependent views are enabled or disabled and nothing is
        // written to EffectSettings. The main toggle enables no views here; onEqualizerChanged
        // does that when the enabled flag changes.
        if (toggleBox == selectBox) {
            if (doAction) {
                EffectSettings.getInstance().setEqualizerEnabled(isSelect, true);
            }
        } else if (volumeBoostBox == selectBox) {
            volumeBoostSeekBar.setEnabled(isSelect);
            if (doAction) {
                EffectSettings.getInstance().setVolumeBoostEnabled(isSelect, true);
            }
        } else if (balanceBox == selectBox) {
            leftRotateBar.setEnabled(isSelect);
            rightRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_left_text).setEnabled(isSelect);
            findViewById(R.id.equalizer_right_text).setEnabled(isSelect);
            if (doAction) {
                EffectSettings.getInstance().setBalanceEnabled(isSelect, true);
            }
        } else if (bassBox == selectBox) {
            bassRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_bass_text).setEnabled(isSelect);
            if (doAction) {
                EffectSettings.getInstance().setBassEnabled(isSelect, true);
            }
        } else if (virtualBox == selectBox) {
            virtualRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_virtual_text).setEnabled(isSelect);
            if (doAction) {
                EffectSettings.getInstance().setVirtualizerEnabled(isSelect, true);
            }
        }
    }

    public void showReverbName(int index) {
        // The index is used directly as a position in the reverb name array, so it must be within
        // that array's bounds.
        String[] reverbNames = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(reverbNames[index]);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Gives the gesture back to both the horizontal band list and the scroll view once the
        // drag ends.
        recyclerView.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisabled(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While a slider is dragged, neither the horizontal band list nor the vertical scroll view
        // may take the gesture.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written back. Progress set in code, by refreshControls2 or
        // onRefresh, is ignored, so it cannot loop back into settings.
        if (fromUser) {
            float value = progress / (float) seekBar.getMax();
            if (seekBar == volumeSeekBar) {
                VolumeController.getInstance().setVolume(value);
            } else if (seekBar == volumeBoostSeekBar) {
                EffectSettings.getInstance().setVolumeBoost(value, true);
            } else {
                // Any seek bar other than the two volume bars is treated as a band slider, so it
                // must carry an Integer band index under this tag. The fraction is turned into a
                // band level by EqualizerUtil.
                int index = (int) seekBar.getTag(R.id.seek_bar_index);
                EffectSettings.getInstance().getEqualizerState().setBandLevel(index, EqualizerUtil.toBandLevel(value));// 设置单个均衡器进度
            }
        }
    }

    @Override
    public void onClick(View v) {
        AnchorPopup<BaseActivity> effectDialog;
        switch (v.getId()) {
            case R.id.equalizer_effect_icon:
                // When the preset index is 0, the icon opens the save dialog instead of the preset
                // popup. Tapping the name opens the popup in every case.
                if (EffectSettings.getInstance().getEqualizerState().getPresetIndex() == 0) {
                    EffectDialogs.showSaveDialog(this);
                    return;
                }
                effectDialog = new EffectDialog(this);
                break;

            case R.id.equalizer_effect_name:
                effectDialog = new EffectDialog(this);
                break;

            case R.id.equalizer_reverb_layout:
                EffectDialogs.showReverbDialog(this, new EffectDialogs.ReverbSelectListener() {
                    @Override
                    public void onReverbSelected(int index) {
                        showReverbName(index);
                    }
                });
                return;

            default:
                return;
        }
        // Both popup cases share this path and anchor the popup on the effect background.
        effectDialog.show(effectBackground);
    }

    @Override
    public void onRefresh() {
        // Skipped while the user presses the volume bar, so an outside volume update does not move
        // the thumb during a drag.
        if (!volumeSeekBar.isPressed()) {
            volumeSeekBar.setProgress((int) (VolumeController.getInstance().getVolume() * volumeSeekBar.getMax()));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each touch first; if it consumes the event, the normal dispatch is
        // skipped and no view under it gets that event.
        boolean result = touchHandler.handleTouch(ev);
        return result || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        if ("reverbBackground".equals(tag)) {
            // The pressed and normal colors are chosen by whether the theme has a picture and
            // whether it uses light text.
            ViewUtil.setBackground(view, DrawableFactory.createSelector(theme.hasPicture()
                    ? -14935012 : theme.isLightText() ? 251658240 : 268435455
                    , theme.isLightText() ? 436207616 : 654311423));
            return true;
        }
        // Other tags go to SkinAttributes, not to the superclass.
        return SkinAttributes.applySkinAttribute(theme, tag, view);
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in initView are removed here.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VolumeController.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerUpdate equalizerUpdate) {// 接收均衡器开关事件
        // Each flag of the update is checked on its own, so one event can refresh the name and
        // icon, the enabled state and the bands together.
        EqualizerState state = EffectSettings.getInstance().getEqualizerState();
        if (equalizerUpdate.isEffectChanged()) {
            effectName.setText(state.getEffect().getName());// 显示名字
            // Preset indexes from 1 upward map to presetIcons at index - 1, so preset 3 uses the
            // icon at position 2. Preset 0 gives -1 and shows the save icon in the selected state.
            // Any index outside the array gets the custom-effect icon.
            int selectIndex = state.getPresetIndex() - 1;
            int[] selectorArray = EffectDialog.presetIcons;
            if (selectIndex >= 0 && selectIndex < selectorArray.length) {
                effectIcon.setImageResource(selectorArray[selectIndex]);// 显示图标
                effectIcon.setSelected(false);
            } else {
                if (selectIndex == -1) {
                    effectIcon.setImageResource(R.drawable.vector_equalizer_save);
                    effectIcon.setSelected(true);
                } else {
                    effectIcon.setImageResource(R.drawable.vector_effect_defined);// 显示图标
                    effectIcon.setSelected(false);
                }
            }
        }
        if (equalizerUpdate.isEnabledChanged()) {
            boolean isEqualizerOpen = EffectSettings.getInstance().isEqualizerEnabled();
            // When the equalizer is off, the band sliders, the preset area and the seek area are
            // all disabled, and the toggle shows the same state.
            equalizerAdapter.setEqualizerEnabled(isEqualizerOpen);
            toggleBox.setSelected(isEqualizerOpen);
            ViewUtil.setEnabled(effectBackground, isEqualizerOpen);
            ViewUtil.setEnabled(findViewById(R.id.equalizer_seek_parent), isEqualizerOpen);
        }
        if (equalizerUpdate.isBandsChanged()) {// 更新bands
            if (equalizerAdapter != null) {
                equalizerAdapter.refreshBands();
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        toolbar.setOnMenuItemClickListener((item) -> onMenuItemSelected(item));
        // The equalizer type menu item stays hidden unless FeatureFlags reports feature 1 as
        // enabled.
        if (!FeatureFlags.isEnabled(1)) {
            toolbar.getMenu().findItem(R.id.menu_equalizer_type).setVisible(false);
        }
        // The effect type view is always hidden on this screen.
        findViewById(R.id.equalizer_effect_type).setVisibility(View.GONE);
        scrollView = (NestedScrollView) findViewById(R.id.equalizer_scroll_view);
        toggleBox = (SelectBox) findViewById(R.id.equalizer_toggle_switch);
        bassBox = (SelectBox) findViewById(R.id.equalizer_bass_box);
        virtualBox = (SelectBox) findViewById(R.id.equalizer_virtual_box);
        toggleBox.setOnSelectChangedListener(this);
        bassBox.setOnSelectChangedListener(this);
        virtualBox.setOnSelectChangedListener(this);

        effectBackground = (LinearLayout) findViewById(R.id.equalizer_effect_bg);
        effectIcon = (ImageView) findViewById(R.id.equalizer_effect_icon);
        effectIcon.setOnClickListener(this);
        effectName = (TextView) findViewById(R.id.equalizer_effect_name);
        effectName.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.equalizer_recycler);
        equalizerAdapter = new EffectAdapter(this, getLayoutInflater());
        equalizerAdapter.setBands(EqualizerUtil.getBands());
        equalizerAdapter.setSeekListener(this);
        equalizerAdapter.setEqualizerEnabled(EffectSettings.getInstance().isEqualizerEnabled());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(equalizerAdapter);

        reverbText = (TextView) findViewById(R.id.equalizer_reverb);
        findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);

        bassRotateBar = (RotateStepBar) findViewById(R.id.equalizer_bass_rotate);
        bassRotateBar.setOnRotateChangedListener(this);
        virtualRotateBar = (RotateStepBar) findViewById(R.id.equalizer_virtual_rotate);
        virtualRotateBar.setOnRotateChangedListener(this);

        volumeBoostBox = (SelectBox) findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeBoostSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        balanceBox = (SelectBox) findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);

        leftRotateBar = (RotateStepBar) findViewById(R.id.equalizer_left_rotate);
        leftRotateBar.setOnRotateChangedListener(this);
        rightRotateBar = (RotateStepBar) findViewById(R.id.equalizer_right_rotate);
        rightRotateBar.setOnRotateChangedListener(this);

        // The bass and virtualizer boxes are set only here, not in refreshControls2.
        bassBox.setSelected(EffectSettings.getInstance().isBassEnabled());
        virtualBox.setSelected(EffectSettings.getInstance().isVirtualizerEnabled());
        // The helper gets the main toggle box and the two touch views that dispatchTouchEvent
        // routes through it.
        touchHandler = new SelectBoxTouchHelper(this);
        touchHandler.setSelectBox(toggleBox);
        touchHandler.addTouchViews(effectBackground, recyclerView);
        // Fills the controls from settings, then runs onEqualizerChanged directly so the preset
        // name, icon and enabled state show before the EventBus subscription exists.
        refreshControls2();
        onEqualizerChanged(new EqualizerState.EqualizerUpdate(true, true, false, true));
        EventBus.getDefault().register(this);// 注册均衡器开关事件
        updateSeekParentHeight();
        VolumeController.getInstance().addListener(this);
        // Reported only on a fresh start, not when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            NavigationUtil.onPageOpened(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

}
