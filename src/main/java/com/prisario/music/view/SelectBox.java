/*
 * An image view that is its own click listener and flips its selected state on each tap. Taps and
 * calls to setSelected from code both end in the private two-argument setSelected. That method
 * updates the state and tells the listener, with byUser true for taps and false for calls from
 * code.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * On/off box: a tap toggles the selected state; every change is reported, with byUser false for
 * a state set from code.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If a click listener is set from outside, it replaces this one and taps stop toggling.
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Reports even when the state does not change, so setSelected(true) on a box that is
        // already selected still calls the listener.
        setSelected(selected, false);
    }

    private void setSelected(boolean selected, boolean byUser) {
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(this, byUser, selected);
        }
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected(), true);
    }
}
