package com.prisario.music.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.common.MusicPreferences;
import app.common.MusicSetUtil;
import app.common.NavigationUtil;
import app.fragment.GuideFragment;
import app.fragment.MainControlFragment;
import app.fragment.MainGuideFragment;
import app.fragment.MusicListFragment;
import app.fragment.MusicSetListFragment;
import app.fragment.PlaylistFragment;
import app.fragment.SlidingMenuFragment;
import app.fragment.VideoLocalFragment;
import app.player.ShakeManager;
import data.PlaylistManager;
import lyric.LyricManager;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import popup.MoreMenu;
import thread.BackgroundExecutor;
import widget.MusicWidgetProvider;

/**
 * The program's start: the drawer (SlidingMenuFragment), the toolbar, the tabs (the local music
 * grouped by the view-by choice, folders, playlists, video) and the mini player. A first start with
 * an empty library scans the device's music into it.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {

    private static final String[] TAGS = {"tab_local", "tab_folders", "tab_playlists", "tab_video"};

    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private View moreAnchor;
    private boolean showThumb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The first start shows the theme guide once instead; its Start and Skip come back here.
     */
    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        if (!MusicPreferences.getInstance().isShowTheme()) {
            return super.onInterceptCreate(savedInstanceState);
        }
        MusicPreferences.getInstance().setShowTheme(false);
        startActivity(new Intent(getIntent()).setClass(this, ActivityThemeGuide.class));
        return true;
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        drawerLayout = view.findViewById(R.id.drawer_layout);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setNavigationIcon(R.drawable.vector_menu_view_by);
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
        toolbar.getMenu().add(0, R.id.menu_search, 0, R.string.search);
        toolbar.getMenu().add(0, R.id.menu_more, 1, R.string.more);
        toolbar.setOnMenuItemClickListener(this);
        moreAnchor = toolbar;
        // The floating status-bar lyric follows the player from launch when it is switched on.
        LyricManager.getInstance();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_menu_container, new SlidingMenuFragment())
                    .add(R.id.main_control_container, MainControlFragment.newInstance())
                    .commitNow();
        }
        tabLayout = view.findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getLocalTitle()));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.folders));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.playlists));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video));
        tabLayout.addOnTabSelectedListener(this);
        showTab(tabLayout.getSelectedTabPosition());
        ShakeManager.getInstance().refresh();
        MusicWidgetProvider.followPlayer(this);
    }

    @Override
    protected void onRefreshStart() {
        NavigationUtil.runIfAllowed(this, true, this::scanIfEmpty);
    }

    /**
     * Fills an empty library from the device's music, then tells the lists to reload.
     */
    private void scanIfEmpty() {
        BackgroundExecutor.execute(() -> {
            if (PlaylistManager.getInstance().getMusicList(-1).isEmpty()) {
                PlaylistManager.getInstance().scanMusic();
                PlayerManager.getInstance().notifyDataChanged();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanIfEmpty();
        }
        // The last one asked for reads the videos (READ_MEDIA_VIDEO, storage before API 33): an open video page reloads.
        if (grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
            getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    private int getLocalTitle() {
        int index = MusicPreferences.getInstance().getLocalIndex();
        return index == 1 ? R.string.view_by_artists : index == 2 ? R.string.view_by_albums : R.string.tracks;
    }

    private Fragment createTab(int position) {
        if (position == 0) {
            int index = MusicPreferences.getInstance().getLocalIndex();
            if (index == 0) {
                return MusicListFragment.newInstance(MusicSetUtil.createTracksSet(this));
            }
            return MusicSetListFragment.newInstance(index == 1 ? -4 : -5, true);
        } else if (position == 1) {
            return MusicSetListFragment.newInstance(-6, false);
        } else if (position == 2) {
            return PlaylistFragment.newInstance();
        }
        return VideoLocalFragment.newInstance();
    }

    /**
     * Shows the tab's page, creating it the first time; the other pages are hidden.
     */
    private void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == position && fragment == null) {
                transaction.add(R.id.main_fragment_container, createTab(i), TAGS[i]);
            } else if (i == position) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }

    private Fragment getCurrentTab() {
        return getSupportFragmentManager().findFragmentByTag(TAGS[tabLayout.getSelectedTabPosition()]);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            ActivitySearch.start(this);
            return true;
        }
        Fragment fragment = getCurrentTab();
        if (fragment instanceof MusicListFragment) {
            ((MusicListFragment) fragment).showMenu(moreAnchor);
        } else if (fragment instanceof MusicSetListFragment) {
            ((MusicSetListFragment) fragment).showSetMenu(moreAnchor);
        } else if (fragment instanceof PlaylistFragment) {
            new MoreMenu(this).show(moreAnchor);
        }
        return true;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * The local tab follows a new view-by choice (ViewByDialog) or view mode: its page is rebuilt.
     */
    public void refreshLocalFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAGS[0]);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitNow();
        }
        tabLayout.getTabAt(0).setText(getLocalTitle());
        if (tabLayout.getSelectedTabPosition() == 0) {
            showTab(0);
        }
    }

    /**
     * The songs list is up: the first start shows the guide to its view-by button once.
     */
    public void onMusicListReady() {
        if (MusicPreferences.getInstance().isMainGuide()) {
            MusicPreferences.getInstance().setMainGuide(false);
            showGuide(new MainGuideFragment());
        }
    }

    /**
     * The playlists page is up: the first time it shows its guide once.
     */
    public void onFragmentViewCreated() {
        if (MusicPreferences.getInstance().isGuide()) {
            MusicPreferences.getInstance().setGuide(false);
            showGuide(new GuideFragment());
        }
    }

    /**
     * A guide covers the whole screen; back (or its own button) closes it.
     */
    private void showGuide(Fragment guide) {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The video page shows thumbnails (display type 3) or not.
     */
    public void setShowThumb(boolean showThumb) {
        this.showThumb = showThumb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sleep timer was set from the drawer: back to the lists.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
