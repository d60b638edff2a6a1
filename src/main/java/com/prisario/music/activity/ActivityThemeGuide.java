/*
 * Theme picker shown as a guide: a paging banner of all provider themes is kept in step with a
 * thumbnail list, and each selected page previews its theme on this screen's root view, status bar
 * and title. Start makes the selected theme current, and start, skip and back all go on to
 * MainActivity with the launching intent copied. The banner is started on resume, stopped on pause
 * and thumbnail taps, and destroyed on destroy or before the content is rebuilt on a day/night
 * reload.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import util.DensityUtil;
import util.DeviceUtil;
import util.DrawableFactory;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import java.util.List;

import media.player.video.musicplayer.R;

import app.listener.ItemClickListener;

import skin.AdItemStyle;
import skin.SkinManager;

import app.theme.BaseTheme;

import app.adapter.ThemeBannerAdapter;
import app.adapter.ThemeIndicatorAdapter;

/**
 * 主题引导
 */
public class ActivityThemeGuide extends BaseActivity implements OnPageChangeListener, ItemClickListener<BaseTheme>, View.OnClickListener {

    private TextView titleView;
    private Animation titleAnimation;
    private Banner<BaseTheme, ThemeBannerAdapter> banner;
    private ThemeBannerAdapter bannerAdapter;
    private ThemeIndicatorAdapter thumbAdapter;
    private RecyclerView recyclerView;
    private List<BaseTheme> themes;
    /**
     * Index of the page last selected; it survives content rebuilds, so a rebuilt banner reopens
     * on the same theme.
     */
    private int currentPosition;

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Landscape and portrait use separate layouts, so view lookups in initView must exist in
        // both.
        return landscape ? R.layout.activity_theme_guide_land : R.layout.activity_theme_guide;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));
        contentView.findViewById(R.id.theme_skip).setOnClickListener(this);
        contentView.findViewById(R.id.theme_start).setOnClickListener(this);
        this.titleView = contentView.findViewById(R.id.theme_title);
        this.titleAnimation = AnimationUtils.loadAnimation(this, landscape ? R.anim.theme_title_translate_land : R.anim.theme_title_translate);
        this.themes = SkinManager.getInstance().getThemeProvider().getThemes(false);
        this.banner = contentView.findViewById(R.id.theme_view_pager);
        this.bannerAdapter = new ThemeBannerAdapter(themes);
        this.banner.setAdapter(bannerAdapter);
        this.banner.setCurrentItem(currentPosition);
        this.banner.addOnPageChangeListener(this);

        this.recyclerView = contentView.findViewById(R.id.theme_recycle_view);
        RecyclerView.LayoutManager layoutManager;
        // Landscape shows thumbnails in a grid of 8 columns on large screens and 6 otherwise;
        // portrait uses a single horizontal row.
        if (landscape) {
            int grid = ScreenUtil.isLargeScreen(this) ? 8 : 6;
            layoutManager = new GridLayoutManager(this, grid);
        } else {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        this.recyclerView.setLayoutManager(layoutManager);
        this.thumbAdapter = new ThemeIndicatorAdapter(this, this.themes);
        this.thumbAdapter.setOnThemeClickListener(this);
        this.recyclerView.setAdapter(thumbAdapter);
        // Runs the page-selection logic once by hand so the thumbnail highlight, status bar,
        // preview and title match the starting page.
        onPageSelected(currentPosition);
    }

    /**
     * The old banner is destroyed before the content is rebuilt, and the new one only starts if
     * the activity is resumed, so a paused screen never auto-plays.
     */
    @Override
    protected void reloadBanner(boolean isNight) {
        if (banner != null) {
            banner.destroy();
        }
        rebuildContent(new Bundle());
        if (resumed && banner != null) {
            banner.start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Position must index into themes. The thumbnail adapter's selected position is kept equal to
     * the page, which the start button relies on; the title animation is cleared first so it
     * replays on every page change.
     */
    @Override
    public void onPageSelected(int position) {
        BaseTheme theme = themes.get(position);
        recyclerView.smoothScrollToPosition(position);
        thumbAdapter.setSelectedPosition(position);
        StatusBarUtil.setLightStatusBar(this, theme.isLightText());
        SkinManager.getInstance().applyTheme(rootView, theme, this);
        titleView.setText(theme.getTitleRes());
        titleView.clearAnimation();
        titleView.startAnimation(titleAnimation);
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Left empty so the app-wide style is not applied here; this screen is styled per page in
     * onPageSelected.
     */
    @Override
    public void applyTheme(AdItemStyle style) {

    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // The overlay appears only for themes with light text.
        if ("themeOverlay".equals(tag)) {
            ViewUtil.setVisible(view, theme.isLightText());
            return true;
        } else if ("themeStartButton".equals(tag)) {
            int cornerRadius = DensityUtil.dp2px(this, 100.0F);
            // A pill-shaped background whose colors depend on whether the theme uses light text,
            // with the text drawn in the theme's text color.
            Drawable background = DrawableFactory.createSelector(theme.isLightText() ? 0xD000000 : 0x4DFFFFFF, theme.isLightText() ? (0xD000000) : (0x1AFFFFFF), cornerRadius);
            ViewUtil.setBackground(view, background);
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.theme_start:
                // applies the selected theme, then leaves the same way as skip
                SkinManager.getInstance().setCurrentTheme(themes.get(thumbAdapter.getSelectedPosition()));
            case R.id.theme_skip:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    /**
     * Back does not just finish: it opens MainActivity with a copy of the launching intent, so its
     * extras carry over, then ends this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = DeviceUtil.copyIntent(getIntent());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        AndroidUtil.end(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner != null) {
            banner.start();
        }
    }

    /**
     * A thumbnail tap jumps the banner to that theme and stops it, which keeps the user's choice
     * on screen until the next resume.
     */
    @Override
    public void onItemClick(BaseTheme baseTheme, View view, int position) {
        banner.setCurrentItem(position);
        banner.stop();
    }
}
