/*
 * Static drawable ids for the indicator's dots; the initial and selected dots share one drawable.
 */
package framework.base.res;

import media.player.video.musicplayer.R;

/**
 * Dot drawables of the page-dot indicator.
 */
public class IndicatorDrawables {
    public static int initialDot = R.drawable.indicator_dot;
    public static int selectedDot = R.drawable.indicator_dot;
    public static int unselectedDot = R.drawable.indicator_dot_unselected;
}
