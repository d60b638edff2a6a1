/*
 * Robolectric tests cover the scan, sleep-timer, drive-mode and home-screen widget screens, each
 * on a fake library of three songs registered before every test. playAll scans those songs into
 * the playlist and starts playing the first one, for tests that need something playing. The tests
 * work the screens through clicks and SeekBar changes and move the main looper clock on where
 * timers are involved. They check the shared PlayerManager, SleepTimerManager and MusicPreferences
 * singletons.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.MusicPreferences;
import app.player.SleepTimerManager;

import com.prisario.music.entity.Music;

import data.PlaylistManager;

import java.time.Duration;
import java.util.List;

import media.player.video.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.PlayerManager;
import testutil.MediaLibrary;
import widget.MusicWidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        for (int i = 1; i <= 3; i++) {
            // No files are written at these paths; the songs exist only as library entries.
            MediaLibrary.addSong(i, "Song " + i, "Ann", "Sky", "/music/" + i + ".mp3", 200000);
        }
    }

    /**
     * Scans the fake entries into the playlist, then plays the full list from its first song and
     * returns it in scanned order for index checks.
     */
    private static List<Music> playAll() {
        PlaylistManager.getInstance().scanMusic();
        List<Music> musics = PlaylistManager.getInstance().getMusicList(-1);
        PlayerManager.getInstance().play(null, musics, musics.get(0), 2);
        return musics;
    }

    @Test
    public void scanScreenFillsTheLibrary() throws Exception {
        // Both the newer audio permission and the older storage permission are granted, so the
        // scan goes ahead whichever one the running SDK checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScanMusicActivity activity = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.scan_result);
        // The scan reports back through the main looper, so each poll idles it before reading the
        // label for the final count of 3.
        MediaLibrary.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return result.getText().toString().startsWith("3");
        });
        assertEquals("3 songs in the library", result.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.scan_progress).getVisibility());
        assertEquals(3, PlaylistManager.getInstance().getMusicList(-1).size());
    }

    @Test
    public void sleepScreenStartsAndCancelsTheTimer() {
        ActivitySleep activity = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.sleep_minutes)).setProgress(9);
        assertEquals("10 minutes", ((TextView) activity.findViewById(R.id.sleep_minutes_text)).getText().toString());
        activity.findViewById(R.id.sleep_start).performClick();
        SleepTimerManager timer = SleepTimerManager.getInstance();
        assertEquals(0, timer.getState());
        // Ten minutes is 600000 ms, and the lower bound of 590000 allows up to 10 s to pass
        // between the start click and this read.
        assertTrue(timer.getRemainingTime() > 590000 && timer.getRemainingTime() <= 600000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A second screen opened while the timer runs shows the remaining time instead of the
        // minutes picker.
        ActivitySleep again = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        assertEquals("Stops in 10:00", ((TextView) again.findViewById(R.id.sleep_remaining)).getText().toString());
        again.findViewById(R.id.sleep_cancel).performClick();
        assertEquals(2, timer.getState());
        assertEquals(0, timer.getRemainingTime());
    }

    @Test
    public void sleepScreenSetsTheEndToStopAfterTheSong() {
        playAll();
        ActivitySleep activity = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        activity.findViewById(R.id.sleep_end_stop).performClick();
        activity.findViewById(R.id.sleep_after_play).performClick();
        ((SeekBar) activity.findViewById(R.id.sleep_minutes)).setProgress(0);
        activity.findViewById(R.id.sleep_start).performClick();
        // After 61 s the one-minute timer has expired, but the chosen end action still waits for
        // the song to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, SleepTimerManager.getInstance().getState());
        assertEquals(0, MusicPreferences.getInstance().getAfterTimerOperation());
        // A further 140 s of looper time runs before the test checks that playback has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(140));
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(2, SleepTimerManager.getInstance().getState());
    }

    @Test
    public void driveModeControlsPlayback() {
        List<Music> musics = playAll();
        ActivityDriveMode activity = Robolectric.buildActivity(ActivityDriveMode.class).setup().get();
        TextView title = activity.findViewById(R.id.drive_title);
        assertEquals("Song 1", title.getText().toString());
        activity.findViewById(R.id.drive_play_pause).performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        activity.findViewById(R.id.drive_next).performClick();
        assertEquals(musics.get(1), PlayerManager.getInstance().getCurrentMusic());
        // Skipping to the next song resumes playback even though it was paused just before.
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals("Song 2", title.getText().toString());
        activity.findViewById(R.id.drive_previous).performClick();
        assertEquals(musics.get(0), PlayerManager.getInstance().getCurrentMusic());
    }

    @Test
    public void widgetButtonsControlPlayback() {
        List<Music> musics = playAll();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Creating the widget inflates its layout and runs the provider, so the title shows the
        // song playlist already started.
        int id = shadowOf(manager).createWidget(MusicWidgetProvider.class, R.layout.widget_music);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals("Song 1", ((TextView) widget.findViewById(R.id.widget_music_title)).getText().toString());
        widget.findViewById(R.id.widget_play_pause).performClick();
        // Widget clicks are delivered as intents on the main looper, so each click is followed by
        // an idle before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerManager.getInstance().isPlaying());
        widget.findViewById(R.id.widget_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(musics.get(1), PlayerManager.getInstance().getCurrentMusic());
        // The view is fetched again so the assertion reads the widget as the provider last updated
        // it.
        widget = shadowOf(manager).getViewFor(id);
        assertEquals("Song 2", ((TextView) widget.findViewById(R.id.widget_music_title)).getText().toString());
        widget.findViewById(R.id.widget_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(musics.get(0), PlayerManager.getInstance().getCurrentMusic());
    }

    @Test
    public void widgetGalleryPinsTheWidgetOrShowsTheGuide() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        // An exact 1000×1000 px layout pass creates the list children, so child 0 exists to be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        // When pinning is supported, the tap requests a pin directly and no dialog fragment is
        // added.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        shadowOf(manager).setRequestPinAppWidgetSupported(false);
        // When pinning is not supported, the same tap shows the widget guide dialog instead.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof dialog.WidgetGuideDialog);
    }
}
