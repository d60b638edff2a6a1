/*
 * Shows a lyrics guide overlay with a looping two-frame image. The overlay is sized to match the
 * activity's content pager, pushed down below the status bar, and closed by a tap anywhere on it.
 * The sizing runs in posted runnables, once after the view is created and again after each
 * configuration change, so the pager's current size is used. The frame animation starts in
 * onResume and stops in onPause.
 */
package app.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.AppLog;
import util.DensityUtil;
import util.ScreenUtil;

import media.player.video.musicplayer.R;

import base.BaseFragment;

public class LyricsGuideFragment extends BaseFragment {
    /**
     * Null until onViewCreated builds it. The pause and resume handlers check for that.
     */
    private AnimationDrawable lrcAnimation;

    /**
     * Portrait (landscape false) adds 64dp below the status bar: with a 24px status bar at
     * density 2 that gives 24 + 128 = 152px. The size copies the pager, so the pager must already
     * be laid out. Any failure, such as a missing view, is only logged and the
     * layout is left unchanged.
     */
    private void updateContentTopMargin(boolean landscape) {
        try {
            View contentPager = this.activity.findViewById(R.id.fragment_content_pager);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(this.activity);
            if (!landscape) {
                statusBarHeight += DensityUtil.dp2px(this.activity, 64.0f);
            }
            FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentPager.getWidth(), contentPager.getHeight());
            layoutParams.topMargin = statusBarHeight;
            contentLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            AppLog.error(getClass().getSimpleName(), e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_gide;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Posted so the pager has been laid out before its size is copied. This first pass reads
        // the orientation from the activity; later passes read it from the new configuration.
        view.post(new Runnable() {
            @Override
            public void run() {
                LyricsGuideFragment.this.updateContentTopMargin(ScreenUtil.isLandscape(LyricsGuideFragment.this.activity));
            }
        });
        final ImageView imageView = (ImageView) view.findViewById(R.id.lrc_gide_image);
        Resources resources = activity.getResources();
        Drawable drawable1 =  resources.getDrawable(R.drawable.lrc_gide_1);
        Drawable drawable2 = resources.getDrawable(R.drawable.lrc_gide_2);
        lrcAnimation = new AnimationDrawable();
        // Drawable 2 shows for 800 ms, then drawable 1 for 400 ms. setOneShot(false) repeats this
        // 1.2 s cycle.
        lrcAnimation.addFrame(drawable2, 800);
        lrcAnimation.addFrame(drawable1, 400);
        lrcAnimation.setOneShot(false);
        imageView.setImageDrawable(lrcAnimation);
        // A tap anywhere on the overlay closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LyricsGuideFragment.this.finishFragment();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Before the view exists there is nothing to resize. The posted run reads the orientation
        // from the configuration that was passed in.
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    LyricsGuideFragment.this.updateContentTopMargin(ScreenUtil.isLandscape(configuration));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.lrcAnimation != null) {
            this.lrcAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.lrcAnimation != null) {
            this.lrcAnimation.start();
        }
    }
}
