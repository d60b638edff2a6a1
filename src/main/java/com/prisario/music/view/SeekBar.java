/*
 * Extends the platform seek bar. Its constructor installs one change listener on the superclass,
 * which relays events to a single OnSeekListener. A silent flag, raised only inside
 * setProgressInner, stops progress changes made from code from being relayed. setProgress(int,
 * boolean) sets the value silently and then reports it once itself, with the fromUser value the
 * caller gives. Start and stop of tracking are always passed on.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * Seek bar that reports to one listener type; fromUser is true only for drags.
 */
public class SeekBar extends android.widget.SeekBar {

    public interface OnSeekListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private OnSeekListener listener;
    private boolean silent;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super call reaches the platform's method, since this class only adds an overload
        // with a different listener type. A platform listener set later through that inherited
        // method would replace this relay.
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress changes are muted by the flag; tracking callbacks are not.
                if (listener != null && !silent) {
                    listener.onProgressChanged(SeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(SeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(SeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the progress and always reports it, even when it is unchanged.
     */
    @Override
    public void setProgress(int progress, boolean fromUser) {
        setProgressInner(progress);
        if (listener != null) {
            // Reports getProgress() rather than the argument, so the platform's clamping shows: on
            // a bar with max 100, setProgress(150, false) reports 100.
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Sets the progress without telling the listener.
     */
    public void setProgressInner(int progress) {
        // The flag brackets the platform setProgress call, which delivers its change callback
        // before returning, so that callback sees silent as true.
        silent = true;
        setProgress(progress);
        silent = false;
    }

    public void setThumbColor(int color) {
        // A single colour for every state of the thumb.
        setThumbTintList(ColorStateList.valueOf(color));
    }
}
