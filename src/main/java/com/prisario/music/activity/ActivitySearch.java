/*
 * Screen that hosts `SearchFragment` in its container and forwards back presses to whatever
 * fragment is there.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.fragment.SearchFragment;
import base.BaseFragment;
import media.player.video.musicplayer.R;

/**
 * The music search screen: hosts SearchFragment, which handles back (it hides the keyboard first).
 */
public class ActivitySearch extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySearch.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, SearchFragment.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The cast assumes the container holds a `BaseFragment`. While one is present,
        // `super.onBackPressed` is never called here, so leaving the screen is up to the fragment.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
