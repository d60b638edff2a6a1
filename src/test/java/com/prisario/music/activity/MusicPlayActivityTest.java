/*
 * Robolectric tests drive the music play screen against a fake media library of three songs. They
 * check that its title, play/pause state, cover pager and lyric pages stay in step with the shared
 * PlayerManager singleton. setUp registers the songs, writes a two-line lyric file beside the
 * first one, scans them into the playlist and starts playing song 1 before the activity is built,
 * so the screen opens on a song that is already playing. Each test then clicks or drags views and
 * idles the main looper so that posted updates land before it asserts.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.viewpager.ViewPager;

import data.PlaylistManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.common.MusicPreferences;
import app.mode.PlayModeHelper;
import app.fragment.FullLyricFragment;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private List<Music> musics;
    private PlayerManager player;
    private MusicPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        for (int i = 1; i <= 3; i++) {
            MediaLibrary.addSong(i, "Song " + i, "Ann", "Sky", folder.getRoot() + "/" + i + ".mp3", 200000);
        }
        // The lyric lines are stamped at 0 s and 2 s, so the later seek to 2500 ms must land on
        // line index 1.
        Files.write(new File(folder.getRoot(), "1.lrc").toPath(), "[00:00.00]first\n[00:02.00]second".getBytes());
        PlaylistManager.getInstance().scanMusic();
        // Playback starts here, before the activity exists, so the screen has to read the current
        // song when it is created.
        musics = PlaylistManager.getInstance().getMusicList(-1);
        player = PlayerManager.getInstance();
        player.play(null, musics, musics.get(0), 2);
        MusicPreferences.getInstance().setLrcGuide(false);
        activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        // Runs pending main-thread work so that posted view updates finish before any test reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.music_play_title)).getText().toString();
    }

    @Test
    public void showsThePlayingSongAndItsControls() {
        View playPause = activity.findViewById(R.id.music_play_play_pause);
        assertEquals("Song 1", title());
        // The button's selected state mirrors playback, so a click must both pause the player and
        // clear the selection.
        assertTrue(playPause.isSelected());
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertFalse(playPause.isSelected());
        activity.findViewById(R.id.music_play_next).performClick();
        assertEquals(musics.get(1), player.getCurrentMusic());
        assertEquals("Song 2", title());
        activity.findViewById(R.id.music_play_previous).performClick();
        assertEquals("Song 1", title());
    }

    @Test
    public void swipingTheCoverChangesTheSong() {
        // The cover pager sits inside the flipper's first page, and its item index follows the
        // current song's place in the queue.
        ViewPager covers = activity.findViewById(R.id.music_play_flipper).findViewById(R.id.fragment_content_pager);
        assertEquals(0, covers.getCurrentItem());
        covers.beginFakeDrag();
        // A leftward drag of 80% of the pager width, for example -384 px on a 480 px pager, is
        // meant to commit to the next page rather than snap back.
        covers.fakeDragBy(-covers.getWidth() * 0.8f);
        covers.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(musics.get(1), player.getCurrentMusic());
        assertEquals("Song 2", title());
        assertEquals(1, covers.getCurrentItem());
    }

    @Test
    public void coversFollowTheShuffleOrderSetElsewhere() {
        ActivityController<MusicPlayActivity> controller = Robolectric.buildActivity(MusicPlayActivity.class).setup();
        activity = controller.get();
        // The play mode changes while this screen is paused, so on resume the screen must pick up
        // the new queue order without live updates.
        controller.pause();
        // Mode 0 is set again and again until the queue order differs from the scanned order,
        // because with three songs a random order matches the scanned one 1 time in 6.
        do {
            player.setPlayMode(PlayModeHelper.getMode(0));
        } while (player.getPlayQueue().getMusics().equals(musics));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager covers = activity.findViewById(R.id.music_play_flipper).findViewById(R.id.fragment_content_pager);
        covers.beginFakeDrag();
        covers.fakeDragBy(-covers.getWidth() * 0.8f);
        covers.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected song follows the shuffled queue; in scanned order, the next song would have
        // been musics.get(1).
        assertEquals(musics.get(2), player.getCurrentMusic());
    }

    @Test
    public void lyricPageFollowsPlaybackAndOpensFullLyric() {
        ViewFlipper flipper = activity.findViewById(R.id.music_play_flipper);
        LyricView lyricView = activity.findViewById(R.id.music_play_lrc);
        // Tapping the banner flips to the flipper's second child, the lyric page.
        activity.findViewById(R.id.music_play_lyric_banner).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(lyricView.hasLyric());
        player.seekTo(2500);
        assertEquals(1, lyricView.getCurrentLine());
        // Two quick taps on the lyric view open the full-lyric fragment in the overlay container.
        lyricView.performClick();
        lyricView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.music_play_overlay) instanceof FullLyricFragment);
        activity.findViewById(R.id.full_lyric_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.music_play_overlay));
        // A single tap only takes effect after looper time passes, so the clock moves on one
        // second before the test checks that the flipper is back on the cover page.
        lyricView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, flipper.getDisplayedChild());
    }
}
