package com.prisario.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment holding its host activity, with the window's width, background, dim and
 * full-screen flag given by the hooks.
 */
public abstract class BaseDialogFragment<T extends Activity> extends DialogFragment {

    protected T activity;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(getDialogWidth(getResources().getConfiguration()), ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable background = getBackgroundDrawable();
        if (background != null) {
            window.setBackgroundDrawable(background);
        }
        window.setDimAmount(getDimAmount());
        if (isFullscreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The window width in px: 85% of the screen's shorter side.
     */
    protected int getDialogWidth(Configuration configuration) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
    }

    /**
     * The window background; null keeps the theme's.
     */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected boolean isFullscreen() {
        return false;
    }
}
