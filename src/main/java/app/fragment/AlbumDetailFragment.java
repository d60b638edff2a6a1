/*
 * Shows one music set as a detail screen: a collapsing header with the set's title, and for some
 * sets a large cover, above a child MusicListFragment that lists its songs. onViewCreated reads
 * the arguments first, because the toolbar title, the menu and the header layout all depend on the
 * set and the ad flag. It then calls refreshData. The loadData override makes the set the playlist
 * manager's current set, and onDataLoaded refreshes the cover, the title and the coordinator
 * layout's visibility. Rename events keep both titles in step, and the app bar's scroll offset
 * fades the cover and the collapsing toolbar.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton2;
import com.prisario.music.view.IndexTarget;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.behavior.AppBarOffsetListener;
import com.prisario.music.view.index.RecyclerLocationView;

import base.BaseFragment;
import app.common.MusicSetUtil;
import app.common.ToolbarUtil;
import event.MusicSetChangedEvent;
import image.ImageLoader;
import data.PlaylistManager;
import math.MathUtil;
import popup.MusicPopupMenu;
import skin.AdItemStyle;
import skin.SkinManager;
import util.ViewUtil;
import util.DeviceUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import media.player.video.musicplayer.R;

public class AlbumDetailFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * The set on screen, shared by every method here. onEvent changes its name in place, so the
     * same object already handed to MusicListFragment and the playlist manager carries the new
     * name.
     */
    private MusicSet musicSet;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private MaskImageView albumImage;
    private CustomFloatingActionButton2 floatButton;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * Decides whether the menu_appwall item is visible. It is read once from the arguments.
     */
    private boolean showAdver;

    /**
     * Stores the set as a Parcelable and the flag under the two keys that loadArguments reads
     * back, so the key strings must match in both places.
     */
    public static AlbumDetailFragment newInstance(MusicSet musicSet, boolean showAdver) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_MUSIC_SET", musicSet);
        bundle.putBoolean("KEY_SHOW_ADVER", showAdver);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments bundle, the screen falls back to a tracks set built by MusicSetUtil, with
     * the flag off. With a bundle, a missing flag reads as false. This must run before anything
     * reads musicSet.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.musicSet = bundle.getParcelable("KEY_MUSIC_SET");
            this.showAdver = bundle.getBoolean("KEY_SHOW_ADVER", false);
        } else {
            this.showAdver = false;
            this.musicSet = MusicSetUtil.createTracksSet(activity);
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        // A match on either side of the change counts, so the screen follows a rename whether its
        // set equals the set as it was or as it is now. Only the name is copied over, and the
        // collapsing title copies the toolbar title so both show the same text.
        if (object instanceof MusicSetChangedEvent) {
            MusicSetChangedEvent musicChangedEvent = (MusicSetChangedEvent) object;
            MusicSet oldSet = musicChangedEvent.getOldSet();
            MusicSet newSet = musicChangedEvent.getNewSet();
            if (oldSet.equals(this.musicSet) || newSet.equals(this.musicSet)) {
                this.musicSet.setName(newSet.getName());
                toolbar.setTitle(MusicSetUtil.getSetDisplayName(this.musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    protected Object loadData(Object object) {
        // Registers this set as the current one and returns it unchanged as the loaded data.
        PlaylistManager.getInstance().setCurrentMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Runs first because every step below reads musicSet or showAdver.
        loadArguments();
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumDetailFragment.this.finishFragment();
            }
        });
        ToolbarUtil.applyStyle(toolbar);
        // The menu must be inflated before the findItem lookup below, which shows menu_appwall
        // only when the ad flag was passed.
        toolbar.inflateMenu(R.menu.menu_activity_main);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(showAdver);
        floatButton = view.findViewById(R.id.main_float_button);
        // Starts hidden. onLocationChanged later hands the button to the child list fragment.
        floatButton.hide();
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        collapsingToolbar =  view.findViewById(R.id.collapsing_toolbar);
        // Transparent scrim colours mean the collapsed bar gets no scrim. Its visibility comes only from
        // the alpha fade in onOffsetChanged.
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        // On large screens the expanded title is off, so only the toolbar title shows.
        // onDataLoaded then also skips reloading the cover.
        if (ScreenUtil.isLargeScreen(this.activity)) {
            collapsingToolbar.setTitleEnabled(false);
        }
        albumImage = view.findViewById(R.id.musicset_album);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        // The theme is read once when the listener is built. The collapsed-state branch uses its
        // dark flag.
        final AdItemStyle adItemStyle = SkinManager.getInstance().getCurrentTheme();
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, OffsetState offsetState) {
                // Only sets with id -5, -4 or -8 touch the status bar. Expanded turns the light
                // status bar off, and collapsed sets it to the theme's dark flag. Every other set
                // and state leaves the status bar alone.
                if (offsetState == OffsetState.EXPANDED) {
                    if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
                        StatusBarUtil.setLightStatusBar(activity, false);
                        return;
                    }
                    return;
                }
                if (offsetState == OffsetState.COLLAPSED && (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8)) {
                    StatusBarUtil.setLightStatusBar(activity, adItemStyle.isDark());
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                int abs = Math.abs(verticalOffset);
                float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
                // A zero scroll range gives fraction 0, so the cover stays fully opaque. Example:
                // range 400 and offset -100 give fraction 0.25, so the cover alpha is 0.75.
                float fraction = totalScrollRange > 0.0f ? ((float) Math.abs(abs)) / totalScrollRange : 0.0f;
                albumImage.setAlpha(1.0f - fraction);
                float height = ((float) toolbar.getHeight()) * 0.5f;
                // The collapsing toolbar stays opaque until the offset passes range minus the
                // toolbar height, then fades to 0 by range minus half that height. With range 400
                // and a 112px toolbar (half 56), an offset of 288 gives (400-288-56)/56 = 1 and
                // 344 gives 0.
                collapsingToolbar.setAlpha(MathUtil.clamp(((((float) appBarLayout.getTotalScrollRange()) - ((float) abs)) - height) / height, 0.0f, 1.0f));
            }
        });
        // These sets show the large cover header
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            // The header takes 60% of the screen height, so a 2000px screen gives a 1200px header.
            LinearLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            layoutParams.height = (int) (((float) ScreenUtil.getScreenHeight(activity)) * 0.6f);
            collapsingToolbar.setLayoutParams(layoutParams);
            albumImage.setBackgroundColor(-872415232);
            albumImage.setMaskColor(855638016);
            toolbar.setTag("ignore");
            ImageLoader.loadMusicSetImage(albumImage, musicSet, R.drawable.default_album_large);
        } else {
            // These sets get no expanded title, so onDataLoaded never loads a cover for them. The
            // toolbar is themed through SkinManager under the "toolbar" tag instead.
            collapsingToolbar.setTitleEnabled(false);
            SkinManager.getInstance().applyTagTheme(toolbar, null, "toolbar");
        }
        // The list is added only while the fragment has a host. replace keeps at most one child in
        // the container, and onLocationChanged finds it by that container id.
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_container, MusicListFragment.newInstance(this.musicSet), MusicListFragment.class.getSimpleName()).commit();
        }
        refreshData();
    }

    @Override
    public void refreshData() {
        startLoad();
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        // The cover is reloaded only when the expanded title is on, which means the -5, -4 or -8
        // sets on screens that are not large, and only while the activity is not destroyed.
        if (collapsingToolbar.isTitleEnabled() && !this.activity.isDestroyed()) {
            ImageLoader.loadMusicSetImage(albumImage, musicSet, R.drawable.default_album_large);
        }
        toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        // The cover behind the toolbar is hidden when the set has no songs; the toolbar and list stay.
        ViewUtil.setVisible(coordinatorLayout, musicSet.getMusicCount() > 0);
    }

    @Override
    public void onLocationChanged(final IndexTarget indexTarget, final RecyclerLocationView recyclerLocationView) {
        // The lookup is posted to the root view, so it runs on a later main-thread pass, after the
        // child transaction may have committed. The child receives this fragment's float button
        // rather than the given index target. With no child, the button is detached by passing
        // nulls.
        if (rootView != null) {
            rootView.post(new Runnable() {

                @Override
                public void run() {
                    BaseFragment baseFragment = findChildFragment(R.id.main_fragment_container);
                    if (baseFragment != null) {
                        baseFragment.onLocationChanged(AlbumDetailFragment.this.floatButton, recyclerLocationView);
                    } else if (AlbumDetailFragment.this.floatButton != null) {
                        AlbumDetailFragment.this.floatButton.attachTo(null, null);
                    }
                }
            });
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // menu_more opens the set's popup anchored on the toolbar, but only when the item has its
        // own view in the toolbar; otherwise it returns false. menu_search opens the search
        // screen, and every other id is consumed with no action.
        if (menuItem.getItemId() == R.id.menu_more) {
            if (toolbar.findViewById(menuItem.getItemId()) != null) {
                new MusicPopupMenu(activity, musicSet).show(toolbar);
                return true;
            }
            return false;
        } else if (menuItem.getItemId() != R.id.menu_search) {
            return true;
        } else {
            ActivitySearch.start(activity);
            return true;
        }
    }

}
