/*
 * Sits between the AndroidX pager and this package's listeners. A single internal listener,
 * registered in the constructor, passes every page event to the local list. On the way it maps
 * page indexes through toDataPosition and marks each selection as driven by a drag or not. While
 * the view is disabled, touch handling is turned off.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose listeners learn whether a page was selected by a swipe; disabled, it ignores swipes.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    /**
     * These listeners take an extra fromUser flag. addOnPageChangeListener below overloads the
     * AndroidX method rather than overriding it, so these listeners are kept apart from the
     * pager's own list and are fed only by the bridge.
     */
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : listeners) {
                    listener.onPageScrolled(toDataPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : listeners) {
                    // A setCurrentItem call made while the pager is idle reports false here.
                    listener.onPageSelected(toDataPosition(position), dragging);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The flag is cleared on IDLE but not on SETTLING. After a swipe is released the
                // pager settles toward the chosen page, and the selection made then must still
                // count as the user's.
                if (state == SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragging = false;
                }
                for (OnPageChangeListener listener : listeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Page index to the adapter's data index. */
    int toDataPosition(int position) {
        // Identity here. LoopViewPager overrides it with position % count, so listeners see
        // adapter indexes instead of the index of one of the repeated copies.
        return position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, this returns false without calling super, so the pager never starts a
        // drag and touches pass on to the children.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
