/*
 * Shows a full-screen guide overlay that swallows touches meant for the views beneath it. It fills
 * two sample rows with a playlist icon and a zero song count. The two rows slide in opposite
 * directions in an endless loop, which onStart restarts and onStop clears, so the motion runs only
 * while the fragment is started. Its button closes the guide through the activity's back handling.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import media.player.video.musicplayer.R;

import app.common.ClickUtil;
import image.ImageLoader;
import base.BaseFragment;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The two sample rows that the animations move. Both are set in onViewCreated, before onStart
     * uses them.
     */
    private View guideItem1;
    private View guideItem2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Consume touches so they do not reach the views below
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        guideItem1 = view.findViewById(R.id.gide_item_1);
        guideItem2 = view.findViewById(R.id.gide_item_2);
        ImageLoader.displayResource((ImageView) view.findViewById(R.id.music_item_album1), R.drawable.vector_icon_playlist);
        ImageLoader.displayResource((ImageView) view.findViewById(R.id.music_item_album2), R.drawable.vector_icon_playlist);
        // The same text, "0 " followed by the song string resource, goes on both rows' text views.
        String songCountText = "0 " + activity.getResources().getString(R.string.song);
        ((TextView) view.findViewById(R.id.music_item_extra_1)).setText(songCountText);
        ((TextView) view.findViewById(R.id.music_item_artist)).setText(songCountText);
        view.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    /**
     * guideItem1 gets the downward animation and guideItem2 the upward one. New animation objects
     * are built on each call, so each restart from onStart begins from the first cycle.
     */
    protected void startAnimations() {
        // Offsets are RELATIVE_TO_SELF, so guideItem2 moves up and guideItem1 down by their own
        // heights. Each cycle takes 1.5 s after a 2 s offset, and INFINITE repeats run forever.
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(1500);
        translateAnimation.setStartOffset(2000);
        final TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation2.setDuration(1500);
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        translateAnimation2.setStartOffset(2000);
        guideItem1.startAnimation(translateAnimation2);
        guideItem2.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View view) {
        // ClickUtil filters out taps it rejects as invalid. A valid tap closes the guide through
        // the activity's back press, not by finishing this fragment directly.
        if (ClickUtil.isValidClick()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first drops any animation left from an earlier start, so each row runs only the
        // new one.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        startAnimations();
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so the endless animations do not keep running while stopped.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        super.onStop();
    }
}
