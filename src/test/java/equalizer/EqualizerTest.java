/*
 * Exercises the equalizer screens under Robolectric: band sliders, presets and saved custom
 * presets, the bass, virtualizer and reverb controls, effect groups, the tempo dialog, and the tip
 * shown when the bands are touched while the equalizer is off. Each test starts with the
 * EffectSettings and EqualizerManager singletons dropped and a fresh ActivityEqualizer, so
 * settings come from storage rather than from objects left by an earlier test. The audio effect
 * objects are read out of EqualizerManager's private fields by name, so each check sees what
 * reached the platform effect, not just the widget.
 */
package equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SelectBox;

import data.PlaylistManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.MusicPreferences;
import app.equalizer.EqualizerManager;
import j4.EffectStore;
import media.player.video.musicplayer.R;
import music.dialog.TempoDialog;
import player.PlayerManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private ActivityEqualizer activity;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        // Runs before the activity is built, so the screen binds to new singletons.
        dropSingletons();
        activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
    }

    /**
     * Sets the static instance field of both classes to null through reflection; the next
     * getInstance call then builds a new object, as a restart would.
     */
    private static void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{EffectSettings.class, EqualizerManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T effect(String name) throws Exception {
        java.lang.reflect.Field field = EqualizerManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(EqualizerManager.getInstance());
    }

    /**
     * Depth-first search that returns the view itself or the first descendant of the given type,
     * or null when there is none; used to reach widgets inside dialogs that the tests look up
     * without ids.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Advances the main looper by 100 ms so posted and delayed work runs before the next check.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Taps the row at position in the ListView of the latest dialog, then runs the looper so the
     * choice takes effect.
     */
    private static void clickListRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Seek bar of the band shown in the given child row of the equalizer list.
     */
    private SeekBar band(int index) {
        RecyclerView recycler = activity.findViewById(R.id.equalizer_recycler);
        return recycler.getChildAt(index).findViewById(R.id.band_seek);
    }

    @Test
    public void switchAndBandLevelsReachTheEqualizerAndSurviveARestart() throws Exception {
        assertFalse(((Equalizer) effect("equalizer")).getEnabled());
        assertFalse(band(0).isEnabled());
        activity.findViewById(R.id.equalizer_toggle_switch).performClick();
        assertTrue(band(0).isEnabled());
        // Moving band 2 to 75 as a user change gives level 750; together with 0 giving -1500 in
        // the next test, the two checked pairs fit level = 30 × (progress − 50).
        band(2).setProgress(75, true);
        Equalizer equalizer = effect("equalizer");
        assertTrue(equalizer.getEnabled());
        assertEquals(750, equalizer.getBandLevel((short) 2));
        // A moved band turns the preset into an unsaved one: save icon, user-defined name.
        assertEquals(0, EffectSettings.getInstance().getEqualizerState().getPresetIndex());
        assertEquals("User defined", ((TextView) activity.findViewById(R.id.equalizer_effect_name)).getText().toString());

        // Simulated restart: new singletons and a new screen, which must rebuild their state from
        // what was stored.
        dropSingletons();
        activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        // The effects take the stored settings when a song is played.
        MediaLibrary.addSong(1, "Song", "Ann", "Sky", "/music/1.mp3", 200000);
        PlaylistManager.getInstance().scanMusic();
        List<Music> songs = PlaylistManager.getInstance().getMusicList(-1);
        // After playback starts, the switch, band 2's slider and its 750 level must all match the
        // settings saved before the restart.
        PlayerManager.getInstance().play(null, songs, songs.get(0), 2);
        assertTrue(((SelectBox) activity.findViewById(R.id.equalizer_toggle_switch)).isSelected());
        assertEquals(75, band(2).getProgress());
        assertEquals(750, ((Equalizer) effect("equalizer")).getBandLevel((short) 2));
    }

    @Test
    public void choosingAPresetAppliesItsLevelsAndACustomOneIsSavedUnderAFreeName() throws Exception {
        activity.findViewById(R.id.equalizer_effect_name).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 8, 8);
        // Item 8 of the preset popup is expected to be Rock, with band 0 at 500 and band 2 at
        // -100.
        assertEquals("Rock", ((TextView) activity.findViewById(R.id.equalizer_effect_name)).getText().toString());
        Equalizer equalizer = effect("equalizer");
        assertEquals(500, equalizer.getBandLevel((short) 0));
        assertEquals(-100, equalizer.getBandLevel((short) 2));
        // Slider rows update after a delay, so frame runs before band 1 is expected to show 60.
        frame();
        assertEquals(60, band(1).getProgress());

        // With Custom 1 already taken in the store, the save dialog must propose Custom 2, the
        // next free name.
        EffectStore.addEffect(new Effect(0, "Custom 1", new int[5]));
        // Band 0 at 0 gives level -1500, which the saved preset must keep.
        band(0).setProgress(0, true);
        activity.findViewById(R.id.equalizer_effect_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Custom 2", find(dialog.getWindow().getDecorView(), EditText.class).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The newly saved preset becomes the current one, at index 11.
        assertEquals(11, EffectSettings.getInstance().getEqualizerState().getPresetIndex());
        assertEquals(-1500, EffectStore.getEffect(11).getLevels()[0]);
        // Names stay unique.
        assertFalse(EffectStore.addEffect(new Effect(0, "Rock", new int[5])));
    }

    @Test
    public void bassVirtualizerAndReverbReachTheirEffects() throws Exception {
        RotateStepBar bass = activity.findViewById(R.id.equalizer_bass_rotate);
        bass.layout(0, 0, 100, 100);
        // Off, the knob does not turn.
        assertFalse(bass.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0)));
        // Turns bass on through its box, after which the same touch must move the knob.
        activity.findViewById(R.id.equalizer_bass_box).performClick();
        // Touched right of the centre: 90 of -135..135 degrees, 17 of 20 steps.
        bass.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Worked through: 90 degrees sits (90 + 135) / 270 = 0.833 of the way along, and 0.833 ×
        // 20 = 16.7, which rounds to 17.
        assertEquals(17, bass.getProgress());
        // (0, 100) is the bottom-left corner, past the -135 degree end, and progress is expected
        // at its minimum, 0.
        bass.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        assertEquals(0, bass.getProgress());
        // (50, 0) is straight up at 0 degrees, halfway along -135..135; the bass strength expected
        // below is 500, half of BassBoost's 0..1000 strength range.
        bass.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 0, 0));
        // Virtualizer value 10 is passed to the listener directly; its strength must reach 500
        // while the effect stays disabled, since its box was never turned on.
        activity.onRotateChanged(activity.findViewById(R.id.equalizer_virtual_rotate), 10);
        frame();
        assertTrue(((BassBoost) effect("bassBoost")).getEnabled());
        assertEquals(500, ((BassBoost) effect("bassBoost")).getRoundedStrength());
        assertFalse(((Virtualizer) effect("virtualizer")).getEnabled());
        assertEquals(500, ((Virtualizer) effect("virtualizer")).getRoundedStrength());

        activity.findViewById(R.id.equalizer_reverb_layout).performClick();
        // Row 5 of the reverb dialog must set PresetReverb preset 5, PRESET_LARGEHALL among the
        // platform constants, shown as Large hall.
        clickListRow(5);
        assertEquals(5, ((PresetReverb) effect("presetReverb")).getPreset());
        assertTrue(((PresetReverb) effect("presetReverb")).getEnabled());
        assertEquals("Large hall", ((TextView) activity.findViewById(R.id.equalizer_reverb)).getText().toString());
    }

    @Test
    public void anEffectGroupTurnsItsEffectsOnAndASecondTapOff() throws Exception {
        ActivityEffectGroup screen = Robolectric.buildActivity(ActivityEffectGroup.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.effect_group_recycle_view);
        // Row 4 is expected to be group id 3, which applies Rock, reverb preset 5 and the
        // virtualizer together.
        list.getChildAt(4).performClick();
        frame();
        assertEquals(3, EffectSettings.getInstance().getEffectGroup().getId());
        assertTrue(list.getChildAt(4).findViewById(R.id.effect_group_name).isSelected());
        assertEquals("Rock", EffectSettings.getInstance().getEqualizerState().getEffect().getName());
        assertEquals(5, ((PresetReverb) effect("presetReverb")).getPreset());
        assertTrue(((Virtualizer) effect("virtualizer")).getEnabled());
        // Tapping the selected group again clears it to id -1 and turns the virtualizer off.
        list.getChildAt(4).performClick();
        frame();
        assertEquals(-1, EffectSettings.getInstance().getEffectGroup().getId());
        assertFalse(list.getChildAt(4).findViewById(R.id.effect_group_name).isSelected());
        assertFalse(((Virtualizer) effect("virtualizer")).getEnabled());
    }

    @Test
    public void tempoDialogChangesSpeedAndPitchAndFollowsAReset() {
        TempoDialog dialog = TempoDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar speed = dialog.getView().findViewById(R.id.popup_seek_speed);
        SeekBar pitch = dialog.getView().findViewById(R.id.popup_seek_pitch);
        // Progress 10 is normal speed; the checked values fit 0.05 per step, so 15 gives 1 + 5 ×
        // 0.05 = 1.25, which must reach both the player and MusicPreferences.
        assertEquals(10, speed.getProgress());
        speed.setProgress(15, true);
        pitch.setProgress(15, true);
        assertEquals(1.25f, PlayerManager.getInstance().getSpeed(), 0.001f);
        assertEquals(1.25f, MusicPreferences.getInstance().getPlaySpeed(), 0.001f);
        // Pitch progress 15 is shown as +3 semitones, a ratio of 2^(3/12), about 1.189.
        assertEquals(Math.pow(2, 3 / 12.0), PlayerManager.getInstance().getPitch(), 0.001);
        assertEquals("Speed: 1.25 x", ((TextView) dialog.getView().findViewById(R.id.popup_text_speed)).getText().toString());
        assertEquals("Pitch: +3", ((TextView) dialog.getView().findViewById(R.id.popup_text_pitch)).getText().toString());
        // The speed reset returns speed to 1 and its slider to 10, but leaves pitch at 15.
        dialog.getView().findViewById(R.id.popup_refresh_speed).performClick();
        assertEquals(1f, PlayerManager.getInstance().getSpeed(), 0f);
        assertEquals(10, speed.getProgress());
        assertEquals(15, pitch.getProgress());
    }

    @Test
    public void aTapOnTheBandsWhileTheEqualizerIsOffShowsTheTip() {
        View bands = activity.findViewById(R.id.equalizer_recycler);
        int[] at = new int[2];
        bands.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up one pixel apart, near the band list's top-left corner and sent through
        // the activity, make a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 6, at[1] + 5, 0));
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Turn the equalizer on first", ((TextView) tip.getContentView()).getText().toString());
        // Tapping the tip turns the equalizer on.
        tip.getContentView().performClick();
        assertTrue(EffectSettings.getInstance().isEqualizerEnabled());
        tip.dismiss();
        // With the equalizer on, the same tap must open no new popup, so the latest popup is still
        // the old tip.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 6, at[1] + 5, 0));
        assertSame(tip, shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
