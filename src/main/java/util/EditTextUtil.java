/*
 * Sets up an EditText as a single-line search field, reads its text, caps its length, and colours
 * its text and underline.
 */
package util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.core.view.ViewCompat;

public class EditTextUtil {

    /** A one-line field whose action key searches. */
    public static void configure(EditText editText) {
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces every existing input filter with this length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Text in textColor; the underline in accentColor. */
    public static void setEditTextColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        // The background tint colours the default underline. Built from a single colour, it
        // applies in every state.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
    }
}
