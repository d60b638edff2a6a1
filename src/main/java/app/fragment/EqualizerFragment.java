/*
 * Shows the equalizer screen: an on/off switch, the current effect's name and icon, and a
 * horizontal RecyclerView of band seek bars built by EffectAdapter. User input flows one way into
 * EffectSettings, as the switch state and band levels. The screen is redrawn from EffectSettings
 * whenever an EqualizerUpdate arrives over EventBus or an EffectChangeEvent reaches onEvent.
 * onEqualizerChanged reads the update's flags to pick which parts to refresh, so every view it
 * touches must be bound in onViewCreated before it first runs.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import util.ViewUtil;

import equalizer.EqualizerState;
import equalizer.EffectDialogs;
import equalizer.EqualizerUtil;
import equalizer.EffectDialog;
import equalizer.EffectSettings;

import feature.FeatureFlags;

import equalizer.EffectChangeEvent;

import popup.AnchorPopup;

import skin.AdItemStyle;
import skin.SkinManager;

import base.BaseFragment;

import app.ui.skin.SkinAttributes;

import app.adapter.EffectAdapter;

import media.player.video.musicplayer.R;

/**
 * Equalizer page with a horizontal row of band seek bars. It receives EqualizerUpdate through
 * EventBus between onViewCreated and onDestroyView.
 */
public class EqualizerFragment extends BaseFragment implements SelectBox.OnSelectChangedListener, SeekBar.OnSeekListener, View.OnClickListener {
    private RecyclerView equalizerRecycler;
    private EffectAdapter presetAdapter;
    private TextView effectName;
    private ImageView effectIcon;
    private LinearLayout effectBackground;
    private SelectBox enableSwitch;
    private View seekBarContainer;

    public static EqualizerFragment newInstance() {
        return new EqualizerFragment();
    }

    /**
     * Reloads the band list from EqualizerUtil; it is passed as the callback of the equalizer type
     * dialog so the bars match the chosen type.
     */
    private void applyCurrentPreset() {
        presetAdapter.setBands(EqualizerUtil.getBands());
    }

    @Override
    public void onEvent(Object o) {
        super.onEvent(o);
        // An effect change is mapped onto an EqualizerUpdate so the refresh runs through
        // onEqualizerChanged, the same path as bus events.
        if (o instanceof EffectChangeEvent)
            onEqualizerChanged(new EqualizerState.EqualizerUpdate(true, false, false, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_effect;
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean select) {
        // Only a turn of the switch by the user, on or off, is written.
        if (enableSwitch == selectBox && byUser) EffectSettings.getInstance().setEqualizerEnabled(select, true);
    }

    /**
     * Pairs with onStartTrackingTouch: clears the activity's seeking flag and lets the
     * RecyclerView intercept touches again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((MusicPlayActivity) activity).setSeeking(false);
        equalizerRecycler.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * The host must be a MusicPlayActivity, or the cast throws ClassCastException. Blocking
     * interception keeps a drag on a bar from being taken over as a horizontal scroll of the list.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((MusicPlayActivity) activity).setSeeking(true);
        equalizerRecycler.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected void onViewCreated(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        seekBarContainer = contentView.findViewById(R.id.equalizer_seek_parent);
        enableSwitch = contentView.findViewById(R.id.equalizer_toggle_switch);
        enableSwitch.setOnSelectChangedListener(this);
        effectBackground = contentView.findViewById(R.id.equalizer_effect_bg);
        effectIcon = contentView.findViewById(R.id.equalizer_effect_icon);
        effectIcon.setOnClickListener(this);
        effectName = contentView.findViewById(R.id.equalizer_effect_name);
        effectName.setOnClickListener(this);
        // Feature flag 1 decides whether the effect-type control is hidden or wired to onClick.
        if (!FeatureFlags.isEnabled(1))
            contentView.findViewById(R.id.equalizer_effect_type).setVisibility(View.GONE);
        else contentView.findViewById(R.id.equalizer_effect_type).setOnClickListener(this);
        equalizerRecycler = contentView.findViewById(R.id.equalizer_recycler);
        presetAdapter = new EffectAdapter(activity, getLayoutInflater());
        presetAdapter.setBands(EqualizerUtil.getBands());
        presetAdapter.setSeekListener(this);
        presetAdapter.setEqualizerEnabled(EffectSettings.getInstance().isEqualizerEnabled());
        equalizerRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        equalizerRecycler.setAdapter(presetAdapter);
        // Runs the refresh once by hand so the name, icon and enabled state are set before any
        // event arrives. Registration comes after it, once every field that onEqualizerChanged
        // reads has been assigned.
        onEqualizerChanged(new EqualizerState.EqualizerUpdate(true, true, false, true));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written; progress set by code is ignored, so redrawing the bars does
        // not write levels back.
        if (!fromUser) return;
        // The 1.0f avoids integer division; for example, progress 50 on a bar with max 100 gives
        // 0.5 before it is mapped to a band level.
        float ratio = (progress * 1.0f) / seekBar.getMax();
        // The band index comes from the bar's tag under R.id.seek_bar_index; a bar without that
        // tag would make the int cast throw.
        int index = (int) seekBar.getTag(R.id.seek_bar_index);
        EffectSettings.getInstance().getEqualizerState().setBandLevel(index, EqualizerUtil.toBandLevel(ratio));
    }

    @Override
    public void applyTheme(AdItemStyle adItemStyle) {
        SkinManager.getInstance().applySkin(rootView, SkinAttributes::applySkinAttribute);
    }

    @Override
    public void onClick(View v) {
        AnchorPopup<BaseActivity> dialog = null;
        int viewId = v.getId();
        if (viewId == R.id.equalizer_effect_icon) {
            // Preset index 0 opens the save dialog instead of the preset list; any other index
            // opens EffectDialog anchored to the effect background.
            if (EffectSettings.getInstance().getEqualizerState().getPresetIndex() == 0)
                EffectDialogs.showSaveDialog(activity);
            else dialog = new EffectDialog(activity);
        } else if (viewId == R.id.equalizer_effect_name) {
            dialog = new EffectDialog(activity);
        } else if (viewId == R.id.equalizer_effect_type)
            EffectDialogs.showEqualizerTypeDialog(activity, this::applyCurrentPreset);
        // Only EffectDialog is built here; the other dialogs are shown directly by the
        // EffectDialogs helpers.
        if (dialog != null) dialog.show(effectBackground);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, so no update reaches views that are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerUpdate update) {
        EqualizerState equalizerState = EffectSettings.getInstance().getEqualizerState();
        boolean isEnableEffect = EffectSettings.getInstance().isEqualizerEnabled();
        // The enabled state and the customized marker are refreshed on every update, whatever its
        // flags.
        effectIcon.setEnabled(isEnableEffect);
        effectIcon.setSelected(equalizerState.getEffect().isCustomized());
        if (update.isEffectChanged()) {
            effectName.setText(equalizerState.getEffect().getName());
            // Preset index is one-based into presetIcons: index 3 shows presetIcons[2]. Index 0,
            // here -1, shows the save icon, and any other out-of-range value shows the
            // defined-effect icon.
            int index = equalizerState.getPresetIndex() - 1;
            if (index >= 0 && index < EffectDialog.presetIcons.length) {
                effectIcon.setImageResource(EffectDialog.presetIcons[index]);
            } else effectIcon.setImageResource(index == -1 ? R.drawable.vector_equalizer_save : R.drawable.vector_effect_defined);
        }
        if (update.isEnabledChanged()) {
            presetAdapter.setEqualizerEnabled(isEnableEffect);
            enableSwitch.setSelected(isEnableEffect);
            ViewUtil.setEnabled(effectBackground, isEnableEffect);
            ViewUtil.setEnabled(seekBarContainer, isEnableEffect);
        }
        if (update.isBandsChanged() && presetAdapter != null)
            presetAdapter.refreshBands();
    }
}
