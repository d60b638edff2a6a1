package app.common;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import skin.AdItemStyle;
import skin.SkinManager;

/**
 * Colours a toolbar's title, navigation, overflow and menu icons with a theme's text colour.
 */
public class ToolbarUtil {

    public static void applyStyle(Toolbar toolbar) {
        applyToolbarTheme(toolbar, SkinManager.getInstance().getCurrentTheme());
    }

    public static void applyToolbarTheme(Toolbar toolbar, AdItemStyle theme) {
        int color = theme.getTextColor();
        toolbar.setTitleTextColor(color);
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
