/*
 * Drives the video screens end to end under Robolectric against a fake media library that setUp
 * fills with three clips: Holiday clip and Zoo in a Camera folder, Beach in a Movies folder. Tests
 * start real activities, wait with idle until a list reaches the expected size, then check
 * browsing and playback, the video tab's permission request and grouped style, search, deletion,
 * trimming and the pattern lock with its recovery question. The helpers dialog and start find the
 * fragment or activity that a step has just opened, so each step is checked where it lands.
 */
package com.prisario.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;
import com.prisario.video.activity.CutActivity;
import com.prisario.video.activity.EditActivity;
import com.prisario.video.activity.LockSettingActivity;
import com.prisario.video.activity.LockVerifyActivity;
import com.prisario.video.activity.QuestionActivity;
import com.prisario.video.activity.SearchActivity;
import com.prisario.video.activity.SettingActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.view.PatternLockView;
import com.prisario.video.view.RangeBar2;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import app.common.MusicPreferences;
import media.player.video.R;
import media.player.video.manager.LockManager;
import media.player.video.util.AppSettings;
import module.common.video.dialog.CutProgressDialog;
import module.common.video.dialog.CutResultDialog;
import module.common.video.dialog.DeleteDialog;
import module.common.video.util.VideoUtil;
import testutil.MediaLibrary;
import videolist.VideoGroupFragment;
import videolist.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Gives each test fresh folders for the clip files and deletes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File holiday;
    private File zoo;
    private File beach;

    @Before
    public void setUp() throws Exception {
        // Installs the fake media store before anything queries it, so the files made below are
        // registered in it as videos.
        MediaLibrary.install();
        File camera = tmp.newFolder("Camera");
        // Holiday clip gets id 1, a duration of 99000 ms and three bytes of content; the trim test
        // depends on that id, path and duration.
        holiday = MediaLibrary.addVideo(1, "Holiday clip", camera, 99000, new byte[]{1, 2, 3});
        zoo = MediaLibrary.addVideo(2, "Zoo", camera, 60000, new byte[]{4});
        beach = MediaLibrary.addVideo(3, "Beach", tmp.newFolder("Movies"), 30000, new byte[]{5});
    }

    /**
     * Lists load off the main thread, so this polls up to 200 times, sleeping 10 ms and running
     * the main looper each round, until the adapter holds count rows, which caps the wait at about
     * two seconds. Measuring and laying out afterwards creates the row views that getChildAt
     * reads, and the final assert fails the test if the count was never reached.
     */
    private static void idle(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, or fails naming the type, so tests can reach a dialog that a click has opened.
     */
    private static DialogFragment dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void listShowsTheVideosAndATapPlaysOne() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Fragment list = search.getSupportFragmentManager().findFragmentById(R.id.controller_container);
        RecyclerView recycler = list.getView().findViewById(R.id.video_recycler);
        idle(recycler, 3);
        // The tap is checked through the intent it starts: the list extra and the position extra
        // must together point at Holiday clip.
        recycler.getChildAt(1).performClick();

        Intent intent = shadowOf(search).getNextStartedActivity();
        List<Video> videos = intent.getParcelableArrayListExtra(VideoPlayActivity.EXTRA_VIDEOS);
        assertEquals("Holiday clip", videos.get(intent.getIntExtra(VideoPlayActivity.EXTRA_POSITION, -1)).getTitle());
        // The player is built from that same intent; it must be playing once the looper has run,
        // and play_pause must then stop it.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(player.isPlaying());
    }

    /**
     * Clears the main guide, guide and show-theme flags in MusicPreferences before building
     * MainActivity, which both tab tests then drive directly.
     */
    private static MainActivity startMain() {
        MusicPreferences.getInstance().setMainGuide(false);
        MusicPreferences.getInstance().setGuide(false);
        MusicPreferences.getInstance().setShowTheme(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void videoTabAsksForVideosAndSwitchesStyle() throws Exception {
        MainActivity main = startMain();
        // From API 33 the videos need their own permission, asked for at the first start.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.READ_MEDIA_VIDEO"));
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        // After tab 3 is selected, idling runs the fragment transaction, and the fragment tagged
        // tab_video is expected to exist.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment local = main.getSupportFragmentManager().findFragmentByTag("tab_video");
        Fragment child = local.getChildFragmentManager().findFragmentById(R.id.main_video_container);
        assertTrue(child instanceof VideoListFragment);
        idle(child.getView().findViewById(R.id.video_recycler), 3);
        // video_style swaps the child in main_video_container from the flat list to the grouped
        // one, so child is looked up again after the looper runs.
        child.getView().findViewById(R.id.video_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        child = local.getChildFragmentManager().findFragmentById(R.id.main_video_container);
        assertTrue(child instanceof VideoGroupFragment);
        // Grouped by folder: Movies (Beach) and Camera.
        idle(child.getView().findViewById(R.id.video_recycler), 2);
    }

    @Test
    public void videoPermissionIsAskedWithAudioGrantedAndReloadsTheVideoTab() throws Exception {
        // Only audio is granted, so the first start must still ask for the video permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        MainActivity main = startMain();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.READ_MEDIA_VIDEO"));
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment local = main.getSupportFragmentManager().findFragmentByTag("tab_video");
        RecyclerView list = local.getChildFragmentManager().findFragmentById(R.id.main_video_container).getView().findViewById(R.id.video_recycler);
        idle(list, 3);
        // A fourth clip is added to the Camera folder after the list has loaded; the list can show
        // it only by querying again, which the permission result below is expected to cause.
        MediaLibrary.addVideo(4, "Park", zoo.getParentFile(), 1000, new byte[]{6});
        // Request code 1 with both permissions granted, 0 being PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        idle(list, 4);
    }

    @Test
    public void searchFiltersByTitle() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView recycler = search.findViewById(R.id.recycler_view);
        idle(recycler, 3);
        ((EditText) search.findViewById(R.id.search_edit)).setText(" CLIP");
        // One match is expected for upper-case CLIP with a leading space, so the filter ignores
        // case; Holiday clip is the only title containing " clip".
        idle(recycler, 1);
        ((EditText) search.findViewById(R.id.search_edit)).setText("zzz");
        idle(recycler, 0);
        // With nothing matching, the empty view is expected to be visible.
        assertTrue(search.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void multiDeleteRemovesTheSelected() throws Exception {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        RecyclerView recycler = edit.findViewById(R.id.recycler_view);
        idle(recycler, 3);
        // Sorted by title: Beach, Holiday clip, Zoo.
        recycler.getChildAt(0).performClick();
        recycler.getChildAt(2).performClick();
        // Beach and Zoo are selected; edit_action opens DeleteDialog, and its positive button must
        // delete both files while Holiday clip stays.
        edit.findViewById(R.id.edit_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = dialog(edit, DeleteDialog.class);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(recycler, 1);
        assertFalse(beach.exists() || zoo.exists());
        assertTrue(holiday.exists());
        // select_all is expected to be off once the delete has finished.
        assertFalse(edit.findViewById(R.id.select_all).isSelected());
    }

    @Test
    public void aVideoRemovedElsewhereLeavesNoOtherRowSelected() throws Exception {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        RecyclerView recycler = edit.findViewById(R.id.recycler_view);
        idle(recycler, 3);
        // Selects row 1, which is Holiday clip in title order.
        recycler.getChildAt(1).performClick();
        // Beach, id 3, is deleted directly through the content resolver, and observers are
        // notified so the screen reloads.
        edit.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3), null, null);
        edit.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        idle(recycler, 2);
        // With Beach gone, Holiday clip moves to row 0 and Zoo to row 1; Zoo must not take over
        // the selection that row 1 held before.
        assertFalse(recycler.getChildAt(1).findViewById(R.id.item_check).isSelected());
    }

    @Test
    public void trimWritesTheChosenRange() throws Exception {
        byte[] samples = {9, 8, 7, 6};
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // The shadow extractor serves one video track of four sample bytes at Holiday clip's path;
        // the trim copies these out.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(holiday.getPath()), format, samples);
        // Matches the clip registered in setUp: id 1, same title, path and 99000 ms duration.
        Video video = new Video(1, "Holiday clip", holiday.getPath(), 99000, 3, 0, "Camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class).putExtra("key_video", video);
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RangeBar2) cut.findViewById(R.id.range_bar)).setThumbIndices(10, 60);
        // onCutNamed starts the trim with "part" as the output name; executePendingTransactions
        // makes the progress dialog present at once, so its arguments can be read.
        cut.onCutNamed("part");
        cut.getSupportFragmentManager().executePendingTransactions();
        DialogFragment progress = dialog(cut, CutProgressDialog.class);
        // Ticks 10..60 of 0..99 over 99 s: from 10 s, 50 s long, in microseconds.
        assertEquals(10_000_000L, progress.getArguments().getLong("startUs"));
        assertEquals(50_000_000L, progress.getArguments().getLong("durationUs"));
        // The output is written next to the source as part.mp4; the wait ends once it holds as
        // many bytes as there are samples, and its content must equal them.
        File clip = new File(holiday.getParentFile(), "part.mp4");
        MediaLibrary.await(() -> clip.length() == samples.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(samples, Files.readAllBytes(clip.toPath()));
        // Once the looper has run, a CutResultDialog must be present, otherwise dialog fails.
        dialog(cut, CutResultDialog.class);
        // Scaling 1920 by 1080 to a width of 1000 gives 1080 × 1000 / 1920 = 562.5, expected as
        // 563.
        assertArrayEquals(new int[]{1000, 563}, VideoUtil.fitSize(1920, 1080, 1000, 1000));
    }

    /**
     * Draws a pattern on a pad laid out at 300 by 300, a 3 by 3 grid of 100 px cells: dot d is
     * touched at column d % 3 and row d / 3, at the cell's centre, so dot 4 is at (150, 150). The
     * first dot starts with ACTION_DOWN, the others follow as moves, and an ACTION_UP at a fixed
     * point ends the gesture.
     */
    private static void draw(PatternLockView pad, int... dots) {
        pad.layout(0, 0, 300, 300);
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.onTouchEvent(MotionEvent.obtain(0, 0, action, dots[i] % 3 * 100 + 50, dots[i] / 3 * 100 + 50, 0));
        }
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 250, 0));
    }

    /**
     * Takes the last intent that from started for a result, checks that it targets type, and
     * builds and sets up that activity from it, so any extras it carries arrive as they would on a
     * device.
     */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void lockSetVerifyAndResetThroughTheQuestion() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        setting.findViewById(R.id.setting_lock_on).performClick();
        ActivityController<LockSettingActivity> setController = start(setting, LockSettingActivity.class);
        LockSettingActivity set = setController.get();
        PatternLockView pad = set.findViewById(R.id.lock_pattern);
        // The pattern is drawn twice, once to enter it and once to confirm it, before the screen
        // reports RESULT_OK and pattern lock turns on; straight after setting it, no lock is
        // required.
        draw(pad, 0, 1, 2, 4);
        draw(pad, 0, 1, 2, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(AppSettings.getInstance().isPatternLock());
        assertFalse(LockManager.getInstance().isLockRequired());

        setting.findViewById(R.id.setting_question).performClick();
        ActivityController<QuestionActivity> questionController = start(setting, QuestionActivity.class);
        QuestionActivity question = questionController.get();
        ((EditText) question.findViewById(R.id.question_edit)).setText("Pet?");
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Rex");
        // Confirming stores the question "Pet?" with the answer "Rex", which the recovery path
        // below relies on.
        question.findViewById(R.id.question_ok).performClick();

        // Lock mode 0: closing the last video screen locks again.
        setController.pause().stop().destroy();
        questionController.pause().stop().destroy();
        controller.pause().stop().destroy();
        assertTrue(LockManager.getInstance().isLockRequired());
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh SettingActivity now opens LockVerifyActivity first.
        LockVerifyActivity verify = start(setting, LockVerifyActivity.class).get();
        // Three dots, a prefix of the stored pattern, must be rejected and leave the screen open;
        // the full four-dot pattern then returns RESULT_OK.
        draw(verify.findViewById(R.id.lock_pattern), 0, 1, 2);
        assertFalse(verify.isFinishing());
        draw(verify.findViewById(R.id.lock_pattern), 0, 1, 2, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Clears the verified flag so the next verify screen asks again.
        LockManager.getInstance().setVerified(false);
        verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        verify.findViewById(R.id.lock_forgot).performClick();
        // The forgot link opens QuestionActivity for a result.
        question = start(verify, QuestionActivity.class).get();
        ((EditText) question.findViewById(R.id.answer_edit)).setText("cat");
        // A wrong answer leaves the lock required.
        question.findViewById(R.id.question_ok).performClick();
        assertTrue(LockManager.getInstance().isLockRequired());
        ((EditText) question.findViewById(R.id.answer_edit)).setText(" rex");
        // "Rex" was stored, so accepting " rex" shows the answer is compared ignoring case and
        // surrounding spaces; success clears the pattern to empty and drops the lock requirement.
        question.findViewById(R.id.question_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
        assertEquals("", AppSettings.getInstance().getPattern());
        assertFalse(LockManager.getInstance().isLockRequired());
    }
}
