/*
 * Scans the device's audio into the library and reports how many songs were found. BaseActivity
 * calls onRefreshStart once after the content is built; that method either starts the scan at once
 * or asks for the media permission first. The scan runs on a worker through startLoad, and
 * onDataLoaded, on the UI thread, hides the spinner, shows the count and tells the player that the
 * song data changed.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.prisario.music.activity.base.BaseActivity;

import data.PlaylistManager;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import util.PermissionUtil;

/**
 * Scans the device's audio into the library when opened (asking for the media permission first)
 * and shows the number of songs found.
 */
public class ScanMusicActivity extends BaseActivity {
    private View progress;
    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(View view, android.os.Bundle savedInstanceState) {
        progress = view.findViewById(R.id.scan_progress);
        resultText = view.findViewById(R.id.scan_result);
        view.findViewById(R.id.scan_done).setOnClickListener(v -> finish());
    }

    @Override
    protected void onRefreshStart() {
        if (PermissionUtil.isAllowed()) {
            startLoad();
        } else {
            // From API 33 audio files need READ_MEDIA_AUDIO; older systems use
            // READ_EXTERNAL_STORAGE.
            ActivityCompat.requestPermissions(this, new String[]{Build.VERSION.SDK_INT >= 33
                    ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan starts after every permission answer, granted or refused.
        startLoad();
    }

    @Override
    protected Object loadData(Object key) {
        return PlaylistManager.getInstance().scanMusic();
    }

    @Override
    protected void onDataLoaded(Object key, Object count) {
        progress.setVisibility(View.GONE);
        // The count chooses the plural form and also fills its placeholder; it is unboxed from the
        // Integer returned by scanMusic.
        resultText.setText(getResources().getQuantityString(R.plurals.scan_result, (Integer) count, count));
        PlayerManager.getInstance().notifyDataChanged();
    }
}
