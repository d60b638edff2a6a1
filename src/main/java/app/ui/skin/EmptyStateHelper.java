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

    private final RecyclerView recyclerView;
    private final View view;
    private final ImageView image;
    private final TextView text;
    private final TextView button;
    private final View progress;
    private boolean showIcon = true;
    private boolean showButton;
    private boolean loading;
    private boolean empty;

    public EmptyStateHelper(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        if (emptyView instanceof ViewStub) {
            ViewStub stub = (ViewStub) emptyView;
            stub.setLayoutResource(R.layout.layout_list_empty);
            emptyView = stub.inflate();
        }
        view = emptyView;
        image = emptyView.findViewById(R.id.list_empty_image);
        text = emptyView.findViewById(R.id.list_empty_text);
        button = emptyView.findViewById(R.id.list_empty_button);
        progress = emptyView.findViewById(R.id.list_empty_progress);
        update();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        update();
    }

    public void showEmpty() {
        empty = true;
        update();
    }

    public void hideEmpty() {
        empty = false;
        update();
    }

    public void setEmptyText(String text) {
        this.text.setText(text);
    }

    public void setEmptyImage(int drawableRes) {
        image.setImageResource(drawableRes);
    }

    public void setShowIcon(boolean show) {
        showIcon = show;
        update();
    }

    /** The text that asks for a scan of the device's music, or the plain empty text. */
    public void setRescanMode(boolean rescan) {
        text.setText(rescan ? R.string.list_empty_rescan : R.string.list_empty);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        showButton = visible;
        update();
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    private void update() {
        view.setVisibility(loading || empty ? View.VISIBLE : View.GONE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        image.setVisibility(!loading && showIcon ? View.VISIBLE : View.GONE);
        text.setVisibility(loading ? View.GONE : View.VISIBLE);
        button.setVisibility(!loading && showButton ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty && !loading ? View.GONE : View.VISIBLE);
    }
}
