/*
 * Checks the player's navigation under three play modes, the saving and restoring of its queue,
 * and the sleep timer. setUp reinstalls the library with four songs, scans them, sets mode 1 and
 * starts the first song. Each test therefore begins with index 0 playing.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.common.MusicPreferences;
import app.mode.PlayModeHelper;
import app.player.SleepTimerManager;

import com.prisario.music.entity.Music;

import data.PlaylistManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private List<Music> musics;
    private PlayerManager player;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        for (int i = 1; i <= 4; i++) {
            MediaLibrary.addSong(i, "Song " + i, "Ann", "Sky", "/music/" + i + ".mp3", 200000);
        }
        PlaylistManager.getInstance().scanMusic();
        musics = PlaylistManager.getInstance().getMusicList(-1);
        player = PlayerManager.getInstance();
        player.setPlayMode(PlayModeHelper.getMode(1));
        player.play(null, musics, musics.get(0), 2);
    }

    @Test
    public void nextAndPreviousFollowThePlayMode() {
        assertTrue(player.isPlaying());
        player.playNext();
        assertEquals(musics.get(1), player.getCurrentMusic());
        // Two steps back from index 1 pass index 0 and wrap to the last song.
        player.playPrevious();
        player.playPrevious();
        assertEquals(musics.get(3), player.getCurrentMusic());
        player.setPlayMode(PlayModeHelper.getMode(2));
        // In mode 2 a finished song stays current, yet playNext still advances, wrapping from the
        // last song to the first.
        player.onCompletion(null);
        assertEquals(musics.get(3), player.getCurrentMusic());
        player.playNext();
        assertEquals(musics.get(0), player.getCurrentMusic());
        player.setPlayMode(PlayModeHelper.getMode(0));
        Set<Music> played = new HashSet<>();
        // In mode 0 each of the four completions must land on a different song, and the last one
        // back on the first.
        for (int i = 0; i < 4; i++) {
            player.onCompletion(null);
            played.add(player.getCurrentMusic());
        }
        assertEquals(4, played.size());
        assertEquals(musics.get(0), player.getCurrentMusic());
    }

    @Test
    public void queueAndPositionSurviveANewPlayer() throws Exception {
        player.playAt(null, 2);
        player.seekTo(1234);
        shadowOf(Looper.getMainLooper()).idle();
        player.pause();
        // The queue is written to list -9 on a background thread; waiting for its four songs
        // ensures the new player finds it.
        MediaLibrary.await(() -> PlaylistManager.getInstance().getMusicList(-9).size() == 4);
        // A second instance built directly restores the saved queue, current song and position,
        // and stays paused.
        PlayerManager restarted = new PlayerManager();
        assertEquals(musics, restarted.getMusicList());
        assertEquals(musics.get(2), restarted.getCurrentMusic());
        assertEquals(1234, restarted.getCurrentPosition());
        assertFalse(restarted.isPlaying());
    }

    @Test
    public void sleepTimerStopsPlayback() {
        MusicPreferences.getInstance().setAfterTimerOperation(0);
        // With after-timer operation 0 and a 3 s timer, playback continues at 2 s with the state
        // 0. At 4 s playback has stopped and the state is 2.
        SleepTimerManager.getInstance().start(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.isPlaying());
        assertEquals(0, SleepTimerManager.getInstance().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        assertEquals(2, SleepTimerManager.getInstance().getState());
    }
}
