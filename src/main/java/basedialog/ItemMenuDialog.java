/*
 * Builds a bottom sheet menu entirely in code, with no layout file. onCreateView first passes any
 * arguments to loadArguments, then builds the header and calls setupHeader, then copies the
 * action's content description into the small label over it, then calls addVolumeLayout, and
 * finally adds one clickable row per item from createMenuItems. Subclasses supply the items and
 * react to clicks through the four abstract hooks. The sheet spans the full width, and the theme
 * background is painted on the content view rather than on the window.
 */
package basedialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisario.base.activity.BaseDialog;

import java.util.List;

/**
 * A bottom sheet menu: a header (title and an action button, hidden unless the subclass shows
 * it; its content description is the word over it), an optional volume area and the rows from
 * createMenuItems(). Row views are tagged "dialogItem" for the skin.
 */
public abstract class ItemMenuDialog extends BaseDialog {

    /**
     * Runs first in onCreateView, and only when arguments exist, so the other hooks can use
     * whatever it stores.
     */
    public abstract void loadArguments(Bundle arguments);

    /**
     * Runs after the header is attached. The action starts GONE, so the subclass must make it
     * visible, and any content description it sets becomes the label's text right afterwards.
     */
    protected abstract void setupHeader(View headerView, TextView titleText, ImageView actionButton);

    /**
     * Called on every onCreateView. List order is row order from top to bottom, and an empty list
     * leaves the scroll area empty.
     */
    protected abstract List<DialogMenu.MenuItem2> createMenuItems();

    /**
     * Receives the same instance that createMenuItems returned for the tapped row.
     */
    protected abstract void onMenuItemClick(DialogMenu.MenuItem2 item);

    /**
     * The default adds nothing, so nothing appears between the header and the rows.
     */
    protected void addVolumeLayout(LayoutInflater inflater, LinearLayout volumeContainer) {
    }

    /**
     * The dialog must be a BottomSheetDialog, because setSlidingEnabled reaches the sheet behavior
     * through it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            loadArguments(getArguments());
        }
        // Converted to pixels, so at density 2.0 this is 32 px.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setSingleLine();
        title.setTag("dialogItem");
        // A zero width with weight 1 gives the title all the leftover width, which keeps the
        // action frame at the right end.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView action = new ImageView(activity);
        action.setVisibility(View.GONE);
        FrameLayout actionFrame = new FrameLayout(activity);
        actionFrame.addView(action, new FrameLayout.LayoutParams(dp(40), dp(40)));
        TextView word = new TextView(activity);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        word.setTextColor(0xDE000000);
        word.setBackgroundColor(0xCCFFFFFF);
        // Centered on top of the 40dp icon inside the same frame.
        actionFrame.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        header.addView(actionFrame);
        root.addView(header);
        // The label text must be copied only after setupHeader, because setupHeader is where the
        // content description gets set.
        setupHeader(header, title, action);
        word.setText(action.getContentDescription());

        LinearLayout volume = new LinearLayout(activity);
        volume.setOrientation(LinearLayout.VERTICAL);
        root.addView(volume);
        // The container is already in root when the subclass fills it, so it sits between the
        // header and the scrolling rows.
        addVolumeLayout(inflater, volume);

        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (DialogMenu.MenuItem2 item : createMenuItems()) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, dp(12), padding, dp(12));
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.getIconRes());
            icon.setTag("dialogItem");
            row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(activity);
            // The title resource id returned by getId is resolved to text here.
            text.setText(item.getId());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding(padding, 0, 0, 0);
            text.setTag("dialogItem");
            row.addView(text);
            row.setOnClickListener(v -> onMenuItemClick(item));
            rows.addView(row);
        }
        // A ScrollView takes a single child, so the rows are wrapped in one LinearLayout. The
        // header and volume area stay outside it and do not scroll.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        root.addView(scroll);
        return root;
    }

    /**
     * The sheet's window covers the screen, so the theme's drawable goes behind the menu itself.
     */
    @Override
    protected void setBackground(Drawable background) {
        // BaseDialog.applyTheme calls this only after checking that getView() is not null.
        getView().setBackground(background);
    }

    private int dp(int value) {
        // The cast truncates, so 12dp at density 1.75 gives 21 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public FragmentManager getDialogFragmentManager() {
        // Returns the host activity's manager, not this fragment's child manager.
        return activity.getSupportFragmentManager();
    }

    /**
     * Enables or disables dragging the sheet down to close it.
     */
    public void setSlidingEnabled(boolean enabled) {
        // Does nothing when the dialog has not been created yet.
        if (getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(enabled);
        }
    }

    @Override
    protected int getDialogWidth(android.content.res.Configuration configuration) {
        // Replaces the base class's width of 85% of the shorter screen side.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
