/*
 * Calls a listener once when a view is pressed, then again every interval while it stays held,
 * through a runnable that reposts itself on the view. Releasing or cancelling the touch removes
 * the pending post. The last pressed view is kept in a field that the runnable reads.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/** Fires on press, then every intervalMs while the view is held. */
public class RepeatTouchListener implements View.OnTouchListener {

    public interface OnRepeatListener {
        void onRepeat(View view);
    }

    private final long interval;
    private final OnRepeatListener listener;
    private View view;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            listener.onRepeat(view);
            view.postDelayed(this, interval);
        }
    };

    public RepeatTouchListener(long intervalMs, OnRepeatListener listener) {
        interval = intervalMs;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.view = view;
                view.setPressed(true);
                // Drops any pending repeat before running it at once, so a second press does not
                // start a second chain of posts.
                view.removeCallbacks(repeat);
                repeat.run();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                view.removeCallbacks(repeat);
                return true;
            default:
                return true;
        }
    }
}
