package com.prisario.base.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import player.PlayerManager;
import player.PlayerStateListener;
import skin.AdItemStyle;
import skin.SkinListener;
import skin.SkinManager;

/**
 * The base of the music dialogs: the dialog's view is skinned and re-skinned on a theme change,
 * and player callbacks reach the hooks while the view exists.
 */
public abstract class BaseDialog extends BaseDialogFragment<BaseActivity> implements PlayerStateListener, SkinListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme(SkinManager.getInstance().getCurrentTheme());
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public void applyTheme(AdItemStyle style) {
        if (getView() != null) {
            SkinManager.getInstance().applyTheme(getView(), style, this);
        }
    }

    @Override
    public boolean applySkin(AdItemStyle style, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(AdItemStyle style) {
        applyTheme(style);
    }

    public void onMusicChanged(Music music) {
    }

    @Override
    public void onCurrentMusicChanged(Music music) {
        onMusicChanged(music);
    }

    @Override
    public void onPlayModeChanged() {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onQueueChanged() {
    }

    @Override
    public void onShuffleChanged(boolean isShuffle) {
    }

    @Override
    public void onStateChanged(Object state) {
    }
}
