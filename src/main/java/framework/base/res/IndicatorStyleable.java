/*
 * Static handles to the CircleIndicator styleable: attrs is the array passed when obtaining styled
 * attributes, and each other field indexes that result for one ci_ attribute.
 */
package framework.base.res;

import media.player.video.musicplayer.R;

/**
 * The page-dot indicator's XML attributes (declare-styleable CircleIndicator).
 */
public class IndicatorStyleable {
    public static int[] attrs = R.styleable.CircleIndicator;
    public static int width = R.styleable.CircleIndicator_ci_width;
    public static int height = R.styleable.CircleIndicator_ci_height;
    public static int margin = R.styleable.CircleIndicator_ci_margin;
    public static int animator = R.styleable.CircleIndicator_ci_animator;
    public static int animatorReverse = R.styleable.CircleIndicator_ci_animator_reverse;
    public static int drawable = R.styleable.CircleIndicator_ci_drawable;
    public static int drawableUnselected = R.styleable.CircleIndicator_ci_drawable_unselected;
}
