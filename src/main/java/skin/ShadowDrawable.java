package skin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable with a layer of the shadow colour on top. It has no size of its own, so a
 * picture behind a bar fills the bar instead of stretching it to the picture's size.
 */
public class ShadowDrawable extends Drawable {
    private final Drawable drawable;
    private int shadowColor;

    public ShadowDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        if (shadowColor != 0) {
            canvas.save();
            canvas.clipRect(getBounds());
            canvas.drawColor(shadowColor);
            canvas.restore();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
