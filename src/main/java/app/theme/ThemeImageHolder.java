/*
 * Gives the ImageView the same 4 dp rounded overlay-color background as ThemeBackgroundHolder;
 * when o receives a g2.c_2 resource, it replaces that look with the resource.
 */
package app.theme;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import h9.DensityUtil;
import h9.DrawableFactory;

import m2.f_2;

import u3.SkinManager;

public class ThemeImageHolder extends f_2<g2.c_2> {
    private final Drawable background;

    public ThemeImageHolder(ImageView imageView) {
        super(imageView);
        background = DrawableFactory.createRounded(DensityUtil.dpToPx(imageView.getContext(), 4.0f), SkinManager.getInstance().getCurrentTheme().getOverlayColor());
        imageView.setBackground(background);
    }

    @Override
    protected void o(g2.c_2 resource) {
        // Clearing d's background first leaves only the resource visible, with no placeholder fill
        // behind it.
        d.setBackground(null);
        d.setImageDrawable(resource);
    }
}
