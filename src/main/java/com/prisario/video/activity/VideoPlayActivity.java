/*
 * Plays the list of videos from the intent, starting at the given index and offset. play builds a
 * new MediaPlayer for the current video each time and attaches the display only if the surface
 * already exists; the SurfaceHolder callbacks attach or detach it when the surface appears or goes
 * away later, so either order works. Preparation is asynchronous, so seeking, starting and the
 * pause icon wait for onPrepared. When a video completes, playback moves to the next one until the
 * list ends. One click handler toggles play and pause for both the button and the container.
 */
package com.prisario.video.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;

import java.util.ArrayList;

import media.player.video.R;
import util.AppLog;
import util.ToastUtil;

/**
 * The video player that PlayerLauncher opens: a MediaPlayer drawing into a SurfaceView, a
 * play / pause button, and the next video of the list at the end of one.
 */
public class VideoPlayActivity extends VideoBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    public static final String EXTRA_VIDEOS = "videos";
    public static final String EXTRA_POSITION = "position";
    /**
     * The offset is in milliseconds; it is read as a long and cast to int for seekTo.
     */
    public static final String EXTRA_START = "start";

    private ArrayList<Video> videos;
    private int position;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private ImageView playPause;
    private TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        videos = getIntent().getParcelableArrayListExtra(EXTRA_VIDEOS);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        playPause = findViewById(R.id.play_pause);
        title = findViewById(R.id.video_title);
        playPause.setOnClickListener(this);
        findViewById(R.id.video_container).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        play(getIntent().getLongExtra(EXTRA_START, 0));
    }

    private void play(long startPosition) {
        // The previous player is released first, so only one player is alive when completion
        // chains into the next video.
        release();
        Video video = videos.get(position);
        title.setText(video.getTitle());
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(video.getPath());
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // The lambda captures startPosition, so the first video seeks to EXTRA_START and every
            // later one, played with 0, starts from the beginning.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.seekTo((int) startPosition);
                mp.start();
                playPause.setImageResource(R.drawable.vector_pause);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                // With 3 videos, position 0 moves on to 1, while position 2 fails the check and
                // stops with the play icon showing.
                if (position + 1 < videos.size()) {
                    position++;
                    play(0);
                } else {
                    playPause.setImageResource(R.drawable.vector_play);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppLog.error("VideoPlayActivity", e);
            release();
            ToastUtil.show(this, R.string.play_failed);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onClick(View v) {
        // Before the player exists, or after a failed setup, taps are ignored.
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setImageResource(R.drawable.vector_play);
        } else {
            mediaPlayer.start();
            playPause.setImageResource(R.drawable.vector_pause);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing through onClick keeps the icon in step with the player.
        if (isPlaying()) {
            onClick(playPause);
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached before the surface goes away. The player keeps its state and is
        // attached again in surfaceCreated.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
