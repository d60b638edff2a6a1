package app.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade as they move away from the middle.
 */
public class PagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        page.setScaleX(1f - distance * 0.2f);
        page.setScaleY(1f - distance * 0.2f);
        page.setAlpha(1f - distance * 0.5f);
    }

    /**
     * Clears a partial transform left on the page.
     */
    public void reset(View page) {
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
    }
}
