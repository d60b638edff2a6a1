/*
 * Runs the mini player bar: a looping pager of songs showing cover, title and artist, a play/pause
 * button, a progress bar, and a main_next button that opens the queue screen. refreshData rebuilds
 * musicList from the play queue when it is enabled, otherwise from the player's list, and pads the
 * list so the pager has a usable page count. syncPagerPosition then jumps to the current song.
 * Player callbacks and bus events keep the bar in step. A page the user swipes to is mapped back
 * to an index in the player's list and played. The inner adapter and holder read musicList and
 * swipeChangeSongs straight from the fragment.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.ViewPagerAdapter;
import com.prisario.music.view.viewpager.ViewPagerAdapter.PagerHolder;
import com.lb.library.AndroidUtil;

import app.player.MusicFormatter;
import player.PlayerManager;

import util.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

import event.PlayListChangedEvent;
import event.SwipeChangedEvent;

import media.player.video.musicplayer.R;

import image.ImageLoader;
import skin.AdItemStyle;
import skin.SkinManager;
import base.BaseFragment;
import app.common.ClickUtil;
import app.common.MusicPreferences;

public class MainControlFragment extends BaseFragment implements View.OnClickListener,
        LoopViewPager.OnPageChangeListener {

    private LoopViewPager pager;
    private PlayerPagerAdapter pagerAdapter;
    /**
     * Cleared and refilled in place, and the adapter reads it directly. It may hold repeated or
     * placeholder entries, so its positions can differ from the player's list.
     */
    private final List<Music> musicList = new ArrayList<>();
    private ImageView playPauseButton;
    private SeekBar progressBar;
    /**
     * The last non-null song from onMusicChanged, or the player's song at view creation.
     * syncPagerPosition uses it to correct the pager position.
     */
    private Music currentMusic;
    /**
     * Cached queue state, so onQueueChanged rebuilds only when the queue is really switched on or
     * off.
     */
    private boolean queueEnabled;
    /**
     * Set from the "swipe_change_songs" preference (default true) and from SwipeChangedEvent. It
     * enables pager swiping and feeds canLoop.
     */
    private boolean swipeChangeSongs;

    public static MainControlFragment newInstance() {
        return new MainControlFragment();
    }

    /**
     * Starts from the player's index. If that slot holds a different song, it falls back to the
     * first slot equal to currentMusic. Example: index 3 holds another song and currentMusic sits
     * at 1, so the pager moves to 1. The jump is not animated.
     */
    private void syncPagerPosition() {
        int position = PlayerManager.getInstance().getCurrentIndex();
        if (position >= 0 && position < musicList.size() && !musicList.get(position).equals(currentMusic)) {
            position = musicList.indexOf(currentMusic);
        }
        pager.setCurrentItem(position, false);
    }

    @Override
    public void setPlaying(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof PlayListChangedEvent) {
            refreshData();
        } else if (event instanceof SwipeChangedEvent) {
            boolean enabled = ((SwipeChangedEvent) event).isEnabled();
            swipeChangeSongs = enabled;
            if (pager != null) {
                pager.setEnabled(enabled);
                pagerAdapter.refreshArtists();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        boolean enabled = PlayerManager.getInstance().getPlayQueue().isEnabled();
        if (queueEnabled != enabled) {
            queueEnabled = enabled;
            refreshData();
        }
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public void onMusicChanged(Music currentMusic) {
        // A null song is ignored and the last one is kept.
        if (currentMusic == null) {
            return;
        }
        this.currentMusic = currentMusic;
        // Progress values from updateProgress are then measured against this song's duration.
        progressBar.setMax(currentMusic.getDuration());
        syncPagerPosition();
        // Every live page is rebound to its slot, so its artist line or sliding hint follows the
        // current canLoop result.
        for (PagerHolder holder : pagerAdapter.getHolders()) {
            PlayerPageHolder pageHolder = (PlayerPageHolder) holder;
            pageHolder.bind(musicList.get(pageHolder.getPosition()), pagerAdapter.canLoop());
        }
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        swipeChangeSongs = MusicPreferences.getInstance().getBoolean("swipe_change_songs",
                true);
        currentMusic = PlayerManager.getInstance().getCurrentMusic();
        // Read before refreshData below, which picks queue or list by this flag.
        queueEnabled = PlayerManager.getInstance().getPlayQueue().isEnabled();
        pager = (LoopViewPager) view.findViewById(R.id.main_control_pager);
        pagerAdapter = new PlayerPagerAdapter(inflater);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(swipeChangeSongs);
        view.findViewById(R.id.main_next).setOnClickListener(this);
        playPauseButton = (ImageView) view.findViewById(R.id.main_play_pause);
        playPauseButton.setOnClickListener(this);
        progressBar = (SeekBar) view.findViewById(R.id.main_music_progress);
        setPlaying(PlayerManager.getInstance().isPlaying());
        // The adapter exists by now, so this call also syncs the pager and the progress.
        refreshData();
    }

    @Override
    public void refreshData() {
        PlayerManager playerManager = PlayerManager.getInstance();
        List<Music> list = playerManager.getMusicList();
        musicList.clear();
        // The queue's songs when the queue is on, otherwise the player's list.
        List<Music> arrayList = queueEnabled ? playerManager.getPlayQueue().getMusics() : list;
        musicList.addAll(arrayList);
        // An empty source gets one placeholder page. One song stays a single page, so canLoop is
        // false and its artist shows. Two songs [A,B] become [A,B,A,B].
        if (musicList.isEmpty()) {
            musicList.add(Music.createEmpty());
        } else if (musicList.size() == 2) {
            // Repeat both items so the looping pager has four pages
            for (int i = 0; i < 2; i++) {
                musicList.add(musicList.get(i));
            }
        }
        // Before onViewCreated builds the adapter, only the list is rebuilt.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            syncPagerPosition();
            updateProgress(playerManager.getCurrentPosition());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only for a user selection: the first one turns the sliding hint off and saves that.
        // The song is found by value in getMusicList(), so repeated copies map to one song.
        if (fromUser) {
            if (pagerAdapter.loopEnabled) {
                MusicPreferences.getInstance().setSlidingSwitch(false);
                pagerAdapter.setLoopEnabled(false);
            }
            PlayerManager.getInstance().playAt(null, MusicFormatter.indexOf(PlayerManager.getInstance().getMusicList(), musicList.get(position)));
        }
    }


    @Override
    public boolean applySkin(AdItemStyle adItemStyle, Object tag, View view) {
        // The "seekBar" tag gets a progress drawable built from a track colour chosen by the
        // theme's dark flag and the accent colour. It returns true to mark the view as handled;
        // other tags go to the base class.
        if ("seekBar".equals(tag)) {
            ((SeekBar) view).setProgressDrawable(DrawableFactory.createProgressDrawable(adItemStyle.isDark() ? 218103808 : 452984831, adItemStyle.getAccentColor(), 4));
            return true;
        }
        return super.applySkin(adItemStyle, tag, view);
    }

    @Override
    public void onThemeChanged(AdItemStyle adItemStyle) {
        super.onThemeChanged(adItemStyle);
        // After notifying the adapter, the theme is reapplied to both live and cached pages, since
        // each page was themed when it was created. Null entries are skipped.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            for (PagerHolder holder : pagerAdapter.getHolders()) {
                if (holder != null) {
                    SkinManager.getInstance().applyTheme(holder.view, adItemStyle, null);
                }
            }
            for (PagerHolder holder : pagerAdapter.getCachedHolders()) {
                if (holder != null) {
                    SkinManager.getInstance().applyTheme(holder.view, adItemStyle, null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other id do nothing.
        switch (view.getId()) {
            case R.id.main_next:
                ActivityMusicQueue.start(activity);
                return;
            case R.id.main_play_pause:
                PlayerManager.getInstance().playPause();
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the pages and the progress from the player's current state each time the
        // fragment resumes.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }

    /**
     * Tapping a page opens MusicPlayActivity. The view is registered with SkinManager when the
     * holder is created.
     */
    private class PlayerPageHolder extends PagerHolder implements View.OnClickListener {
        /**
         * The song last bound. isItemChanged compares it by value, and updateArtist falls back on
         * it.
         */
        Music music;

        ImageView albumView;

        MarqueeTextView titleView;

        MarqueeTextView artistView;

        @Override
        public void onClick(View view) {
            if (!ClickUtil.isValidClick()) {
                return;
            }
            // Rejected taps are dropped. A valid tap on any page opens the full player.
            AndroidUtil.start(MainControlFragment.this.activity, MusicPlayActivity.class);
        }

        PlayerPageHolder(View view) {
            super(view);
            albumView = (ImageView) view.findViewById(R.id.item_main_control_album);
            titleView = (MarqueeTextView) view.findViewById(R.id.item_main_control_title);
            artistView = (MarqueeTextView) view.findViewById(R.id.item_main_control_artist);
            titleView.setHorizontalScrollable(false);
            artistView.setHorizontalScrollable(false);
            view.setOnClickListener(this);
            SkinManager.getInstance().applySkin(view);
        }

        /**
         * While looping is possible, the artist line shows the sliding hint instead of the artist.
         */
        void bind(Music music, boolean canLoop) {
            this.music = music;
            ImageLoader.loadCover(this.albumView, music);
            this.titleView.setText(music.getTitle());
            if (canLoop) {
                this.artistView.setText(R.string.sliding_to_swtich);
            } else {
                this.artistView.setText(music.getArtist());
            }
        }

        /**
         * With no song bound yet, it shows the literal "Artist".
         */
        void updateArtist(boolean canLoop) {
            if (canLoop) {
                this.artistView.setText(R.string.sliding_to_swtich);
                return;
            }
            MarqueeTextView marqueeTextView = this.artistView;
            Music music = this.music;
            marqueeTextView.setText(music != null ? music.getArtist() : "Artist");
        }
    }

    /**
     * loopEnabled starts from the sliding-switch preference. onPageSelected turns it off, and
     * saves that, on the first page the user chooses.
     */
    private class PlayerPagerAdapter extends ViewPagerAdapter {
        private boolean loopEnabled;
        private LayoutInflater inflater;

        PlayerPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            loopEnabled = MusicPreferences.getInstance().isSlidingSwitch();
        }

        /**
         * All three must hold: the loop flag is on, swiping is allowed, and there is more than one
         * page. A lone placeholder or single song therefore never shows the hint.
         */
        private boolean canLoop() {
            return loopEnabled && MainControlFragment.this.swipeChangeSongs && getCount() > 1;
        }

        public void setLoopEnabled(boolean enable) {
            loopEnabled = enable;
            refreshArtists();
        }


        @Override

        public int getCount() {
            return musicList.size();
        }

        @Override

        public boolean isItemChanged(PagerHolder holder) {
            PlayerPageHolder pageHolder = (PlayerPageHolder) holder;
            Music music = musicList.get(holder.getPosition());
            return !music.equals(pageHolder.music);
        }

        @Override

        public void onBindHolder(PagerHolder holder) {
            Music music = musicList.get(holder.getPosition());
            ((PlayerPageHolder) holder).bind(music, canLoop());
        }

        @Override

        public PagerHolder onCreateHolder(int position) {
            return new PlayerPageHolder(inflater.inflate(R.layout.fragment_main_control_pager_item, null));
        }

        /**
         * Refreshes only the artist line of each live page, leaving covers and titles as they are.
         */
        public void refreshArtists() {
            for (PagerHolder pagerHolder : getHolders()) {
                ((PlayerPageHolder) pagerHolder).updateArtist(canLoop());
            }
        }
    }

}
