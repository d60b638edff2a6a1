package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls sideways when it does not fit, unless scrolling is switched off.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean scrollable = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void setHorizontalScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        setEllipsize(scrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    /** The marquee runs only on focused views. */
    @Override
    public boolean isFocused() {
        return scrollable;
    }
}
