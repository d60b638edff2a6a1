/*
 * Hosts one child video fragment in main_video_container and keeps it matched to the video style
 * setting and the current display. onViewCreated shows the child for the saved style and registers
 * for EventBus events, and onDestroyView unregisters them. Style events swap the child, and
 * display events tell MainActivity whether to show thumbnails. Theme and video-view changes are
 * passed on to the child when it is a BaseVideoFragment.
 */
package app.fragment;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;

import display.MediaDisplayManager;

import video.BaseVideoFragment;

import videolist.VideoGroupFragment;
import videolist.VideoListFragment;

import media.player.video.musicplayer.R;

import videoevent.VideoStyleChangedEvent;

import base.BaseFragment;

import skin.AdItemStyle;


import displayevent.MediaDisplayEvent;

import settings.VideoStyleSettings;

public class VideoLocalFragment extends BaseFragment {

    public static VideoLocalFragment newInstance() {
        return new VideoLocalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_local;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        showVideoStyle(VideoStyleSettings.getInstance().getVideoStyle());
        EventBus.getDefault().register(this);
    }

    /**
     * Style 4 maps to VideoGroupFragment and any other style to VideoListFragment, and the child
     * is tagged with its class name. commitAllowingStateLoss lets the swap go through even after
     * the fragment state has been saved.
     */
    public void showVideoStyle(int style) {
        BaseFragment<BaseActivity> fragment = findChildFragment(R.id.main_video_container);
        BaseVideoFragment scanFragment = (style == 4 ? VideoGroupFragment.newInstance(null, false, -1)
                : VideoListFragment.newInstance());
        // Only replace the child when the style needs another fragment class
        if (fragment == null || fragment.getClass() != scanFragment.getClass()) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_video_container, scanFragment, scanFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onThemeChanged(AdItemStyle configChange) {
        super.onThemeChanged(configChange);
        BaseFragment<BaseActivity> fragment = findChildFragment(R.id.main_video_container);
        if (fragment instanceof BaseVideoFragment) {
            ((BaseVideoFragment) fragment).onConfigChanged(configChange);
        }
    }

    public void onVideoViewChanged(View currentPlayView) {
        BaseFragment<BaseActivity> fragment = findChildFragment(R.id.main_video_container);
        if (fragment instanceof BaseVideoFragment) {
            ((BaseVideoFragment) fragment).onVideoViewChanged(currentPlayView);
        }
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * Thumbnails are turned on only when the display type is 3 and off for every other type.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        boolean showThumb = event.getDisplay().getType() == 3;
        ((MainActivity) activity).setShowThumb(showThumb);
    }

    @Override
    public void onResume() {
        super.onResume();
        onMediaDisplayChanged(MediaDisplayEvent.create(MediaDisplayManager.getInstance().getCurrentDisplay()));
    }

    @Subscribe
    public void onVideoStyleChanged(VideoStyleChangedEvent changed) {
        showVideoStyle(changed.getStyle());
    }
}
