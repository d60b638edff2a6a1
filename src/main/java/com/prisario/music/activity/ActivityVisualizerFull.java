/*
 * Full-screen OpenGL visualizer driven by spectrum FFT frames, which arrive only while the
 * activity is resumed. Tapping the visualizer switches its type and saves it to preferences, and
 * tapping the other view closes the screen with a scale-out animation that mirrors the scale-in
 * used by start.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.prisario.music.model.glvisualizer.VisualizerManager;
import com.lb.library.AndroidUtil;

import player.PlayerManager;

import util.SystemUiUtil;

import audio.SpectrumHub;

import media.player.video.musicplayer.R;

import skin.AdItemStyle;

import app.common.MusicPreferences;

/**
 * OpenGL可视化
 */
public class ActivityVisualizerFull extends BaseActivity implements View.OnClickListener, SpectrumHub.SpectrumListener {
    public OpenGLVisualizer visualizer;

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visualizer_full;
    }

    @Override
    public void applyTheme(AdItemStyle adItemStyle) {
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        SystemUiUtil.setFullScreen(this);
        visualizer = contentView.findViewById(R.id.glvisualizer);
        // The visualizer type saved by the last toggle is restored on open.
        visualizer.setType(MusicPreferences.getInstance().getGlVisualizer());
        visualizer.setOnClickListener(this);
        findViewById(R.id.glvisualizer_full).setOnClickListener(this);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.b_menu_scale_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.glvisualizer_full) {
            finish();
        } else if (v.getId() == R.id.glvisualizer) {
            visualizer.toggle();
            MusicPreferences.getInstance().setGlVisualizer(visualizer.getType());
        }
    }

    /**
     * Frame delivery is stopped and the hub disabled before the GL view pauses, so no frame
     * reaches a paused visualizer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SpectrumHub.unregister(this);
        SpectrumHub.setEnabled("ActivityVisualizerFull", false);
        visualizer.onPause();
    }

    /**
     * The reverse order of onPause: the GL view resumes and resets before the hub is enabled and
     * this listener registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        visualizer.onResume();
        visualizer.reset();
        SpectrumHub.setEnabled("ActivityVisualizerFull", true);
        SpectrumHub.register(this);
    }

    @Override
    public void onWaveform(byte[] data) {

    }

    /**
     * Passes the playback state with each frame so the visualizer can react when playback is
     * paused.
     */
    @Override
    public void onFftFrame(byte[] data) {
        visualizer.processFrame(PlayerManager.getInstance().isPlaying(), data);
    }

    @Override
    public void onStateChanged(boolean enabled) {

    }

    /**
     * The shared visualizer resources are released before the base teardown.
     */
    @Override
    public void onDestroy() {
        VisualizerManager.getInstance().release();
        super.onDestroy();
    }

    public static void start(Activity activity) {
        AndroidUtil.start(activity, ActivityVisualizerFull.class);
        activity.overridePendingTransition(R.anim.b_menu_scale_in, 0);
    }
}
