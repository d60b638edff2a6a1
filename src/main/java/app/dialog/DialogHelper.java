/*
 * Builds an AlertDialog from a DialogBuilder's public fields and hands it to PopupManager.show
 * with the dismiss listener. It then replaces the click handlers of the two buttons.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import popup.PopupManager;

/**
 * A message or edit dialog described by a builder. A button with a listener leaves closing to the
 * listener (PopupManager.dismiss or the DialogInterface); a button without one closes the dialog.
 */
public class DialogHelper {

    public static class DialogBuilder {
        public String title;
        public String message;
        public View contentView;
        public int softInputMode;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
    }

    public static void show(Activity activity, DialogBuilder builder) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(builder.contentView)
                .setPositiveButton(builder.positiveText, null)
                .setNegativeButton(builder.negativeText, null)
                .create();
        // A value of 0 leaves the window's default soft input mode.
        if (builder.softInputMode != 0) {
            dialog.getWindow().setSoftInputMode(builder.softInputMode);
        }
        PopupManager.show(builder, dialog, builder.dismissListener);
        // AlertDialog creates its buttons only when it is shown, so binding must follow
        // PopupManager.show. Before that, getButton returns null and no listener is attached.
        bind(dialog, DialogInterface.BUTTON_POSITIVE, builder.positiveListener);
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, builder.negativeListener);
    }

    private static void bind(AlertDialog dialog, int which, DialogInterface.OnClickListener listener) {
        Button button = dialog.getButton(which);
        if (button != null && listener != null) {
            // Setting the Button's own OnClickListener replaces AlertDialog's handler, which would
            // dismiss the dialog after the click. The dialog therefore stays open until the
            // listener closes it.
            button.setOnClickListener(v -> listener.onClick(dialog, which));
        }
    }
}
