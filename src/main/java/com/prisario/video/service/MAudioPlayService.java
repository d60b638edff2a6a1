/*
 * A started service that plays the audio of the file path given in the intent. Each start command
 * releases the current player and prepares a new one asynchronously, and playback starts once it
 * is prepared. Completion or a setup failure stops the service. onDestroy releases the player and
 * clears the static flag that isRunning reports.
 */
package com.prisario.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.prisario.video.entity.Video;

import util.AppLog;

/**
 * Plays a video's sound in the background; stops at its end.
 */
public class MAudioPlayService extends Service {

    private static boolean running;
    private MediaPlayer mediaPlayer;

    public static boolean isRunning() {
        return running;
    }

    public static void play(Context context, Video video) {
        context.startService(new Intent(context, MAudioPlayService.class).putExtra("path", video.getPath()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new play request replaces the current one rather than waiting behind it.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(intent.getStringExtra("path"));
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> stopSelf());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppLog.error("MAudioPlayService", e);
            stopSelf();
        }
        // If the process is killed, the system does not recreate the service with a null intent.
        return START_NOT_STICKY;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
