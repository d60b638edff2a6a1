package lyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import data.PlaylistManager;

import java.time.Duration;
import java.util.List;

import media.player.video.musicplayer.R;
import music.dialog.LyricAdjustDialog;
import player.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.layout_list_empty;
        }
    }

    private List<Music> musics;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        MediaLibrary.addSong(1, "One", "Ann", "Sky", "/music/1.mp3", 200000);
        PlaylistManager.getInstance().scanMusic();
        musics = PlaylistManager.getInstance().getMusicList(-1);
    }

    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private View showAdjustDialog() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LyricAdjustDialog dialog = LyricAdjustDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void offsetDialogShiftsTheLyricAndSavesTheLastOffset() {
        PlayerManager.getInstance().play(null, musics, musics.get(0), 2);
        View view = showAdjustDialog();
        TextView title = view.findViewById(R.id.lyric_adjust_title);
        assertEquals("Lyric timing : normal", title.getText().toString());
        press(view.findViewById(R.id.lrc_time_forward));
        press(view.findViewById(R.id.lrc_time_forward));
        press(view.findViewById(R.id.lrc_time_back));
        assertEquals("Lyric timing : +0.1s", title.getText().toString());
        for (int i = 0; i < 3; i++) {
            press(view.findViewById(R.id.lrc_time_back));
        }
        assertEquals("Lyric timing : -0.2s", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(-200, PlaylistManager.getInstance().getMusicList(-1).get(0).getOffset());
        view.findViewById(R.id.lrc_time_undo).performClick();
        assertEquals(0, PlayerManager.getInstance().getCurrentMusic().getOffset());
        assertEquals("Lyric timing : normal", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(0, PlaylistManager.getInstance().getMusicList(-1).get(0).getOffset());
    }

    @Test
    public void offsetNeedsAPlayingSong() {
        View view = showAdjustDialog();
        press(view.findViewById(R.id.lrc_time_forward));
        assertEquals("No song is playing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayerManager.getInstance().getCurrentMusic().getOffset());
    }
}
