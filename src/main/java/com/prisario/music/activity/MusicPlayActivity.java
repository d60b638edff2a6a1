/*
 * Shows the player's current song, play state and position, and sends button presses and seeks to
 * the PlayerManager singleton. initView fills the views once by calling onMusicChanged, setPlaying
 * and updateProgress itself, and from then on those same overrides are called on this activity
 * with new values. The pager pages and the overlays added by showOver are brought up to date
 * through refreshState, both when their views are created and on the next resume after
 * lyricChanged is set. While the seek bar is being dragged, the tracking flag stops player updates
 * from moving the thumb, and the seek happens only on release.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.ViewPager;

import app.common.MusicPreferences;
import app.fragment.EqualizerFragment;
import app.fragment.EqualizerFragment2;
import app.fragment.FullLyricFragment;
import app.fragment.LyricsGuideFragment;
import app.fragment.PlayMusicFragment;
import app.fragment.VisualizerFragment;
import app.player.MusicFormatter;
import audio.SpectrumHub;
import base.BaseFragment;
import media.player.video.musicplayer.R;
import player.PlayerManager;

/**
 * The now-playing screen: the playing song with its controls over a pager of the cover and
 * lyric page, the visualizer and the two equalizer pages; the full lyric and the lyric guide
 * show over it.
 */
public class MusicPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set when another screen chose a lyric file; the lyric views reload on resume.
     */
    public static boolean lyricChanged;
    private ViewPager pager;
    private TextView titleView;
    private TextView artistView;
    private TextView timeView;
    private TextView durationView;
    private SeekBar progressBar;
    private View playPauseView;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress leaves
     * the thumb where the finger put it but still writes the player's time into timeView.
     */
    private boolean tracking;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.music_play_title);
        artistView = view.findViewById(R.id.music_play_artist);
        timeView = view.findViewById(R.id.music_play_time);
        durationView = view.findViewById(R.id.music_play_duration);
        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        playPauseView = view.findViewById(R.id.music_play_play_pause);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.id.music_play_previous).setOnClickListener(this);
        view.findViewById(R.id.music_play_next).setOnClickListener(this);
        view.findViewById(R.id.music_play_back).setOnClickListener(this);
        // Each page starts from the player's song, play state and position.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View v, Bundle savedInstanceState) {
                // The callbacks are registered non-recursively, so only fragments of the
                // activity's own manager arrive here: the pager pages and the overlays from
                // showOver, not their child fragments.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment<?>) fragment).refreshState();
                }
            }
        }, false);
        pager = view.findViewById(R.id.fragment_content_pager);
        // With this behaviour only the page on screen is resumed and the others stay at most
        // started; getItem is only asked for a position that has no fragment yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Positions 1 to 3 are the visualizer and the two equalizer pages; position 0, and
                // any position not listed, gets the cover and lyric page.
                switch (position) {
                    case 1:
                        return VisualizerFragment.newInstance();
                    case 2:
                        return EqualizerFragment.newInstance();
                    case 3:
                        return EqualizerFragment2.newInstance();
                    default:
                        return PlayMusicFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Must equal the number of positions getItem builds, so the pager never asks for a
                // fifth page.
                return 4;
            }
        });
        PlayerManager playerManager = PlayerManager.getInstance();
        // Fills the header before any player callback arrives; onMusicChanged reads the song's
        // fields directly, so the player's current music must be an object and not null.
        onMusicChanged(playerManager.getCurrentMusic());
        setPlaying(playerManager.isPlaying());
        updateProgress(playerManager.getCurrentPosition());
        // The guide is shown only on a fresh start, because after recreation the back stack brings
        // the overlay back itself; the preference is cleared before showing, so the guide appears
        // only once.
        if (savedInstanceState == null && MusicPreferences.getInstance().isLrcGuide()) {
            MusicPreferences.getInstance().setLrcGuide(false);
            showOver(new LyricsGuideFragment());
        }
    }

    /**
     * The fragment goes into the overlay container above the pager and onto the back stack, so
     * Back removes the overlay before it closes the screen.
     */
    private void showOver(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.music_play_overlay, fragment).addToBackStack(null).commit();
    }

    public void onLyricViewClicked() {
        showOver(new FullLyricFragment());
    }

    /**
     * The visualizer captures the player's output, which needs the record-audio permission.
     */
    public void onVisualizerCreated() {
        // Request code 1; the answer lands in onRequestPermissionsResult, which does not look at
        // the code.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The spectrum source is restarted after every permission answer, whether the permission
        // was granted or refused.
        SpectrumHub.restart();
    }

    public void setPagerScrollable(boolean scrollable) {
        pager.setEnabled(scrollable);
    }

    /**
     * While a page is seeking, the pager is disabled through setPagerScrollable, and it is enabled
     * again when the seek ends.
     */
    public void setSeeking(boolean seeking) {
        setPagerScrollable(!seeking);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and is cleared before the refresh, so one lyric change reloads once;
        // fragments without a view are skipped here and refresh when their view is created.
        if (lyricChanged) {
            lyricChanged = false;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment && fragment.getView() != null) {
                    ((BaseFragment<?>) fragment).refreshState();
                }
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        durationView.setText(MusicFormatter.formatTime(music.getDuration()));
        // The bar's maximum is the duration, so progress and player positions use the same unit
        // that formatTime receives.
        progressBar.setMax(music.getDuration());
        // An empty song (id -1, duration 0) or a song with no known length disables the bar, so
        // the user cannot drag it.
        progressBar.setEnabled(music.canSeek());
    }

    @Override
    public void setPlaying(boolean playing) {
        playPauseView.setSelected(playing);
    }

    @Override
    public void updateProgress(int position) {
        // Example: the player reports 30000 while the user holds the thumb at 90000; the thumb
        // stays at 90000, and only timeView shows 30000.
        if (!tracking) {
            progressBar.setProgress(position);
        }
        timeView.setText(MusicFormatter.formatTime(position));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_play_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.music_play_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            case R.id.music_play_next:
                PlayerManager.getInstance().playNext();
                break;
            // Anything other than the three player buttons, which here means the back view, closes
            // the screen.
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from updateProgress also lands here with fromUser false; timeView is then
        // already set, so only drags rewrite it.
        if (fromUser) {
            timeView.setText(MusicFormatter.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // One seek, to the final thumb position, when the finger lifts; intermediate drag
        // positions are never sent to the player.
        PlayerManager.getInstance().seekTo(seekBar.getProgress());
    }
}
