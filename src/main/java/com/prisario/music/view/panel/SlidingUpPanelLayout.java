/*
 * A FrameLayout that treats its last child as a panel at the bottom, with a state that is only
 * expanded or collapsed. onInterceptTouchEvent records the down y only when it lands at or below
 * the panel's top. On the first move past the touch slop it picks a direction: up expands and down
 * collapses. It takes over the gesture only when that changes the state. Every change reports
 * offset 1 or 0 to each listener, never a value in between, and a newly added listener is told the
 * current state at once.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose last child is a panel at the bottom: swiping up on it expands it, swiping down
 * (or collapsePanel) collapses it; the listeners are told the slide offset, 0 collapsed and 1
 * expanded.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean expanded;
    /**
     * -1 means no gesture is being tracked.
     */
    private float downY = -1;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
        // Sends the current state at once, so the new listener's views match it without waiting
        // for a change.
        listener.onPanelSlide(getPanel(), expanded ? 1 : 0);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Notifies even when the state is unchanged.
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(getPanel(), expanded ? 1 : 0);
        }
    }

    /**
     * Collapses the panel; false when it was not expanded.
     */
    public boolean collapsePanel() {
        if (!expanded) {
            return false;
        }
        setExpanded(false);
        return true;
    }

    private View getPanel() {
        // With no children, the index is -1 and the panel comes back null, which
        // onInterceptTouchEvent checks for.
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View panel = getPanel();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The panel's top and the event y share this layout's coordinates, so only touches
                // on the panel start tracking.
                downY = panel != null && event.getY() >= panel.getTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Example: with a slop of 24, a down at 900 and a move to 870, dy is -30, which
                // counts as an upward swipe.
                if (downY >= 0 && Math.abs(dy) > touchSlop) {
                    // Cleared at once, so each gesture makes at most one decision.
                    downY = -1;
                    // A swipe that agrees with the current state is not intercepted and stays with
                    // the children.
                    if ((dy < 0) != expanded) {
                        setExpanded(dy < 0);
                        return true;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end tracking.
                downY = -1;
                break;
        }
        // Returning false leaves the events with the children in every case except a state change.
        return false;
    }
}
