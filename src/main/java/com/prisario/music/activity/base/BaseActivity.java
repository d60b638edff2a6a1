package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.common.RingtoneHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import media.player.video.musicplayer.R;
import player.PlayerManager;
import player.PlayerStateListener;
import skin.AdItemStyle;
import skin.SkinListener;
import skin.SkinManager;
import thread.BackgroundExecutor;

/**
 * The base of the music screens: the content from getLayoutId(), the view hook, a background load
 * delivered on the UI thread, the skin applied to the content and re-applied on a theme change,
 * the player callbacks and the events posted on the bus.
 */
public abstract class BaseActivity extends AppCompatActivity implements PlayerStateListener, SkinListener {

    protected View rootView;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean landscape;
    protected boolean resumed;
    protected boolean inMultiWindow;
    private boolean night;
    private final EventForwarder eventForwarder = new EventForwarder() {
        @Override
        protected void deliver(Object event) {
            BaseActivity.this.onEvent(event);
        }
    };

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        night = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        inMultiWindow = isInMultiWindowMode();
        if (onInterceptCreate(savedInstanceState)) {
            finish();
            return;
        }
        rebuildContent(savedInstanceState);
        PlayerManager.getInstance().addListener(this);
        EventBus.getDefault().register(eventForwarder);
        onRefreshStart();
    }

    /**
     * Called before the content is built; true finishes the activity instead.
     */
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Inflates getLayoutId() as the content, runs initView on it and skins it.
     */
    protected void rebuildContent(Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        if (showsToolbar()) {
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }
        initView(rootView, savedInstanceState);
        applyTheme(SkinManager.getInstance().getCurrentTheme());
    }

    /**
     * False: the layout's toolbar gets no back navigation from the base.
     */
    protected boolean showsToolbar() {
        return true;
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    /**
     * Called once after the content is first built.
     */
    protected void onRefreshStart() {
    }

    public void startLoad() {
        startLoad(null);
    }

    /**
     * Runs loadData(key) on a worker, then onDataLoaded(key, result) on the UI thread unless the
     * activity is gone by then.
     */
    public void startLoad(Object key) {
        BackgroundExecutor.execute(() -> {
            Object result = loadData(key);
            handler.post(() -> {
                if (!isDestroyed()) {
                    onDataLoaded(key, result);
                }
            });
        });
    }

    protected Object loadData(Object key) {
        return null;
    }

    protected void onDataLoaded(Object key, Object data) {
    }

    /**
     * Song lists changed, or the screen is asked to reload its data.
     */
    @Override
    public void refreshData() {
    }

    /**
     * Skins the content with the style; this activity is asked first about each tagged view.
     */
    public void applyTheme(AdItemStyle style) {
        SkinManager.getInstance().applyTheme(rootView, style, this);
    }

    @Override
    public boolean applySkin(AdItemStyle style, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(AdItemStyle style) {
        applyTheme(style);
    }

    /**
     * Events posted on the bus, on the UI thread.
     */
    public void onEvent(Object event) {
    }

    /**
     * A fragment was attached to this activity.
     */
    public void onShowFragment() {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        onShowFragment();
    }

    protected void onMultiWindowChanged(boolean isInMultiWindow) {
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        inMultiWindow = isInMultiWindowMode;
        onMultiWindowChanged(isInMultiWindowMode);
    }

    /**
     * The night mode changed while the activity kept running.
     */
    protected void reloadBanner(boolean isNight) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isNight = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (isNight != night) {
            night = isNight;
            reloadBanner(isNight);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        RingtoneHelper.handleRingtoneRequest();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PlayerManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(eventForwarder);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hands events from the bus to a screen; a separate subscriber, so screens may also register
     * themselves for their own @Subscribe methods.
     */
    public abstract static class EventForwarder {

        protected abstract void deliver(Object event);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(Object event) {
            deliver(event);
        }
    }
}
