/*
 * Returns a SpannableString with a ForegroundColorSpan over each case-insensitive match, or the
 * text unchanged when it or the keyword is empty.
 */
package framework.base.music.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colours every occurrence of a keyword in a text, ignoring case.
 */
public class HighlightUtil {

    public static CharSequence highlight(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        // The search resumes after the end of each match, so overlapping matches aren't coloured:
        // "aaa" with "aa" colours only 0..2.
        for (int index = lower.indexOf(key); index >= 0; index = lower.indexOf(key, index + key.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
