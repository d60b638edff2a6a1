package music.dialog.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.base.activity.BaseDialog;

import thread.BackgroundExecutor;

/**
 * A dialog with a content area that the subclass fills, and a background load whose result
 * arrives on the UI thread.
 */
public abstract class BaseContentDialog extends BaseDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        contentView = onCreateContentView(inflater, frame, savedInstanceState);
        frame.addView(contentView);
        return frame;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        contentView = null;
    }

    /**
     * Hides or shows the content; the window stays.
     */
    protected void setContentVisible(boolean visible) {
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the loading state: runs loadData on a worker, then onDataLoaded on the UI thread.
     */
    protected void showLoading() {
        Bundle arguments = getArguments();
        BackgroundExecutor.execute(() -> {
            Object result = loadData(arguments);
            handler.post(() -> onDataLoaded(arguments, result));
        });
    }

    protected Object loadData(Object extras) {
        return null;
    }

    protected void onDataLoaded(Object extras, Object result) {
    }
}
