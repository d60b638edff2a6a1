/*
 * Checks how themes are stored and drawn, under Robolectric. Each test begins with a fresh
 * SkinManager because the @Before step clears its static singleton by reflection. A new
 * ThemeManager is created for every read, so a matching read shows that the value was saved rather
 * than only held in one object. The tests cover saving and restoring a chosen theme, painting
 * views by their tags, the accent-colour override, dark mode, and a picture theme's blur and
 * shade.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import skin.SkinManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newSkinManager() throws Exception {
        // Clearing the static instance field makes the next getInstance build a new manager, so
        // state from an earlier test does not carry over.
        Field instance = SkinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void changedThemeIsSavedRestoredAndPaintsTaggedViews() throws Exception {
        BaseTheme chosen = new ThemeManager().getThemes(false).get(3);
        SkinManager.getInstance().setCurrentTheme(chosen);
        // The saved theme is not visible at once. The loop polls up to 200 times, 10 ms apart
        // (about 2 s), idling the main looper each time, until a new ThemeManager reads the chosen
        // theme back.
        for (int i = 0; i < 200 && !chosen.equals(new ThemeManager().getTheme()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BaseTheme restored = (BaseTheme) new ThemeManager().getTheme();
        assertEquals(chosen, restored);
        assertEquals(chosen.getThemeColor(), restored.getThemeColor());

        FrameLayout root = new FrameLayout(context);
        // Tags decide how applyTheme paints a view: the root tagged activityBackgroundColor gets a
        // GradientDrawable background, and the child tagged themeColor takes the theme colour as
        // its text colour.
        root.setTag("activityBackgroundColor");
        TextView title = new TextView(context);
        title.setTag("themeColor");
        root.addView(title);
        SkinManager.getInstance().applyTheme(root, restored, null);
        assertEquals(restored.getThemeColor(), title.getCurrentTextColor());
        assertTrue(root.getBackground() instanceof GradientDrawable);

        // The accent override recolours every listed theme.
        new ThemeManager().setAccentColor(ThemeManager.presetAccentColors[4]);
        // After the accent is set to preset 4, the first listed theme reports that preset as its
        // theme colour.
        assertEquals(ThemeManager.presetAccentColors[4], new ThemeManager().getThemes(false).get(0).getThemeColor());
    }

    @Test
    public void darkModeGivesNightThemeUntilTurnedOff() {
        ThemeManager provider = new ThemeManager();
        BaseTheme chosen = provider.getThemes(false).get(5);
        // The saved choice outlasts dark mode: while dark mode is on, getTheme returns a
        // NightTheme, and once it is off the saved theme comes back.
        provider.saveTheme(chosen);
        provider.setDarkMode(true);
        assertTrue(new ThemeManager().getTheme() instanceof NightTheme);
        provider.setDarkMode(false);
        assertEquals(chosen, new ThemeManager().getTheme());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThemeIsBlurredAndShaded() throws Exception {
        // A 200x100 picture, black on its left half (x 0 to 99) and white on the right, gives a
        // sharp edge at the centre.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(source).drawRect(0, 0, 100, 100, black);
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapTheme theme = new BitmapTheme();
        theme.setImagePath(file.getPath());
        theme.setSampleSize(10);
        // The program loads a picture theme off the UI thread.
        java.util.concurrent.FutureTask<Boolean> load = new java.util.concurrent.FutureTask<>(() -> theme.loadBitmap(context));
        new Thread(load).start();
        assertTrue(load.get());

        // The black and white halves meet in the middle; the blur greys both sides of the edge.
        Bitmap bitmap = theme.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Pixels 8 to either side of the centre are sampled. Without blur the right would read 255
        // and the left 0, so right below 235 and left above 20 show that the edge was smeared.
        int right = Color.red(bitmap.getPixel(w / 2 + 8, h / 2));
        int left = Color.red(bitmap.getPixel(w / 2 - 8, h / 2));
        assertTrue(left + " " + right, right < 235 && left > 20);

        // The background is the picture under the 0x33000000 shadow: white becomes 0xCC.
        Drawable background = theme.createDrawable();
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, w, h);
        background.draw(new Canvas(shot));
        // A 0x33 black layer over white leaves 255 × (255 − 51) / 255 = 204 = 0xCC in each
        // channel. Black stays 0, and a tolerance of 2 allows for rounding.
        assertEquals(0xCC, Color.red(shot.getPixel(w - 1, h / 2)), 2);
        assertEquals(0, Color.red(shot.getPixel(0, h / 2)), 2);
    }
}
