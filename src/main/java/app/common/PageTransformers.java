package app.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.transformer.PagerTransformer;

/**
 * Sizes of the system bars and of views laid out around them.
 */
public class PageTransformers {

    /**
     * The transformer of the now-playing cover pager.
     */
    public static PagerTransformer getTransformer() {
        return new PagerTransformer();
    }

    /**
     * The height of the system navigation bar in pixels, 0 when the system has none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
