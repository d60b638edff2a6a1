package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.theme.NightTheme;
import media.player.video.musicplayer.R;
import skin.AdItemStyle;
import skin.SkinManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.layout_list_empty;
        }

        @Override
        protected boolean onInterceptCreate(Bundle savedInstanceState) {
            calls.add("intercept");
            return false;
        }

        @Override
        protected void initView(View view, Bundle savedInstanceState) {
            calls.add("initView");
            view.setTag("page");
            startLoad("songs");
        }

        @Override
        protected Object loadData(Object key) {
            return key + (Looper.myLooper() == Looper.getMainLooper() ? " on ui" : " on worker");
        }

        @Override
        protected void onDataLoaded(Object key, Object data) {
            calls.add(data + (Looper.myLooper() == Looper.getMainLooper() ? ", shown on ui" : ", shown on worker"));
        }

        @Override
        public boolean applySkin(AdItemStyle style, Object tag, View view) {
            if ("page".equals(tag)) {
                calls.add("skin " + style.getClass().getSimpleName());
            }
            return true;
        }
    }

    public static class Page extends BaseFragment<Screen> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.layout_list_empty;
        }

        @Override
        protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
            calls.add("onViewCreated");
            view.setTag("page");
            startLoad();
        }

        @Override
        protected Object loadData(Object key) {
            return Looper.myLooper() == Looper.getMainLooper() ? "on ui" : "on worker";
        }

        @Override
        protected void onDataLoaded(Object key, Object data) {
            calls.add("loaded " + data);
        }

        @Override
        public boolean applySkin(AdItemStyle style, Object tag, View view) {
            calls.add("skin " + style.getClass().getSimpleName());
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        java.lang.reflect.Field instance = SkinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void settle(List<String> calls, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !calls.contains(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void activityHooksRunInOrderLoadOffTheUiThreadAndReskinOnThemeChange() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        String first = "skin " + SkinManager.getInstance().getCurrentTheme().getClass().getSimpleName();
        settle(screen.calls, "songs on worker, shown on ui");
        assertEquals(List.of("intercept", "initView", first, "songs on worker, shown on ui"), screen.calls);

        Page page = new Page();
        screen.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        settle(page.calls, "loaded on worker");
        assertEquals(List.of("onViewCreated", first, "loaded on worker"), page.calls);

        SkinManager.getInstance().setCurrentTheme(new NightTheme());
        settle(screen.calls, "skin NightTheme");
        assertTrue(!first.equals("skin NightTheme"));
        assertTrue(screen.calls.contains("skin NightTheme"));
        assertTrue(page.calls.contains("skin NightTheme"));
    }
}
