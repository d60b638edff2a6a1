package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the dialogs that the helpers show, by the builder that made them, so callers can close
 * them later (the list and edit dialogs do not close themselves).
 */
public class PopupManager {

    private static final Map<Object, Dialog> dialogs = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Object key, Dialog dialog, DialogInterface.OnDismissListener listener) {
        dialogs.put(key, dialog);
        dialog.setOnDismissListener(d -> {
            if (dialogs.get(key) == d) {
                dialogs.remove(key);
            }
            if (listener != null) {
                listener.onDismiss(d);
            }
        });
        dialog.show();
    }

    public static void dismiss(Activity activity, Object key) {
        Dialog dialog = dialogs.remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes every dialog shown through this class; callable from any thread.
     */
    public static void dismissAll() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(PopupManager::dismissAll);
            return;
        }
        for (Dialog dialog : new ArrayList<>(dialogs.values())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
