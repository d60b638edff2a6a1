/*
 * Passes the ImageView to e_2's constructor, then sets as its background a
 * DrawableFactory.createRounded drawable built from 4 dp in pixels and the current skin theme's
 * overlay color. The color is read once, when the holder is built.
 */
package app.theme;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import h9.DensityUtil;
import h9.DrawableFactory;

import m2.e_2;

import u3.SkinManager;

public class ThemeBackgroundHolder extends e_2 {
    private final Drawable background;

    public ThemeBackgroundHolder(ImageView imageView) {
        super(imageView);
        background = DrawableFactory.createRounded(DensityUtil.dpToPx(imageView.getContext(), 4.0f), SkinManager.getInstance().getCurrentTheme().getOverlayColor());
        imageView.setBackground(background);
    }
}
