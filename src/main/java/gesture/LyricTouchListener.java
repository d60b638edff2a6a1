package gesture;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single click from a double click: a second click within the double-tap time is a
 * double click, otherwise the click counts as single once that time has passed.
 */
public abstract class LyricTouchListener implements View.OnClickListener {
    private View pendingView;
    private final Runnable singleClick = () -> {
        View view = pendingView;
        pendingView = null;
        onSingleClick(view);
    };

    @Override
    public void onClick(View view) {
        if (pendingView != null) {
            view.removeCallbacks(singleClick);
            pendingView = null;
            onDoubleClick(view);
        } else {
            pendingView = view;
            view.postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    protected abstract void onDoubleClick(View view);

    protected abstract void onSingleClick(View view);
}
