/*
 * Settings screen for the app lock. It toggles the pattern lock, picks lock mode 0 or 1, opens a
 * question screen and resets the lock. State lives in AppSettings, and refreshSelection mirrors it
 * into paired check images after each direct change, or after LockSettingActivity returns
 * RESULT_OK. On every start, if LockManager requires a lock, verification launches under request
 * 2001; any non-OK result ends this screen with result code 12305.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;

import app.common.ToolbarUtil;
import media.player.video.R;
import media.player.video.manager.LockManager;
import media.player.video.util.AppSettings;

public class SettingActivity extends VideoBaseActivity implements View.OnClickListener {

    private ImageView lockOnView;
    private ImageView lockOffView;
    private ImageView option1View;
    private ImageView option0View;

    /**
     * Request code shared by every LockSettingActivity launch; the verification request uses the
     * literal 2001 instead.
     */
    private static final int REQUEST_LOCK = 2002;

    /**
     * Started for a result, so the caller learns when verification failed here.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Keeps exactly one image of each pair selected. Any lock mode other than 1 shows option 0.
     */
    private void refreshSelection() {
        if (AppSettings.getInstance().isPatternLock()) {
            lockOffView.setSelected(false);
            lockOnView.setSelected(true);
        } else {
            lockOffView.setSelected(true);
            lockOnView.setSelected(false);
        }
        if (AppSettings.getInstance().getLockMode() == 1) {
            option1View.setSelected(true);
            option0View.setSelected(false);
        } else {
            option1View.setSelected(false);
            option0View.setSelected(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCK) {
            // Cancelled lock setup leaves the stored settings and the checks as they were.
            if (resultCode == RESULT_OK) {
                refreshSelection();
            }
        } else if (requestCode == 2001) {
            if (resultCode != RESULT_OK) {
                setResult(12305);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_lock_on:
                // Choosing the state already in effect does nothing.
                if (AppSettings.getInstance().isPatternLock()) {
                    return;
                }
                if (TextUtils.isEmpty(AppSettings.getInstance().getPattern())) {
                    // With no pattern saved, setup runs first and the method returns. The checks
                    // refresh only when that activity reports RESULT_OK.
                    LockSettingActivity.startForResult(this, 3, REQUEST_LOCK);
                    return;
                } else {
                    AppSettings.getInstance().setPatternLock(true);
                }
                break;
            case R.id.setting_lock_off:
                if (!AppSettings.getInstance().isPatternLock()) {
                    return;
                }
                // Turning the lock off checks the saved password, not the pattern; if none is
                // saved, LockSettingActivity is launched with 2.
                if (TextUtils.isEmpty(AppSettings.getInstance().getPassword())) {
                    LockSettingActivity.startForResult(this, 2, REQUEST_LOCK);
                    return;
                } else {
                    AppSettings.getInstance().setPatternLock(false);
                }
                break;
            case R.id.setting_lock_mode_0:
                AppSettings.getInstance().setLockMode(0);
                break;
            case R.id.setting_lock_mode_1:
                AppSettings.getInstance().setLockMode(1);
                break;
            case R.id.setting_question:
                QuestionActivity.start(this, 0, 0);
                // These cases change no setting here, so they return and skip the refresh.
                return;
            case R.id.setting_lock_reset:
                LockSettingActivity.startForResult(this, 1, REQUEST_LOCK);
                return;
            default:
                return;
        }
        // Reached only after a setting was written directly in this method.
        refreshSelection();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen can trigger verification again.
        if (LockManager.getInstance().isLockRequired()) {
            LockVerifyActivity.startForResult(this, 2001);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setTitle(R.string.setting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow finishes the screen through AndroidUtil.end without
                // setting a result.
                AndroidUtil.end(SettingActivity.this);
            }
        });
        ToolbarUtil.applyStyle(toolbar);

        findViewById(R.id.setting_lock_on).setOnClickListener(this);
        lockOnView = (ImageView) findViewById(R.id.setting_lock_on_check);
        findViewById(R.id.setting_lock_off).setOnClickListener(this);
        lockOffView = (ImageView) findViewById(R.id.setting_lock_off_check);
        findViewById(R.id.setting_lock_mode_0).setOnClickListener(this);
        option0View = (ImageView) findViewById(R.id.setting_lock_mode_0_check);
        findViewById(R.id.setting_lock_mode_1).setOnClickListener(this);
        option1View = (ImageView) findViewById(R.id.setting_lock_mode_1_check);
        findViewById(R.id.setting_question).setOnClickListener(this);
        findViewById(R.id.setting_lock_reset).setOnClickListener(this);
        // The initial check state is read straight from AppSettings.
        refreshSelection();
    }

}
