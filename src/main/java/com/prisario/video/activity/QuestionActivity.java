/*
 * Serves both modes with one form and one button; the mode is read once in initView from the
 * intent. onClick trims both fields, then either checks the answer or saves the question and
 * answer, and only a successful path returns RESULT_OK. LockVerifyActivity opens this screen in
 * mode 1 and passes its result on.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;

import media.player.video.R;
import media.player.video.manager.LockManager;
import media.player.video.util.AppSettings;
import util.ToastUtil;

/**
 * The security question: mode 0 sets the question and its answer; mode 1 asks it, and the right
 * answer clears the pattern and password so a new lock can be set (RESULT_OK).
 */
public class QuestionActivity extends VideoBaseActivity implements View.OnClickListener {

    private EditText questionEdit;
    private EditText answerEdit;
    private boolean answering;

    public static void start(Activity activity, int mode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QuestionActivity.class).putExtra("mode", mode), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // A missing extra means mode 0 (setting); only an exact 1 means answering.
        answering = getIntent().getIntExtra("mode", 0) == 1;
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.lock_question);
        questionEdit = findViewById(R.id.question_edit);
        answerEdit = findViewById(R.id.answer_edit);
        // Filled in both modes, so in setting mode the current question appears ready for editing.
        questionEdit.setText(AppSettings.getInstance().getQuestion());
        questionEdit.setEnabled(!answering);
        findViewById(R.id.question_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String question = questionEdit.getText().toString().trim();
        String answer = answerEdit.getText().toString().trim();
        if (answering) {
            // The comparison ignores case and the input is trimmed: a stored answer of Paris
            // accepts " paris ". If no answer is stored, the comparison is against null and never
            // matches.
            if (!answer.equalsIgnoreCase(AppSettings.getInstance().getAnswer())) {
                ToastUtil.show(this, R.string.lock_wrong);
                return;
            }
            // Both stored secrets are emptied, whichever kind was active.
            AppSettings.getInstance().setPattern("");
            AppSettings.getInstance().setPassword("");
            LockManager.getInstance().setVerified(true);
        } else {
            // Both fields must be non-blank after trimming; otherwise the click does nothing and
            // the screen stays open.
            if (question.isEmpty() || answer.isEmpty()) {
                return;
            }
            AppSettings.getInstance().setQuestion(question, answer);
        }
        setResult(RESULT_OK);
        finish();
    }
}
