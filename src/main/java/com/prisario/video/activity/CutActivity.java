/*
 * Plays one video in a SurfaceView and lets the user pick a segment of it on a 100-tick range bar,
 * then hands the segment's start and length to a cut progress dialog. The player is created in
 * initView and prepared asynchronously. Until onPrepared sets prepared, the range bar stays
 * disabled and the player-dependent handlers do nothing, because isPlayerReady gates them. A
 * main-thread handler runs the progress loop and receives the thumbnail strip that is built after
 * preparation. The needSeek flag links pauses, slider releases and playback completion to the next
 * play, which then restarts from the left handle. Export results arrive through CutTaskManager,
 * whose listener is set in initView and cleared in onDestroy.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.edmodo.rangebar.RangeBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.view.RangeBar2;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;
import com.lb.library.TimeUtil;

import skin.AdItemStyle;
import module.common.video.R;
import module.common.video.core.CutTaskManager;
import module.common.video.core.MediaScanHelper;
import module.common.video.core.TaskStack;
import module.common.video.core.ThumbnailStripTask;
import module.common.video.dialog.CutNameDialog;
import module.common.video.dialog.CutProgressDialog;
import module.common.video.dialog.CutResultDialog;
import module.common.video.util.VideoUtil;

import java.io.File;

public class CutActivity extends VideoBaseActivity
        implements
        SurfaceHolder.Callback,
        View.OnClickListener,
        RangeBar2.OnLeftChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        CutTaskManager.Listener {

    private SurfaceView surfaceView;
    private RangeBar2 rangeBar;
    private MediaPlayer mediaPlayer;
    private Video video;
    /**
     * Set only in onPrepared. Together with a non-null mediaPlayer, it gates the player calls made
     * from UI and surface events.
     */
    private boolean prepared = false;
    private TextView currentTime;
    private TextView totalTime;
    private TextView selectedDuration;
    /**
     * When true, the next start from togglePlayback first seeks to the left handle. It is set
     * after a slider release, a range bar pause or playback completion.
     */
    private boolean needSeek = false;

    /**
     * Video length in milliseconds, read from the prepared player. It is zero before onPrepared,
     * so toPosition returns 0 until then.
     */
    private int duration;

    // Maps a range bar tick (0..99) to a playback position in milliseconds
    private int toPosition(int tick) {
        // Tick 99 maps to the full duration, so both ends of the bar are reachable. With a
        // duration of 60000, tick 33 gives 60000 * 33 / 99 = 20000 ms. The product is computed as
        // an int before the float division.
        return (int) (duration * tick / 99f);
    }

    private void preparePlayer() {
        try {
            // A missing video or path is handled like any other setup failure, by the catch block
            // below.
            if (video == null || TextUtils.isEmpty(video.getPath())) {
                throw new IllegalArgumentException();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(video.getPath());
            // Preparation completes later in onPrepared, and player calls stay gated until then.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partly set-up player is released and dropped. Message 0 is then
            // posted with no drawable, so the thumbnail loading view is hidden even though no
            // strip will be built.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            handler.obtainMessage(0, null).sendToTarget();
            Toast.makeText(this, R.string.play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isPlayerReady() {
        return mediaPlayer != null && prepared;
    }

    /**
     * Starts the cutter for one video. The extra key "key_video" must match the one read back in
     * initView.
     */
    public static void launch(Context context, Video video) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("key_video", video);
        context.startActivity(intent);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the thumbnail strip, or null when none exists. The loading view is
            // hidden in both cases.
            if (msg.what == 0) {
                findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
                Drawable drawable = (Drawable) msg.obj;
                if (drawable != null) {
                    rangeBar.setBackground(drawable);
                }
            } else if (msg.what == 1) {
                if (!isPlayerReady() || !mediaPlayer.isPlaying()) {
                    return;
                }
                // Progress is a percentage of the duration. For example, 15000 ms of 60000 gives
                // 25.
                float progress = (float) mediaPlayer.getCurrentPosition() / duration * 100;
                updateCurrentTime();
                rangeBar.setProgress(progress);
                handler.sendEmptyMessageDelayed(1, 250);
            }
        }
    };

    /**
     * Shows the play icon and stops the progress loop. The icon is shown even if the player was
     * already paused.
     */
    private void pausePlayback() {
        if (isPlayerReady()) {
            handler.removeMessages(1);
            findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void togglePlayback() {
        if (isPlayerReady()) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                // After a release, a bar pause or completion, playback resumes from the left
                // handle rather than from where the player stopped.
                if (needSeek) {
                    needSeek = false;
                    mediaPlayer.seekTo(toPosition(rangeBar.getLeftIndex()));
                }
                findViewById(R.id.play_icon).setVisibility(View.GONE);
                mediaPlayer.start();
                // Starts the progress loop by sending handler message 1.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Pauses before showing the naming dialog. Before the player is prepared, this does nothing.
     */
    private void showDialog() {
        if (isPlayerReady()) {
            pausePlayback();
            CutNameDialog.newInstance(video).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onLeftChanged(int leftIndex) {
        if (isPlayerReady()) {
            pausePlayback();
            // Seeks the preview to the new segment start so the shown frame matches the left
            // handle.
            mediaPlayer.seekTo(toPosition(leftIndex));
            updateSelectedText();
            updateCurrentTime();
        }
    }

    public void updateSelectedText() {
        // The selected length is the tick gap mapped to time. Ticks 0 and 99 give the full
        // duration; ticks 33 and 66 of a 60000 ms video give 20000 ms.
        int time = toPosition(rangeBar.getRightIndex() - rangeBar.getLeftIndex());
        selectedDuration.setText(getString(R.string.selected_duration_format, TimeUtil.formatTime(time)));

    }

    public void updateCurrentTime() {
        if (isPlayerReady()) {
            currentTime.setText(TimeUtil.formatTime(mediaPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void applyTheme(AdItemStyle theme) {
        super.applyTheme(theme);
        // Runs after the base theme, so this status bar setting overrides whatever the theme
        // applied.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onSliderDragged(int index) {
        if (isPlayerReady()) {
            // Seeks while the handle is being dragged, without pausing, so the frame and the
            // current time label follow the thumb.
            mediaPlayer.seekTo(toPosition(index));
            updateCurrentTime();
        }
    }

    @Override
    public void onSliderReleased(int index) {
        if (isPlayerReady()) {
            pausePlayback();
            // After release the player pauses, and the next play restarts from the left handle,
            // not from the dragged position.
            needSeek = true;
            mediaPlayer.seekTo(toPosition(index));
            updateSelectedText();
            updateCurrentTime();
        }
    }

    @Override
    public void onCutNamed(String name) {
        // Handle times are converted from milliseconds to microseconds. For ticks 33 and 66 of a
        // 60000 ms video, the start is 20,000,000 and the length is 20,000,000.
        long startMicros = 1000L * toPosition(rangeBar.getLeftIndex());
        long endMicros = 1000L * toPosition(rangeBar.getRightIndex());
        CutProgressDialog.newInstance(video, startMicros, endMicros - startMicros, name).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onExported(boolean success, String outputPath) {
        if (success) {
            // The finished file is passed to MediaScanHelper before the result dialog is shown
            // with its path.
            new MediaScanHelper(this, new File(outputPath));
            CutResultDialog.newInstance(outputPath).show(getSupportFragmentManager(), null);
        } else {
            Toast.makeText(this, R.string.cut_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinishShare(String packageName) {
        // This activity is taken off the shared stack before finishAll. It is ended separately by
        // AndroidUtil.end after the optional share.
        TaskStack.getInstance().remove(this);
        TaskStack.getInstance().finishAll();
        if (packageName != null) {
            VideoUtil.share(this, packageName);
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_cut) {
            showDialog();
        } else if (id == R.id.video_container) {
            togglePlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends, the player pauses, the bar's progress is reset and the next play
        // seeks back to the left handle.
        pausePlayback();
        needSeek = true;
        rangeBar.resetProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the shared manager so export results stop reaching this activity.
        CutTaskManager.getInstance().setListener(null);
        try {
            // Release errors are only logged, so destruction still completes.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Duration is read once here, and every tick-to-time conversion depends on it.
        duration = mediaPlayer.getDuration();
        // The surface was hidden since initView; showing it now lets the surface callbacks find
        // the player ready.
        surfaceView.setVisibility(View.VISIBLE);
        // The bar was disabled in initView until the player could seek.
        rangeBar.setEnabled(true);
        currentTime.setText(TimeUtil.formatTime(0L));
        totalTime.setText(TimeUtil.formatTime(duration));
        selectedDuration.setText(getString(R.string.selected_duration_format, TimeUtil.formatTime(duration)));
        // Posted so the range bar has been laid out and its width and height are known before the
        // strip is sized to them.
        rangeBar.post(new Runnable() {
            @Override
            public void run() {
                new ThumbnailStripTask(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), rangeBar.getWidth(), rangeBar.getHeight(), video, new ThumbnailStripTask.Callback() {

                    @Override
                    public void onThumbnailReady(Drawable drawable) {
                        // The strip may finish after the activity is destroyed; in that case the
                        // result is dropped instead of posted.
                        if (!isDestroyed()) {
                            handler.obtainMessage(0, drawable).sendToTarget();
                        }
                    }
                }).execute();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Registered first so export callbacks reach this screen. It is cleared again in
        // onDestroy.
        CutTaskManager.getInstance().setListener(this);
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_cut);
        toolbar.getMenu().findItem(R.id.action_cut).getActionView().setOnClickListener(this);
        findViewById(R.id.video_container).setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().addCallback(this);
        // Kept hidden until onPrepared makes it visible.
        surfaceView.setVisibility(View.GONE);

        currentTime = (TextView) findViewById(R.id.current_time);
        totalTime = (TextView) findViewById(R.id.total_time);
        selectedDuration = (TextView) findViewById(R.id.selected_duration);
        rangeBar = (RangeBar2) findViewById(R.id.range_bar);
        // 100 ticks give indices 0..99, which matches the divisor of 99 in toPosition.
        rangeBar.setTickCount(100);
        rangeBar.setOnRangeChangedListener(this);
        rangeBar.setBackgroundColor(getResources().getColor(R.color.range_bar_background));
        // A pause reported by the range bar stops playback and makes the next play start from the
        // left handle.
        rangeBar.setStateListener(new RangeBar2.StateListener() {

            @Override
            public void onPause() {
                pausePlayback();
                needSeek = true;
            }
        });
        if (getIntent() != null) {
            video = getIntent().getParcelableExtra("key_video");
        }
        toolbar.setTitle(video != null ? video.getTitle() : getString(android.R.string.unknownName));
        // Labels start at zero and the bar stays disabled until onPrepared fills in real values.
        rangeBar.setEnabled(false);
        currentTime.setText(TimeUtil.formatTime(0L));
        totalTime.setText(TimeUtil.formatTime(0L));
        selectedDuration.setText(getString(R.string.selected_duration_format, TimeUtil.formatTime(0L)));
        preparePlayer();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cut;
    }

    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the life of this window. The flag is added before the base
        // create logic runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return super.onInterceptCreate(savedInstanceState);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (isPlayerReady()) {
            // Attaches the player to the changed surface, then seeks to the current position so
            // the frame there is shown even while paused.
            mediaPlayer.setDisplay(holder);
            int pos = mediaPlayer.getCurrentPosition();
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isPlayerReady()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
                    .getLayoutParams();
            View display = findViewById(R.id.video_container);
            // Fits the video's width and height into the container's size. The layout is updated
            // only when the fitted size differs from the current one.
            int[] fittedSize = VideoUtil.fitSize(mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight(), display.getWidth(),
                    display.getHeight());
            if (layoutParams.width != fittedSize[0]
                    || layoutParams.height != fittedSize[1]) {
                layoutParams.width = fittedSize[0];
                layoutParams.height = fittedSize[1];
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
