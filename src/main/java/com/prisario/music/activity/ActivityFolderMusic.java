/*
 * Shows one MusicSet in an album-detail fragment, with two control fragments in banner slots,
 * inside a sliding-up panel. start passes the set as a parcelable extra. resolveMusicSet also
 * accepts a JSON form through the extra_type and extra_data extras, and falls back to a tracks
 * set. The fragments are added only on first creation; after recreation the fragment manager
 * restores them. onShowFragment lets the current fragment position the index location view, and
 * back collapses the panel before leaving.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelSlideListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import media.player.video.musicplayer.R;

import base.BaseFragment;

import common.FragmentUtil;
import app.common.MusicSetUtil;
import app.fragment.AlbumDetailFragment;
import app.fragment.MainControlFragment;
import app.fragment.MainControlFragment2;

public class ActivityFolderMusic extends BaseActivity {

    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;

    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityFolderMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    /**
     * Tries sources in order: JSON when the type is "music_set" and it parses, then the
     * KEY_MUSIC_SET parcelable, then a tracks set built by MusicSetUtil. A later source is used
     * only when the earlier one gave null.
     */
    private MusicSet resolveMusicSet(Intent intent) {
        String type = intent.getStringExtra("extra_type");
        String data = intent.getStringExtra("extra_data");
        MusicSet musicSet = null;
        if ("music_set".equals(type)) {
            musicSet = MusicSetUtil.fromJson(data);
        }
        if (musicSet == null) {
            musicSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (musicSet == null) {
            musicSet = MusicSetUtil.createTracksSet(this);
        }
        return musicSet;
    }

    @Override
    public void onShowFragment() {
        // Posted to the handler so it runs after the current work. If no fragment is in the
        // container yet, the location view is hidden instead of being handed to a fragment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.onLocationChanged(null, locationView);
                } else {
                    locationView.setAllowShown(false);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A back press that collapses an open panel is consumed. Only when the panel does not
        // collapse does the activity handle back normally.
        if (slidingPanel.collapsePanel()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        FragmentUtil.setupContainer(view, R.id.main_fragment_container);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        // The location view starts hidden until a fragment takes it in onShowFragment.
        locationView.setAllowShown(false);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new PanelSlideListener(slidingPanel));

        // On recreation the fragment manager restores these fragments, so replacing them again is
        // skipped.
        if (savedInstanceState == null) {
            MusicSet musicSet = resolveMusicSet(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,
                    AlbumDetailFragment.newInstance(musicSet, false),
                    AlbumDetailFragment.class.getSimpleName()).replace(R.id.main_fragment_banner,
                    MainControlFragment.newInstance(),
                    MainControlFragment.class.getSimpleName()).replace(R.id.main_fragment_banner_2,
                    MainControlFragment2.newInstance(),
                    MainControlFragment2.class.getSimpleName()).commit();
        }
    }

}
