/*
 * Clips the image to a rounded rectangle whose 4 dp corner radius is converted to pixels once in
 * the constructor. The outline provider rebuilds the shape from the view's current width and
 * height whenever the outline is requested.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import util.DensityUtil;

/**
 * An image clipped to rounded corners.
 */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int radius = DensityUtil.dp2px(context, 4);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
