package com.prisario.music.view.panel;

import android.view.View;

import media.player.video.musicplayer.R;

/**
 * Fades the panel's collapsed bar (main_fragment_banner) out and its expanded bar
 * (main_fragment_banner_2) in as the panel slides up.
 */
public class PanelSlideListener {
    private final SlidingUpPanelLayout panelLayout;

    public PanelSlideListener(SlidingUpPanelLayout panel) {
        this.panelLayout = panel;
    }

    public void onPanelSlide(View panel, float slideOffset) {
        show(panelLayout.findViewById(R.id.main_fragment_banner), 1 - slideOffset);
        show(panelLayout.findViewById(R.id.main_fragment_banner_2), slideOffset);
    }

    private static void show(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
            view.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
