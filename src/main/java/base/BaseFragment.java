package base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.IndexTarget;
import com.prisario.music.view.index.RecyclerLocationView;

import org.greenrobot.eventbus.EventBus;

import player.PlayerManager;
import player.PlayerStateListener;
import skin.AdItemStyle;
import skin.SkinListener;
import skin.SkinManager;
import thread.BackgroundExecutor;

/**
 * The base of the music pages: inflates getLayoutId(), calls the view hook, loads in the
 * background with the result on the UI thread, skins the page and re-skins it on a theme change,
 * and passes player callbacks and bus events to the page's hooks.
 */
public abstract class BaseFragment<T extends BaseActivity> extends Fragment implements SkinListener {

    protected T activity;
    protected View rootView;
    protected boolean landscape;
    protected boolean compactLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerStateListener playerListener = new PlayerStateListener() {
        @Override
        public void onMusicChanged(Music music) {
            BaseFragment.this.onMusicChanged(music);
        }

        @Override
        public void setPlaying(boolean playing) {
            BaseFragment.this.setPlaying(playing);
        }

        @Override
        public void updateProgress(int position) {
            BaseFragment.this.updateProgress(position);
        }

        @Override
        public void onPlayModeChanged() {
            BaseFragment.this.onPlayModeChanged();
        }

        @Override
        public void refreshData() {
            onQueueChanged();
            BaseFragment.this.refreshData();
        }

        @Override
        public void onThemeChanged(AdItemStyle theme) {
            BaseFragment.this.onThemeChanged(theme);
        }

        @Override
        public void onStateChanged(Object state) {
            BaseFragment.this.onStateChanged(state);
        }
    };
    private final BaseActivity.EventForwarder eventForwarder = new BaseActivity.EventForwarder() {
        @Override
        protected void deliver(Object event) {
            BaseFragment.this.onEvent(event);
        }
    };

    protected abstract int getLayoutId();

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Configuration configuration = getResources().getConfiguration();
        landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        compactLayout = configuration.screenHeightDp < 600;
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(rootView, inflater, savedInstanceState);
        applyTheme(SkinManager.getInstance().getCurrentTheme());
        PlayerManager.getInstance().addListener(playerListener);
        EventBus.getDefault().register(eventForwarder);
        return rootView;
    }

    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(playerListener);
        EventBus.getDefault().unregister(eventForwarder);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        rootView = null;
    }

    public void startLoad() {
        startLoad(null);
    }

    /**
     * Runs loadData(key) on a worker, then onDataLoaded(key, result) on the UI thread while the
     * page still has its view.
     */
    public void startLoad(Object key) {
        BackgroundExecutor.execute(() -> {
            Object result = loadData(key);
            handler.post(() -> {
                if (rootView != null) {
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
     * Asks the page to reload its data.
     */
    public void refreshData() {
    }

    public void refreshTitle() {
    }

    public void reset() {
    }

    /**
     * Pushes the player's current song, play state and progress into the hooks.
     */
    public void refreshState() {
        PlayerManager playerManager = PlayerManager.getInstance();
        onMusicChanged(playerManager.getCurrentMusic());
        setPlaying(playerManager.isPlaying());
        updateProgress(playerManager.getCurrentPosition());
    }

    public void onMusicChanged(Music music) {
    }

    public void setPlaying(boolean playing) {
    }

    public void updateProgress(int progress) {
    }

    public void onPlayModeChanged() {
    }

    /**
     * Song lists changed; called before refreshData.
     */
    public void onQueueChanged() {
    }

    /**
     * The host hands the page its index target and location view (null to unbind).
     */
    public void onLocationChanged(IndexTarget indexTarget, RecyclerLocationView locationView) {
    }

    public void applyTheme(AdItemStyle theme) {
        if (rootView != null) {
            SkinManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        return false;
    }

    public void onThemeChanged(AdItemStyle theme) {
        applyTheme(theme);
    }

    /**
     * Events posted on the bus, on the UI thread.
     */
    public void onEvent(Object event) {
    }

    protected void onShowChanged(boolean show) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onShowChanged(!hidden);
    }

    protected void onSplitModeChanged(boolean landscape) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        compactLayout = newConfig.screenHeightDp < 600;
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape != landscape) {
            landscape = isLandscape;
            onSplitModeChanged(isLandscape);
        }
    }

    @SuppressWarnings("unchecked")
    public BaseFragment<T> findChildFragment(int containerId) {
        return (BaseFragment<T>) getChildFragmentManager().findFragmentById(containerId);
    }

    /**
     * The manager that dialogs opened from this page are shown with.
     */
    public FragmentManager getDialogFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Closes this page: pops the back stack when the page was added to it, otherwise finishes the
     * host.
     */
    public void finishFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void onBackPressed() {
        finishFragment();
    }

    public void onStateChanged(Object state) {
    }
}
