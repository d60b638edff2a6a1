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

    private OnSeekListener mListener;
    private boolean mSilent;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null && !mSilent) {
                    mListener.onProgressChanged(SeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(SeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(SeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        mListener = listener;
    }

    /**
     * Sets the progress and always reports it, even when it is unchanged.
     */
    @Override
    public void setProgress(int progress, boolean fromUser) {
        setProgressInner(progress);
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Sets the progress without telling the listener.
     */
    public void setProgressInner(int progress) {
        mSilent = true;
        setProgress(progress);
        mSilent = false;
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }
}
