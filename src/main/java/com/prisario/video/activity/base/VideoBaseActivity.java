package com.prisario.video.activity.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.MediaStore;

import com.prisario.music.activity.base.BaseActivity;

import media.player.video.manager.LockManager;
import media.player.video.util.AppSettings;
import module.common.video.core.TaskStack;

/**
 * The base of the video screens: the music screens' base, listed in TaskStack while open, and
 * told through loadVideos() when MediaStore's videos change (a delete, a new clip).
 */
public abstract class VideoBaseActivity extends BaseActivity {

    private final ContentObserver videoObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            loadVideos();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TaskStack.getInstance().add(this);
        super.onCreate(savedInstanceState);
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(videoObserver);
        TaskStack.getInstance().remove(this);
        // Lock mode 0 locks again once the last video screen is closed.
        if (TaskStack.getInstance().isEmpty() && AppSettings.getInstance().getLockMode() == 0) {
            LockManager.getInstance().setVerified(false);
        }
        super.onDestroy();
    }

    public void loadVideos() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
