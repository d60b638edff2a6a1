package app.background;

import android.widget.ImageView;

import skin.SkinManager;
import skin.ThemeItem;

/**
 * Puts the current theme's background (its colour, gradient or picture) into an image view.
 */
public class BackgroundHelper {

    public static void applyBackground(ImageView imageView) {
        imageView.setImageDrawable(((ThemeItem) SkinManager.getInstance().getCurrentTheme()).createDrawable());
    }
}
