/*
 * Screen that only hosts the play-queue fragment in its container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.fragment.PlayQueueFragment;
import media.player.video.musicplayer.R;

/**
 * The play queue screen: hosts PlayQueueFragment.
 */
public class ActivityMusicQueue extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityMusicQueue.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, PlayQueueFragment.newInstance()).commit();
        }
    }
}
