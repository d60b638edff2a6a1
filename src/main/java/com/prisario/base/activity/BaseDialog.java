package com.prisario.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.theme.TagViewThemer;
import player.PlayerManager;
import player.PlayerStateListener;
import skin.AdItemStyle;
import skin.SkinListener;
import skin.SkinManager;
import skin.ThemeItem;

/**
 * The base of the music dialogs: the dialog sits on the theme's shadow drawable, its view is
 * skinned, and both are redone on a theme change; player callbacks reach the hooks while the view
 * exists.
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

    public void applyTheme(AdItemStyle theme) {
        if (getView() != null) {
            setBackground(((ThemeItem) theme).createShadowDrawable());
            SkinManager.getInstance().applyTheme(getView(), theme, this);
        }
    }

    protected void setBackground(Drawable background) {
        getDialog().getWindow().setBackgroundDrawable(background);
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        return TagViewThemer.INSTANCE.applySkin(theme, tag, view);
    }

    @Override
    public void onThemeChanged(AdItemStyle theme) {
        applyTheme(theme);
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onStateChanged(Object state) {
    }
}
