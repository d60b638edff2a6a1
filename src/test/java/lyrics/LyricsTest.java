/*
 * Covers the lyric timing dialog and the status-bar lyric settings screen. setUp rebuilds the
 * library with one song before each test. The dialog tests host LyricAdjustDialog in a bare
 * activity, press its buttons with raw touch events and advance the main looper's clock to reach
 * delayed saves. The find helpers search the newest dialog's view tree and are also used by the
 * browser test in this package. The status-bar test clears LyricManager's singleton, then walks
 * the overlay-permission round trip, the style options it unlocks and the config they persist.
 */
package lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.view.SeekBar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import data.PlaylistManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import media.player.video.musicplayer.R;
import app.lyric.LyricConfig;
import lyric.LyricManager;
import music.dialog.LyricAdjustDialog;
import player.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    /**
     * A minimal activity with an empty list layout, used only to give the dialog a fragment
     * manager and a window.
     */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.layout_list_empty;
        }
    }

    private List<Music> musics;

    @Before
    public void setUp() throws Exception {
        // Resets the program's singletons and the event bus before the song is added, so the scan
        // below sees only this one song.
        MediaLibrary.install();
        MediaLibrary.addSong(1, "One", "Ann", "Sky", "/music/1.mp3", 200000);
        PlaylistManager.getInstance().scanMusic();
        musics = PlaylistManager.getInstance().getMusicList(-1);
    }

    /**
     * Sends a down and then an up at the same instant, so the buttons get real touches rather than
     * performClick.
     */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private View showAdjustDialog() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LyricAdjustDialog dialog = LyricAdjustDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), null);
        // Showing a dialog fragment only posts a transaction; idling commits it, so getView
        // returns the built view.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void offsetDialogShiftsTheLyricAndSavesTheLastOffset() {
        // The dialog changes the offset of the current song, so a song must be playing.
        PlayerManager.getInstance().play(null, musics, musics.get(0), 2);
        View view = showAdjustDialog();
        TextView title = view.findViewById(R.id.lyric_adjust_title);
        assertEquals("Lyric timing : normal", title.getText().toString());
        press(view.findViewById(R.id.lrc_time_forward));
        press(view.findViewById(R.id.lrc_time_forward));
        press(view.findViewById(R.id.lrc_time_back));
        // Each press moves the offset by 100 ms: two forward and one back leave +100, shown as
        // +0.1s.
        assertEquals("Lyric timing : +0.1s", title.getText().toString());
        for (int i = 0; i < 3; i++) {
            press(view.findViewById(R.id.lrc_time_back));
        }
        // Three more back presses take the offset from +100 to -200 ms.
        assertEquals("Lyric timing : -0.2s", title.getText().toString());
        // The offset reaches the library only after a delay; 1.6 s of looper time lets that save
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(-200, PlaylistManager.getInstance().getMusicList(-1).get(0).getOffset());
        // Undo sets the playing song's offset back to zero at once, and the zero is saved after
        // the same delay.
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

    /**
     * Idles first so a dialog opened by the last click is showing, then searches that dialog's
     * window.
     */
    static View find(Predicate<View> test) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), test);
    }

    /**
     * Depth-first: it checks a view before its children and stops at the first match; a view that
     * is not a group has no children to visit.
     */
    private static View find(View view, Predicate<View> test) {
        View found = test.test(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), test);
        }
        return found;
    }

    @Test
    public void statusBarLyricsAskForTheOverlayThenSaveAndFloat() throws Exception {
        // LyricManager is not among the singletons MediaLibrary.install clears, so it is reset
        // here to start from a fresh config.
        Field instance = LyricManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityController<ActivityStatusBarLyrics> controller = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup();
        ActivityStatusBarLyrics activity = controller.get();
        View styleGroup = activity.findViewById(R.id.preference_sbar_lyric_container_2);
        assertEquals(View.GONE, styleGroup.getVisibility());
        activity.findViewById(R.id.preference_sbar_lyric_enable).performClick();
        // Without overlay permission, enabling opens the system permission screen and leaves the
        // config disabled.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(LyricManager.getInstance().getConfig().isEnabled());
        ShadowSettings.setCanDrawOverlays(true);
        // The stop-and-resume cycle stands in for returning from that screen; with permission now
        // granted, the lyric floats and the style options show.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, styleGroup.getVisibility());
        assertTrue(floatingLyric());
        activity.findViewById(R.id.preference_sbar_lyric_content).performClick();
        ((ListView) find(v -> v instanceof ListView)).performItemClick(null, 0, 0);
        assertEquals("Song title", ((TextView) activity.findViewById(R.id.preference_sbar_lyric_content)
                .findViewById(R.id.preference_item_tips)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.sbar_lyric_x_seek)).setProgress(30, true);
        // A fresh config loaded from storage proves the choices were saved and not only held in
        // memory: the first content entry is stored as type 1, and 30 on the X bar as 0.3.
        LyricConfig saved = new LyricConfig();
        saved.load();
        assertTrue(saved.isEnabled());
        assertEquals(1, saved.getContentType());
        assertEquals(0.3f, saved.getX(), 0.001f);
        activity.findViewById(R.id.preference_sbar_lyric_enable).performClick();
        assertFalse(floatingLyric());
        assertEquals(View.GONE, styleGroup.getVisibility());
    }

    /**
     * The floating lyric is a TextView added through the window manager, so finding one in the
     * shadow's view list shows it is on screen.
     */
    private static boolean floatingLyric() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream().anyMatch(v -> v instanceof TextView);
    }
}
