/*
 * Recolours a toolbar as it stands, including the menu it already holds. Items added to the menu
 * later keep their old colours until this runs again.
 */
package app.common;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import skin.AdItemStyle;
import skin.SkinManager;

/**
 * Colours a toolbar's title, subtitle, navigation, overflow and menu icons and texts with a theme's text colours.
 */
public class ToolbarUtil {

    public static void applyStyle(Toolbar toolbar) {
        applyToolbarTheme(toolbar, SkinManager.getInstance().getCurrentTheme());
    }

    public static void applyToolbarTheme(Toolbar toolbar, AdItemStyle theme) {
        int color = theme.getTextColor();
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(theme.getTextExtraColor());
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
        // Action items shown as text are TextView children of the toolbar's ActionMenuView, and
        // the icon loop above does not reach their text.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) toolbar.getChildAt(i);
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    if (menuView.getChildAt(j) instanceof TextView) {
                        ((TextView) menuView.getChildAt(j)).setTextColor(color);
                    }
                }
            }
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the tint from spreading to other users of the same drawable resource.
            // SRC_IN keeps the icon's shape and replaces its colour. Null icons are skipped.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
