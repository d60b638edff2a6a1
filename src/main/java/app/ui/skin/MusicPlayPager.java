/*
 * Shows the playing list as a row of swipeable album-cover pages and keeps that row in step with
 * the player. The constructor connects an adapter and a page listener to the given ViewPager.
 * refreshMusicList or setMusicList fill musicList, and setCurrentMusic moves the pager to that
 * song and rebinds every live page. Each page holder reads the shared fields currentMusic,
 * effectMode and autoRotate when it is bound, so a change to them shows only after a rebind, as
 * refreshEffect and setCurrentMusic do. A user swipe travels the other way: onPageSelected asks
 * PlayerManager to play the chosen song.
 */
package app.ui.skin;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.ViewPager;
import com.prisario.music.view.viewpager.ViewPagerAdapter;
import com.prisario.music.view.viewpager.ViewPagerAdapter.PagerHolder;

import app.common.MusicPreferences;
import app.common.PageTransformers;

import app.player.MusicFormatter;
import player.PlayerManager;

import util.ListUtil;

import app.albumart.AlbumArtInfo;
import image.AlbumArtLoader;

import app.target.ViewLoadTarget;
import app.transformer.PagerTransformer;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

public class MusicPlayPager implements ViewPager.OnPageChangeListener {
    /**
     * Pages shown by the adapter. After setMusicList it is never empty, because a placeholder song
     * is added when the source list is empty.
     */
    private final ArrayList<Music> musicList = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private PagerTransformer pageTransformer;
    private ViewPager viewPager;
    /**
     * Song treated as current. bind, setPlayState and updateWaveform call equals on it, so
     * setCurrentMusic must give it a value before any page binds.
     */
    private Music currentMusic;
    private BaseActivity activity;
    /**
     * Effect type taken from preferences, or -1 when effects are turned off. -1 also selects the
     * plain default cover art.
     */
    private int effectMode;
    private PlayPageAdapter adapter;
    private boolean autoRotate;
    /**
     * Whether the player's play queue is enabled. When true, setMusicList takes its songs from the
     * queue instead of from its argument, and refreshIfAlbumChanged compares against this value to
     * detect a switch.
     */
    private boolean albumMode;

    private class PlayPageAdapter extends ViewPagerAdapter {

        private LayoutInflater inflater;

        PlayPageAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public PagerHolder onCreateHolder(int position) {
            // Every page is inflated from the same layout. The position is not used here because
            // onBindHolder fills in the content.
            return new PlayPageHolder(inflater.inflate(R.layout.fragment_play_music_pager_item, null));
        }

        @Override
        public void onBindHolder(PagerHolder pagerHolder) {
            Music music = musicList.get(pagerHolder.getPosition());
            ((PlayPageHolder) pagerHolder).bind(music);
        }

        @Override
        public boolean isItemChanged(PagerHolder pagerHolder) {
            PlayPageHolder holder = (PlayPageHolder) pagerHolder;
            // True when the song now at this holder's position differs from the one it last bound,
            // for example after setMusicList replaced the list. The test uses equals, not
            // MusicFormatter.isSameMusic.
            return !musicList.get(pagerHolder.getPosition()).equals(holder.music);
        }

        @Override
        public int getCount() {
            // Never zero once setMusicList has run, because of the placeholder entry.
            return musicList.size();
        }
    }

    private class PlayPageHolder extends PagerHolder implements View.OnClickListener, View.OnLongClickListener {
        private RotationalView coverView;
        private EffectView effectView;
        /**
         * Song last passed to bind, compared with currentMusic to find the page that is playing.
         */
        public Music music;

        PlayPageHolder(View view) {
            super(view);
            coverView = (RotationalView) view.findViewById(R.id.music_play_pager_item_image);
            effectView = (EffectView) view.findViewById(R.id.music_play_pager_item_effect);
            // The whole item handles clicks; bind later adds click and long-click handling on the
            // cover itself.
            view.findViewById(R.id.item_play_pager).setOnClickListener(this);
        }

        void bind(Music music) {
            this.music = music;
            boolean isCurrent = currentMusic.equals(music);
            // Only the current song's page can show as playing. Every other page gets a still
            // cover and an idle effect.
            boolean isPlaying = isCurrent && PlayerManager.getInstance().isPlaying();
            // Any enabled effect type puts the cover into effect mode; only -1 turns it off.
            coverView.setEffectMode(effectMode != -1);
            coverView.setRotateEnabled(autoRotate && isPlaying);
            coverView.setOnClickListener(this);
            coverView.setOnLongClickListener(this);
            effectView.setEnabledDefaultColor(false);
            effectView.setEffect(effectMode);
            effectView.setPlayState(isPlaying);
            // Loading is asynchronous. The target below updates this holder's views when the art
            // arrives, when the load is cleared, or when it fails.
            AlbumArtLoader.load(activity, music, new ViewLoadTarget<RotationalView, AlbumArtInfo>(coverView) {
                @Override
                public void onReady(AlbumArtInfo albumArtInfo, Transition<? super AlbumArtInfo> transition) {
                    // Real art also supplies the effect colour, so the default colour is switched
                    // off.
                    coverView.setImageDrawable(new BitmapDrawable(albumArtInfo.getBitmap()));
                    effectView.setEnabledDefaultColor(false);
                    effectView.setColor(albumArtInfo.getColor());
                }

                @Override
                public void onCleared(Drawable placeholder) {
                    super.onCleared(placeholder);
                    // The default artwork depends on whether effects are on, matching how bind
                    // decides from effectMode.
                    if (effectMode == -1) {
                        coverView.setImageDrawable(R.drawable.default_music_play_album);
                    } else {
                        coverView.setImageDrawable(R.drawable.default_music_play_album_2);
                    }
                    effectView.setEnabledDefaultColor(true);
                    effectView.setEffect(effectMode);
                }

                @Override
                public void onFailed(Drawable errorDrawable) {
                    super.onFailed(errorDrawable);
                    // A failed load falls back to the same default cover and effect colour as a
                    // cleared one. null is passed because no placeholder is used.
                    onCleared(null);
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Opens the album save screen only when AlbumArtLoader reports an album image on the
            // cover. Otherwise it returns false and leaves the long click unhandled.
            if (AlbumArtLoader.hasAlbumImage(coverView)) {
                ActivityAlbumSave.open(activity, coverView, music);
                return true;
            }
            return false;
        }
    }

    public MusicPlayPager(BaseActivity baseActivity, ViewPager viewPager, View.OnClickListener onClickListener) {
        // Auto-rotate and swipe preferences are read only here, so a later change to them needs a
        // new instance. Effect changes are picked up by refreshEffect.
        this.autoRotate = MusicPreferences.getInstance().getBoolean("album_auto_rotate", true);
        this.activity = baseActivity;
        this.viewPager = viewPager;
        itemClickListener = onClickListener;
        albumMode = PlayerManager.getInstance().getPlayQueue().isEnabled();
        effectMode = MusicPreferences.getInstance().isEffectEnable() ? MusicPreferences.getInstance().getEffectType() : -1;
        pageTransformer = PageTransformers.getTransformer();
        viewPager.setPageTransformer(true, pageTransformer);
        adapter = new PlayPageAdapter(baseActivity.getLayoutInflater());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setEnabled(MusicPreferences.getInstance().getBoolean("swipe_change_songs", true));
    }

    /**
     * Linear search using MusicFormatter.isSameMusic rather than equals. It returns 0 when no
     * entry matches, so an unknown song lands on the first page.
     */
    private int indexOfMusic(Music music) {
        for (int i = 0; i < musicList.size(); i++) {
            if (MusicFormatter.isSameMusic(musicList.get(i), music)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Moves the pager to the current song without animation, then resets the page transform on
     * every live page so no page keeps the offset left by the last swipe.
     */
    private void updatePagerPosition() {
        int currentPosition = PlayerManager.getInstance().getCurrentIndex();
        // Search the list when the queue index lies outside it or points at a different song
        if (ListUtil.isInvalidIndex(musicList, currentPosition) || !musicList.get(currentPosition).equals(currentMusic)) {
            // Example: in album mode, queue index 5 is outside a three-song album list, so the
            // song is searched for instead, giving its index or 0.
            currentPosition = indexOfMusic(currentMusic);
        }
        viewPager.setCurrentItem(currentPosition, false);
        List<PagerHolder> holders = adapter.getHolders();
        for (PagerHolder pagerHolder : holders) {
            pageTransformer.reset(pagerHolder.view);
        }
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only selections flagged as coming from the user start playback. The index check guards
        // against a position outside musicList.
        if (fromUser && !ListUtil.isInvalidIndex(musicList, position)) {
            // The song is looked up in the player's full list because musicList may hold the album
            // queue instead, so positions in the two lists can differ.
            PlayerManager.getInstance().playAt(null, MusicFormatter.indexOf(PlayerManager.getInstance().getMusicList(), musicList.get(position)));
        }
    }

    public void refreshEffect() {
        // Derived the same way as in the constructor.
        int newEffectMode = MusicPreferences.getInstance().isEffectEnable() ? MusicPreferences.getInstance().getEffectType() : -1;
        // Rebinds only when the mode actually changed, because each rebind also restarts that
        // page's art load.
        if (newEffectMode != effectMode) {
            effectMode = newEffectMode;
            List<PagerHolder> holders = adapter.getHolders();
            for (PagerHolder pagerHolder : holders) {
                PlayPageHolder holder = (PlayPageHolder) pagerHolder;
                holder.bind(holder.music);
            }
        }
    }

    /**
     * Passes waveform bytes to the effect view of the current song's page. Nothing happens if no
     * live page shows that song.
     */
    public void updateWaveform(byte[] waveform) {
        List<PagerHolder> holders = adapter.getHolders();
        for (PagerHolder pagerHolder : holders) {
            PlayPageHolder holder = (PlayPageHolder) pagerHolder;
            // Only the first page showing the current song receives the waveform.
            if (currentMusic.equals(holder.music)) {
                holder.effectView.setWaveform(waveform);
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void refreshIfAlbumChanged() {
        boolean playerAlbumMode = PlayerManager.getInstance().getPlayQueue().isEnabled();
        // Rebuilds the list only when the queue was switched on or off since the last check.
        if (albumMode != playerAlbumMode) {
            albumMode = playerAlbumMode;
            refreshMusicList();
        }
    }

    /**
     * A null song is ignored and the previous one is kept. Rebinding every holder afterwards
     * updates rotation and effect state on both the newly current page and the page that stopped
     * being current.
     */
    public void setCurrentMusic(Music music) {
        if (music != null) {
            currentMusic = music;
            updatePagerPosition();
            List<PagerHolder> holders = adapter.getHolders();
            for (PagerHolder pagerHolder : holders) {
                PlayPageHolder holder = (PlayPageHolder) pagerHolder;
                holder.bind(holder.music);
            }
        }
    }

    public void refreshMusicList() {
        List<Music> musics = PlayerManager.getInstance().getMusicList();
        setMusicList(musics);
    }

    /**
     * In album mode the argument is ignored and the play queue's songs are used instead.
     */
    public void setMusicList(List<Music> list) {
        musicList.clear();
        if (albumMode) {
            list = PlayerManager.getInstance().getPlayQueue().getMusics();
        }
        musicList.addAll(list);
        // The placeholder keeps at least one page in the pager.
        if (musicList.isEmpty()) {
            musicList.add(Music.createEmpty());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updatePagerPosition();
        }
    }

    /**
     * Lighter than setCurrentMusic: it updates rotation and effect play state on live pages
     * without reloading any art.
     */
    public void setPlayState(boolean isPlaying) {
        List<PagerHolder> holders = adapter.getHolders();
        for (PagerHolder pagerHolder : holders) {
            PlayPageHolder holder = (PlayPageHolder) pagerHolder;
            boolean isCurrentMusic = currentMusic.equals(holder.music);
            if (isCurrentMusic) {
                holder.coverView.setRotateEnabled(autoRotate && isPlaying);
                holder.effectView.setPlayState(isPlaying);
            } else {
                holder.coverView.setRotateEnabled(false);
                // Pages that are not current also get their rotation animator reset, not just
                // stopped.
                holder.coverView.resetAnimator();
                holder.effectView.setPlayState(false);
            }
        }
    }
}
