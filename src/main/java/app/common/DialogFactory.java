package app.common;

import android.content.Context;

import app.dialog.DialogHelper;
import app.dialog.ListDialogHelper;

/**
 * Builders for the program's message and list dialogs; DialogHelper / ListDialogHelper show them.
 */
public class DialogFactory {

    public static DialogHelper.DialogBuilder createDialogBuilder(Context context) {
        return new DialogHelper.DialogBuilder();
    }

    public static ListDialogHelper.ListDialogBuilder createListBuilder(Context context) {
        return new ListDialogHelper.ListDialogBuilder();
    }
}
