/*
 * View helpers for background, tint, enabled state and visibility; setEnabled walks the whole view
 * tree.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.ViewCompat;

public class ViewUtil {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundTint(View view, int color) {
        // ColorStateList.valueOf gives one tint color for every state; ViewCompat applies it on
        // older API levels too.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /** Enables or disables the view and every view inside it. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setHidden(View view, boolean hidden) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        // setVisible(v, true) is setHidden(v, false), i.e. VISIBLE.
        setHidden(view, !visible);
    }
}
