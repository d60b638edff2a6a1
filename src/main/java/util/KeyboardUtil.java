/*
 * Shows, hides or restarts the soft keyboard through the InputMethodManager taken from the given
 * context.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void showSoftInput(View view, Context context) {
        // The view takes focus first, because the input method shows only for the focused view.
        view.requestFocus();
        getManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Context context) {
        // Hiding works through the window token, so any view in the same window can close the
        // keyboard.
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Lets the input method pick up the view again, e.g. after a configuration change. */
    public static void resetSoftInput(View view, Context context) {
        getManager(context).restartInput(view);
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
