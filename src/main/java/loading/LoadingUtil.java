/*
 * Builds a horizontal row of a spinner and the text, padded by 24dp, inside a non-cancelable
 * Dialog and hands it to PopupManager under the LoadingUtil class key.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import popup.PopupManager;

/**
 * A modal loading popup; PopupManager.dismissAll closes it.
 */
public class LoadingUtil {

    public static void show(Activity activity, String text) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 24dp to pixels with the display density: density 2.0 gives 48 px.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // Back presses and outside taps can't close it, so it stays until dismissed in code.
        dialog.setCancelable(false);
        PopupManager.show(LoadingUtil.class, dialog, null);
    }
}
