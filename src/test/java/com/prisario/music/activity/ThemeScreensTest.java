/*
 * Robolectric tests cover the theme picker, the picture-theme flow and the first-run theme guide.
 * They run with native graphics so that bitmaps are really encoded and decoded. Before each test
 * the SkinManager singleton is cleared by reflection, so a theme applied in one test does not
 * carry into the next. Theme changes settle off the test thread. So the tests poll with await,
 * which sleeps and idles the main looper. They then compare the theme saved by a fresh
 * ThemeManager, the SkinManager's current theme and the selection marks in the list.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.BaseTheme;
import app.theme.BitmapTheme;
import app.theme.ThemeManager;

import com.prisario.crop.CropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.player.video.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import skin.SkinManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeScreensTest {

    @Before
    public void newSkinManager() throws Exception {
        // Setting the private static instance field to null means each test starts without the
        // SkinManager left behind by an earlier test.
        Field instance = SkinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls up to 300 times, 10 ms apart, which is about 3 s in all. On timeout it returns quietly
     * and leaves the failure to the assertions that follow.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // The real sleep lets background threads make progress, and idling the looper then
            // delivers whatever they posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView themeList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.theme_recycle_view);
        // The adapter fills in later, so the list is laid out only after it has rows.
        await(() -> list.getAdapter().getItemCount() > 0);
        // A fixed 4000×200 px measure and layout pass makes view holders exist; without it,
        // findViewHolderForAdapterPosition has nothing bound to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        return list;
    }

    @Test
    public void choosingAThemeAppliesAndSavesIt() throws Exception {
        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        RecyclerView list = themeList(activity);
        // Row 1 is the current (first preset) theme: only it is marked.
        View currentRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, currentRow.findViewById(R.id.theme_select).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.theme_select).getVisibility());

        // Adapter positions are one ahead of preset indexes, because row 0 is the picture entry:
        // position 4 maps to getThemes(false).get(3) and to theme_title_4.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        BaseTheme chosen = new ThemeManager().getThemes(false).get(3);
        // The choice is saved asynchronously, so a fresh ThemeManager is polled until it reports
        // the chosen theme.
        await(() -> chosen.equals(new ThemeManager().getTheme()));
        assertEquals(chosen, SkinManager.getInstance().getCurrentTheme());
        assertEquals(chosen, new ThemeManager().getTheme());
        assertEquals(activity.getString(R.string.theme_title_4), ((android.widget.TextView) activity.findViewById(R.id.theme_title)).getText().toString());

        // The chosen row is now the marked one and the old one takes taps again.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.theme_select).getVisibility());
        assertEquals(View.GONE, currentRow.findViewById(R.id.theme_select).getVisibility());
    }

    @Test
    public void pictureThemeFromACroppedImageIsSavedAndListed() throws Exception {
        // The picked image is a 600×300 solid-colour PNG in the cache dir. It is wider than the
        // screen, so the crop frame must use the full picture height.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(30, 90, 160));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityTheme themes = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        // Row 0 is the picture entry, and tapping it starts an ACTION_PICK request for a result.
        themeList(themes).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(themes);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Handing back a file URI as the pick result makes the screen start CropActivity next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity really runs with the intent the theme screen built, so its output file
        // and result intent are genuine.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropActivity.findViewById(R.id.crop_done).performClick();
        Intent cropped = shadowOf(cropActivity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // The frame keeps the screen's aspect ratio, cut from the full height of the wide picture.
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(com.prisario.crop.Crop.getOutput(cropped).getPath()).toPath());
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        float screen = (float) util.ScreenUtil.getScreenWidth(themes) / util.ScreenUtil.getScreenHeight(themes);
        // The width-to-height ratio of the saved crop must match the screen's within 0.02.
        assertEquals(screen, (float) saved.getWidth() / saved.getHeight(), 0.02f);
        // The colours are packed ints compared as numbers, so the check allows JPEG drift only up
        // to a difference of 0x030303 in the packed value.
        assertEquals(Color.rgb(30, 90, 160), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), 0x030303);

        // Returning the crop result makes the theme screen start the editor, which takes the
        // cropped image.
        shadow.receiveResult(crop, Activity.RESULT_OK, cropped);
        Intent edit = shadow.getNextStartedActivity();
        ActivityThemeEdit editor = Robolectric.buildActivity(ActivityThemeEdit.class, edit).setup().get();
        editor.findViewById(R.id.crop_image_save).performClick();
        // Saving finishes asynchronously, so the test waits until the saved list leads with a
        // BitmapTheme and the picker shows the expected row count.
        await(() -> new ThemeManager().getThemes(true).get(0) instanceof BitmapTheme
                && themes.findViewById(R.id.theme_recycle_view) != null
                && ((RecyclerView) themes.findViewById(R.id.theme_recycle_view)).getAdapter().getItemCount() == 21);
        List<BaseTheme> listed = new ThemeManager().getThemes(true);
        // The stored theme points at the cropped file itself.
        assertEquals(com.prisario.crop.Crop.getOutput(cropped).getPath(), ((BitmapTheme) listed.get(0)).getImagePath());
        assertEquals(21, ((RecyclerView) themes.findViewById(R.id.theme_recycle_view)).getAdapter().getItemCount());
        // The new theme reaches SkinManager as a separate step, so the test waits again before
        // comparing it.
        await(() -> SkinManager.getInstance().getCurrentTheme() instanceof BitmapTheme);
        assertEquals(listed.get(0), SkinManager.getInstance().getCurrentTheme());
    }

    @Test
    public void firstStartOpensTheThemeGuideOnce() throws Exception {
        testutil.MediaLibrary.install();
        // With the theme flag still at its starting value after install, MainActivity sends the
        // user to the guide and finishes instead of showing itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityThemeGuide.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The flag is cleared on that first start, which is what keeps the guide from opening
        // again.
        assertFalse(app.common.MusicPreferences.getInstance().isShowTheme());
    }

    @Test
    public void guideStartsWithTheTappedThumbnailsTheme() throws Exception {
        ActivityThemeGuide guide = Robolectric.buildActivity(ActivityThemeGuide.class).setup().get();
        RecyclerView thumbs = themeList(guide);
        // Only the selected thumbnail is ringed; a tap on another one selects its page.
        assertEquals(View.VISIBLE, thumbs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theme_select).getVisibility());
        // Unlike the picker, guide positions match preset indexes directly: thumbnail 2 maps to
        // getThemes(false).get(2).
        thumbs.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start button saves the selected theme and then opens MainActivity.
        guide.findViewById(R.id.theme_start).performClick();
        BaseTheme chosen = new ThemeManager().getThemes(false).get(2);
        await(() -> chosen.equals(new ThemeManager().getTheme()));
        assertEquals(chosen, new ThemeManager().getTheme());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
