/*
 * Shows the effect groups in a vertical list under a toolbar whose dark background fades in as the
 * list scrolls, and keeps that list in step with effect and volume changes. initView builds the
 * layout manager, the scroll listener, the EffectManager and the adapter over the manager's
 * groups. It then replays the current group from EffectSettings through onEvent and registers for
 * volume callbacks, which onDestroy removes. onEvent passes each EffectChangeEvent to the
 * EffectManager before refreshing the adapter, and onRefresh asks the manager to update volume.
 * applySkin styles views picked by string key with the theme color.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetLinearLayoutManager;

import player.VolumeController;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableFactory;
import util.StatusBarUtil;
import util.ViewUtil;

import equalizer.EffectSettings;

import equalizer.EffectChangeEvent;

import media.player.video.musicplayer.R;

import skin.AdItemStyle;

import adapter.EffectGroupAdapter;
import helper.EffectManager;

public class ActivityEffectGroup extends BaseActivity implements VolumeController.VolumeListener {
    private View toolbarParent;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private EffectGroupAdapter adapter;
    private EffectManager effectManager;

    /**
     * Ramps the toolbar background alpha linearly from 0 to 1 over the first third of the toolbar
     * parent's height. Example: height 300 gives h = 100, so offset 40 gives alpha 0.4 and an
     * alpha byte of (int)(255 * 0.4) = 102, and offset 150 clamps to 1 and gives 255. Before
     * layout the height is 0, so h is 0 and alpha stays 0 with no division.
     */
    private void updateHeaderAlpha() {
        int h = toolbarParent.getHeight() / 3;
        float alpha = 0;
        if (h > 0) {
            // Reads the field set by resetLayoutManager, so that method must run before any scroll
            // event can reach here.
            int scrollOffset = layoutManager.computeVerticalScrollOffset(null);
            if (scrollOffset > 0) {
                alpha = scrollOffset > h ? 1 : (float) scrollOffset / h;
            }
        }
        // The base color is fixed and only its alpha component changes with scrolling.
        int color = ColorUtils.setAlphaComponent(-14737633, (int) (255 * alpha));
        toolbarParent.setBackgroundColor(color);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityEffectGroup.class));
    }

    @Override
    public void onEvent(Object message) {
        super.onEvent(message);
        // The adapter is null until initView has built it, so events that arrive earlier are
        // ignored. initView assigns effectManager just before the adapter, so a non-null adapter
        // means the manager exists too.
        if (message instanceof EffectChangeEvent && adapter != null) {
            effectManager.onEffectChanged(((EffectChangeEvent) message));
            adapter.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    /**
     * Removes any current item decoration and then installs a new vertical
     * OffsetLinearLayoutManager. The manager is kept in the field because updateHeaderAlpha reads
     * the scroll offset from it.
     */
    public void resetLayoutManager() {
        if (recyclerView != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            layoutManager = new OffsetLinearLayoutManager(ActivityEffectGroup.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onRefresh() {
        // Passes the refresh to the EffectManager so the group views track the current volume.
        effectManager.updateVolume();
    }

    @Override
    public boolean applySkin(AdItemStyle style, Object key, View view) {
        if ("groupBoost".equals(key)) {
            int size = DensityUtil.dp2px(this, 50);
            int strokeWidth = DensityUtil.dp2px(this, 1.5f);
            ViewUtil.setBackground(view, ColorUtil.createSelectorDrawable(
                    DrawableFactory.createRingDrawable(size, strokeWidth, -1275068417, 452984831),
                    DrawableFactory.createRingDrawable(size, strokeWidth, style.getThemeColor(), 452984831), null));
            ((TextView) view).setTextColor(ColorUtil.createSelectorColor(-1275068417, style.getThemeColor()));
            return true;
        } else if ("groupEffectText".equals(key)) {
            ((TextView) view).setTextColor(ColorUtil.createSelectorColor(-1275068417, style.getThemeColor()));
            return true;
        } else if ("groupSeek".equals(key)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(style.getThemeColor());
            seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(-2130706433, style.getThemeColor(), 10));
            return true;
        } else if ("groupSelectBox".equals(key)) {
            ImageViewCompat.setImageTintList((SelectBox) view,
                    ColorUtil.createSelectorColor(-1275068417, style.getThemeColor()));
            return true;
        } else if ("effectStroke".equals(key)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtil.dp2px(this, 1.5f), style.getThemeColor());
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(this, 10));
            ViewUtil.setBackground(view, gradientDrawable);
            return true;
        }
        return super.applySkin(style, key, view);
    }

    @Override
    public void onThemeChanged(AdItemStyle style) {
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                    recyclerView.addItemDecoration(itemDecoration);
                }
                int spanCount = 3;
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 5;
                }
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dropped before the superclass teardown so volume callbacks stop reaching this activity
        // once it is destroyed.
        VolumeController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbarParent = view.findViewById(R.id.toolbar_parent);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = view.findViewById(R.id.effect_group_recycle_view);
        // The layout manager is in place before the scroll listener is added, because that
        // listener calls updateHeaderAlpha.
        resetLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHeaderAlpha();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        effectManager = new EffectManager(this, recyclerView);
        adapter = new EffectGroupAdapter(getLayoutInflater(), effectManager.getGroups());
        recyclerView.setAdapter(adapter);
        // Replays the saved effect group through the same path as live events. This comes after
        // the adapter is set so the null check in onEvent passes and the first display matches the
        // settings.
        onEvent(new EffectChangeEvent(EffectSettings.getInstance().getEffectGroup()));
        // Registered last, since onRefresh needs effectManager to exist.
        VolumeController.getInstance().addListener(this);
    }

}
