/*
 * Runs a two-entry confirmation for a new lock secret. usesPattern picks the pattern pad or the
 * password field once, in initView, and both input paths meet in onSecretEntered. The first entry
 * is kept in a field until a second entry either matches it or resets the flow. On a match the
 * secret is saved under the chosen kind, that kind becomes the active lock, and the lock manager
 * is marked verified. LockVerifyActivity reuses the layout and prompt handling but replaces
 * usesPattern and onSecretEntered.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.PatternLockView;

import media.player.video.R;
import media.player.video.manager.LockManager;
import media.player.video.util.AppSettings;

/**
 * Sets the privacy lock: mode 3 a pattern, 2 a password, 1 a new secret for the current lock type.
 * The secret is entered twice; a match is stored, made the lock type, and returns RESULT_OK.
 */
public class LockSettingActivity extends VideoBaseActivity implements PatternLockView.OnPatternListener, View.OnClickListener {

    protected TextView titleView;
    protected PatternLockView patternView;
    protected EditText passwordEdit;
    private boolean pattern;
    private String first;

    public static void startForResult(Activity activity, int mode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LockSettingActivity.class).putExtra("mode", mode), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    protected boolean usesPattern() {
        int mode = getIntent().getIntExtra("mode", 1);
        // Mode 1 keeps whichever kind is already active. Mode 3 always gives a pattern, and any
        // other mode, or mode 1 without the pattern flag, gives a password.
        return mode == 3 || (mode == 1 && AppSettings.getInstance().isPatternLock());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Read once here, so the input kind stays fixed for the whole flow.
        pattern = usesPattern();
        titleView = findViewById(R.id.lock_title);
        patternView = findViewById(R.id.lock_pattern);
        passwordEdit = findViewById(R.id.lock_password);
        patternView.setOnPatternListener(this);
        findViewById(R.id.lock_ok).setOnClickListener(this);
        findViewById(R.id.lock_forgot).setOnClickListener(this);
        // Hidden while setting a lock; LockVerifyActivity shows it again after this method runs.
        findViewById(R.id.lock_forgot).setVisibility(View.GONE);
        patternView.setVisibility(pattern ? View.VISIBLE : View.GONE);
        passwordEdit.setVisibility(pattern ? View.GONE : View.VISIBLE);
        findViewById(R.id.lock_ok).setVisibility(pattern ? View.GONE : View.VISIBLE);
        showPrompt(pattern ? R.string.lock_draw : R.string.lock_enter);
    }

    protected void showPrompt(int textRes) {
        titleView.setText(textRes);
        // Both inputs are cleared on every prompt, so each attempt starts from an empty pad and
        // field.
        patternView.clearPattern();
        passwordEdit.setText("");
    }

    @Override
    public void onPatternDetected(String secret) {
        onSecretEntered(secret);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_ok) {
            onSecretEntered(passwordEdit.getText().toString());
        }
    }

    protected void onSecretEntered(String secret) {
        // Empty input does not move the flow forward. The pattern pad never reports an empty
        // pattern, so this case only arises from the password field.
        if (secret.isEmpty()) {
            return;
        }
        if (first == null) {
            first = secret;
            showPrompt(pattern ? R.string.lock_draw_again : R.string.lock_enter_again);
        } else if (first.equals(secret)) {
            if (pattern) {
                AppSettings.getInstance().setPattern(secret);
            } else {
                AppSettings.getInstance().setPassword(secret);
            }
            AppSettings.getInstance().setPatternLock(pattern);
            LockManager.getInstance().setVerified(true);
            setResult(RESULT_OK);
            finish();
        } else {
            // On a mismatch the first entry is dropped as well: after 1234 then 1243, the next
            // entry is treated as a new first entry.
            first = null;
            showPrompt(R.string.lock_wrong);
        }
    }
}
