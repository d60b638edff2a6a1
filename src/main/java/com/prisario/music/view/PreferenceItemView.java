package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.player.video.musicplayer.R;

/**
 * A settings row laid out by its children: a title, an optional tip (R.id.preference_item_tips)
 * and an optional switch that shows the row's selected state (duplicateParentState).
 */
public class PreferenceItemView extends LinearLayout {

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean value);
    }

    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    public void setTips(int resId) {
        ((TextView) findViewById(R.id.preference_item_tips)).setText(resId);
    }

    /**
     * The switch state; the listener hears each change.
     */
    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && listener != null) {
            listener.onPreferenceChanged(this, selected);
        }
    }
}
