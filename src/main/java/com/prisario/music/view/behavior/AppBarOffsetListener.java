/*
 * Turns the app bar's stream of offset callbacks into three states and calls the abstract
 * onStateChanged only when the state differs from the last one. The starting state is IDLE, so the
 * first in-between offset goes unreported.
 */
package com.prisario.music.view.behavior;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports when an app bar becomes fully expanded, fully collapsed or sits in between.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum OffsetState {
        EXPANDED, COLLAPSED, IDLE
    }

    private OffsetState state = OffsetState.IDLE;

    public abstract void onStateChanged(AppBarLayout appBarLayout, OffsetState state);

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 counts as expanded before the range is checked. With a scroll range of
        // 300, -300 is COLLAPSED and -120 is IDLE.
        OffsetState newState = verticalOffset == 0 ? OffsetState.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? OffsetState.COLLAPSED : OffsetState.IDLE;
        if (newState != state) {
            state = newState;
            onStateChanged(appBarLayout, newState);
        }
    }
}
