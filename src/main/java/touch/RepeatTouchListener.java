package touch;

import android.view.MotionEvent;
import android.view.View;

/** Fires on press, then every intervalMs while the view is held. */
public class RepeatTouchListener implements View.OnTouchListener {

    public interface OnRepeatListener {
        void onFastForward(View view);
    }

    private final long mInterval;
    private final OnRepeatListener mListener;
    private View mView;
    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            mListener.onFastForward(mView);
            mView.postDelayed(this, mInterval);
        }
    };

    public RepeatTouchListener(long intervalMs, OnRepeatListener listener) {
        mInterval = intervalMs;
        mListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mView = view;
                view.setPressed(true);
                view.removeCallbacks(mRepeat);
                mRepeat.run();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                view.removeCallbacks(mRepeat);
                return true;
            default:
                return true;
        }
    }
}
