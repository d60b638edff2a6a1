package framework.base.res;

import media.player.video.musicplayer.R;

/**
 * Animator resources of the page-dot indicator.
 */
public class IndicatorAnimators {
    public static int defaultAnimator = R.animator.indicator_scale;
}
