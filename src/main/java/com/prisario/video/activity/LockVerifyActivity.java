/*
 * Uses the setting screen's layout and inputs but checks one entry against LockManager instead of
 * asking twice. Only the active lock kind decides between pattern and password. A correct entry,
 * or a correct answer to the security question opened from the forgot link, closes the screen with
 * RESULT_OK.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import media.player.video.R;
import media.player.video.manager.LockManager;
import media.player.video.util.AppSettings;

/**
 * Asks for the lock's pattern or password; RESULT_OK once it matches, or once the security
 * question was answered (which clears the lock).
 */
public class LockVerifyActivity extends LockSettingActivity {

    private static final int REQUEST_QUESTION = 1;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LockVerifyActivity.class), requestCode);
    }

    @Override
    protected boolean usesPattern() {
        return AppSettings.getInstance().isPatternLock();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Runs after super.initView, which hides the link, so the link appears only when a
        // question has been stored.
        findViewById(R.id.lock_forgot).setVisibility(TextUtils.isEmpty(AppSettings.getInstance().getQuestion()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_forgot) {
            QuestionActivity.start(this, 1, REQUEST_QUESTION);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onSecretEntered(String secret) {
        // There is no confirmation round; this override never touches the parent's first-entry
        // state.
        if (LockManager.getInstance().verify(secret)) {
            setResult(RESULT_OK);
            finish();
        } else {
            showPrompt(R.string.lock_wrong);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the question screen, leaves this screen open
        // and waiting for input.
        if (requestCode == REQUEST_QUESTION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
