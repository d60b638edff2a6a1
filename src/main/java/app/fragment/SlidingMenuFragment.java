/*
 * The navigation drawer menu: its rows launch screens and actions, and it shows the play mode, the
 * sleep-timer state, the current equalizer effect and whether the hidden-folders row is visible.
 * onViewCreated wires the clicks and registers this fragment with the host's DrawerLayout,
 * SleepTimerManager and EventBus. It then fills each status view once by calling the matching
 * handler directly. onDestroyView removes the same three registrations. The host activity must be
 * a MainActivity, because the drawer is taken from it by a cast.
 */
package app.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.video.activity.SettingActivity;
import com.prisario.music.entity.Music;
import com.lb.library.AndroidUtil;

import app.player.MusicFormatter;
import player.PlayerManager;
import app.player.SleepTimerManager;

import app.mode.PlayMode;
import app.mode.PlayModeHelper;

import util.ViewUtil;

import equalizer.EffectSettings;
import equalizer.EqualizerState;

import equalizer.EffectChangeEvent;

import app.event.HiddenFoldersEvent;

import app.exit.AppExitTask;

import app.gift.GiftManager;

import media.player.video.musicplayer.R;

import app.common.MusicPreferences;
import app.common.NavigationUtil;
import app.common.PageTransformers;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import skin.AdItemStyle;
import base.BaseFragment;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener, SleepTimerManager.OnTimerChangeListener, DrawerLayout.DrawerListener {


    private DrawerLayout drawerLayout;
    private TextView sleepTimeView;
    private TextView equalizerTipsView;
    private ImageView modeImageView;
    private TextView modeTextView;

    private AppWallSidebarAnimLayout giftAnimLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Only on API 19 does the navigation-bar spacer get an explicit height, equal to the
        // navigation bar's height.
        if (Build.VERSION.SDK_INT == 19) {
            PageTransformers.setHeight(rootView.findViewById(R.id.navigation_bar_space), PageTransformers.getNavigationBarHeight(activity));
        }
        rootView.findViewById(R.id.slidingmenu_rate).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_gift).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_menu_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_menu_mode).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_menu_theme).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_menu_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_drive).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        sleepTimeView = rootView.findViewById(R.id.sliding_menu_sleep_surplus_time);
        modeImageView = rootView.findViewById(R.id.sliding_menu_mode_image);
        modeTextView = rootView.findViewById(R.id.sliding_menu_mode_text);
        equalizerTipsView = rootView.findViewById(R.id.sliding_menu_equalizer_tips);
        giftAnimLayout = rootView.findViewById(R.id.slidingmenu_gift_anim);
        // Throws ClassCastException if the host activity is not a MainActivity.
        drawerLayout = ((MainActivity) activity).getDrawerLayout();
        drawerLayout.addDrawerListener(this);
        // Each status view is filled now by calling its handler directly, since the listeners only
        // report later changes.
        onPlayModeChanged();
        SleepTimerManager.getInstance().addListener(this);
        onSleepTimerChanged(SleepTimerManager.getInstance().getState(), SleepTimerManager.getInstance().getRemainingTime());
        // If the preference is unset, the hidden-folders row is treated as visible.
        onEvent(new HiddenFoldersEvent(MusicPreferences.getInstance().getBoolean("show_hidden_folders", true)));
        // Passes a built update through the same handler that EventBus updates use.
        onEqualizerChanged(new EqualizerState.EqualizerUpdate(true, false, false, false));
        // Registered only after every view is bound, because the subscriber methods write to those
        // views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPlayModeChanged() {
        PlayMode<Music> playMode = PlayerManager.getInstance().getPlayMode();
        modeImageView.setImageResource(PlayModeHelper.getIcon(playMode));
        // The first argument to getName is passed as null.
        modeTextView.setText(PlayModeHelper.getName(null, playMode));
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof HiddenFoldersEvent) {
            // The null check skips the update when the event arrives while no view exists.
            if (rootView != null) {
                ViewUtil.setHidden(rootView.findViewById(R.id.slidingmenu_hidden_folders), !((HiddenFoldersEvent) event).isVisible());
            }
        } else if (event instanceof EffectChangeEvent) {
            // An effect change is handled by the same built update used at setup.
            onEqualizerChanged(new EqualizerState.EqualizerUpdate(true, false, false, false));
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.slidingmenu_rate) {
            NavigationUtil.rateApp(activity.getApplicationContext());
        } else if (id == R.id.slidingmenu_gift) {
            GiftManager.getInstance().showGiftWall(activity);
        } else if (id == R.id.sliding_menu_equalizer) {
            AndroidUtil.start(activity, ActivityEqualizer.class);
        } else if (id == R.id.sliding_menu_mode) {
            // The menu's icon and label are updated by onPlayModeChanged, not here.
            PlayerManager.getInstance().setPlayMode(PlayModeHelper.nextMode());
        } else if (id == R.id.sliding_menu_theme) {
            AndroidUtil.start(activity, ActivityTheme.class);
        } else if (id == R.id.sliding_menu_sleep) {
            Intent intent = new Intent(activity, ActivitySleep.class);
            // Starts the sleep screen with request code 20, so the result goes back to the host
            // activity.
            activity.startActivityForResult(intent, 20);
        } else if (id == R.id.slidingmenu_drive) {
            ActivityDriveMode.start(activity);
        } else if (id == R.id.slidingmenu_scan) {
            AndroidUtil.start(activity, ScanMusicActivity.class);
        } else if (id == R.id.slidingmenu_widget) {
            AndroidUtil.start(activity, ActivityWidget.class);
        } else if (id == R.id.slidingmenu_setting) {
            AndroidUtil.start(activity, SettingActivity.class);
        } else if (id == R.id.slidingmenu_hidden_folders) {
            // The hidden-folders screen opens through NavigationUtil.runIfAllowed with a method
            // reference, not by a direct start.
            NavigationUtil.runIfAllowed(activity, true, this::openHiddenFolders);
        } else if (id == R.id.slidingmenu_quit) {
            // A static method reference, so the confirm callback captures no reference to this
            // fragment.
            NavigationUtil.confirmQuit(activity, SlidingMenuFragment::exitApp);
        }
    }

    private void openHiddenFolders() {
        ActivityHiddenFolders.start(activity);
    }

    private static void exitApp() {
        new AppExitTask().execute();
    }

    @Override
    public void onDestroyView() {
        // Undoes all three registrations made in onViewCreated.
        EventBus.getDefault().unregister(this);
        drawerLayout.removeDrawerListener(this);
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }


    /**
     * Called both by EventBus for posted updates and directly from onViewCreated and onEvent.
     */
    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerUpdate update) {
        EqualizerState equalizerState = EffectSettings.getInstance().getEqualizerState();
        // Only a change of effect or of the enabled flag changes the text; if the equalizer is
        // off, the text is empty.
        if (update.isEffectChanged() || update.isEnabledChanged()) {
            if (EffectSettings.getInstance().isEqualizerEnabled()) {
                equalizerTipsView.setText(equalizerState.getEffect().getName());
            } else {
                equalizerTipsView.setText("");
            }
        }
    }

    @Override
    public void onSleepTimerChanged(int type, long duration) {
        // Type 0 shows the remaining time, type 1 shows the end action (stop when the preference
        // is 0, exit otherwise), and type 2 clears and hides the view; any other type leaves it
        // unchanged.
        switch (type) {
            case 0:
                sleepTimeView.setVisibility(View.VISIBLE);
                sleepTimeView.setText(MusicFormatter.formatTime(duration));
                break;
            case 1:
                sleepTimeView.setVisibility(View.VISIBLE);
                sleepTimeView.setText(MusicPreferences.getInstance().getAfterTimerOperation()
                        == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
                break;
            case 2:
                sleepTimeView.setText("");
                sleepTimeView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean applySkin(AdItemStyle adItemStyle, Object tag, View view) {
        if ("bannerImage".equals(tag)) {
            // Light text gets a translucent dark tint on the banner image, and dark text gets
            // white.
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(adItemStyle.isLightText() ? 0x66000000 : 0xFFFFFFFF));
            return true;
        }
        if ("bannerImageBackground".equals(tag)) {
            // Only light-text skins tint the banner background; a null tint list removes the tint.
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, adItemStyle.isLightText() ? ColorStateList.valueOf(0x33000000) : null);
            return true;
        }
        return super.applySkin(adItemStyle, tag, view);
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The gift animation plays again each time the drawer opens; the null check covers a
        // layout without that view.
        if (giftAnimLayout != null) {
            giftAnimLayout.playAnimation();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
