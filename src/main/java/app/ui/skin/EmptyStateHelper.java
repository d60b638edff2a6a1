package app.ui.skin;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import media.player.video.musicplayer.R;

/**
 * Shows a list's loading and empty states in place of the list: a progress view while loading;
 * an image, a text and an optional button when the list is empty. The view is inflated from the
 * given ViewStub, or is the given view itself (holding layout_list_empty's views).
 */
public class EmptyStateHelper {

    private final RecyclerView mRecyclerView;
    private final View mView;
    private final ImageView mImage;
    private final TextView mText;
    private final TextView mButton;
    private final View mProgress;
    private boolean mShowIcon = true;
    private boolean mShowButton;
    private boolean mLoading;
    private boolean mEmpty;

    public EmptyStateHelper(RecyclerView recyclerView, View emptyView) {
        mRecyclerView = recyclerView;
        if (emptyView instanceof ViewStub) {
            ViewStub stub = (ViewStub) emptyView;
            stub.setLayoutResource(R.layout.layout_list_empty);
            emptyView = stub.inflate();
        }
        mView = emptyView;
        mImage = emptyView.findViewById(R.id.list_empty_image);
        mText = emptyView.findViewById(R.id.list_empty_text);
        mButton = emptyView.findViewById(R.id.list_empty_button);
        mProgress = emptyView.findViewById(R.id.list_empty_progress);
        update();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        update();
    }

    public void showEmpty() {
        mEmpty = true;
        update();
    }

    public void hideEmpty() {
        mEmpty = false;
        update();
    }

    public void setEmptyText(String text) {
        mText.setText(text);
    }

    public void setEmptyImage(int drawableRes) {
        mImage.setImageResource(drawableRes);
    }

    public void setShowIcon(boolean show) {
        mShowIcon = show;
        update();
    }

    /** The text that asks for a scan of the device's music, or the plain empty text. */
    public void setRescanMode(boolean rescan) {
        mText.setText(rescan ? R.string.list_empty_rescan : R.string.list_empty);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        mShowButton = visible;
        update();
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    private void update() {
        mView.setVisibility(mLoading || mEmpty ? View.VISIBLE : View.GONE);
        mProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        mImage.setVisibility(!mLoading && mShowIcon ? View.VISIBLE : View.GONE);
        mText.setVisibility(mLoading ? View.GONE : View.VISIBLE);
        mButton.setVisibility(!mLoading && mShowButton ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mEmpty && !mLoading ? View.GONE : View.VISIBLE);
    }
}
