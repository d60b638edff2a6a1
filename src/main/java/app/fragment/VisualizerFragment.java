/*
 * Hosts an OpenGL visualizer that draws FFT frames from SpectrumHub. Tapping it cycles the
 * visualizer type and saves it to preferences; a second button opens the full-screen visualizer.
 * onResume reapplies the saved type, enables the "visualizer_small" spectrum source and registers
 * for frames; onPause reverses this and pauses the GL view, and onDestroyView releases the
 * VisualizerManager.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.common.MusicPreferences;

import com.prisario.music.activity.ActivityVisualizerFull;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.prisario.music.model.glvisualizer.VisualizerManager;

import player.PlayerManager;

import audio.SpectrumHub;

import media.player.video.musicplayer.R;

import base.BaseFragment;

public class VisualizerFragment extends BaseFragment implements View.OnClickListener, SpectrumHub.SpectrumListener {
    private OpenGLVisualizer visualizer;

    public static VisualizerFragment newInstance() {
        return new VisualizerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_visualizer;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        visualizer = (OpenGLVisualizer) view.findViewById(R.id.glvisualizer);
        visualizer.setType(MusicPreferences.getInstance().getGlVisualizer());
        visualizer.setOnClickListener(this);
        SpectrumHub.register(this);

        ((MusicPlayActivity) activity).onVisualizerCreated();

        view.findViewById(R.id.glvisualizer_full).setOnClickListener(this);
    }

    @Override
    public void onWaveform(byte[] waveBytes) {
    }

    @Override
    public void onFftFrame(byte[] fftBytes) {
        // Each frame is passed along with the player's current playing flag.
        visualizer.processFrame(PlayerManager.getInstance().isPlaying(), fftBytes);
    }

    @Override
    public void onStateChanged(boolean paused) {
    }

    @Override
    public void onClick(View button) {
        if (button.getId() == R.id.glvisualizer) {
            visualizer.toggle();
            // The type after toggling is saved, so later resumes and view creations restore it.
            MusicPreferences.getInstance().setGlVisualizer(visualizer.getType());
        } else if (button.getId() == R.id.glvisualizer_full) {
            ActivityVisualizerFull.start(activity);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VisualizerManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        SpectrumHub.unregister(this);
        SpectrumHub.setEnabled("visualizer_small", false);
        visualizer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        visualizer.onResume();
        // The saved type is reapplied on each resume, so a type saved elsewhere meanwhile is
        // shown.
        visualizer.setType(MusicPreferences.getInstance().getGlVisualizer());
        SpectrumHub.setEnabled("visualizer_small", true);
        SpectrumHub.register(this);
    }
}
