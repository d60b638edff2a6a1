package thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void aNewPostUnderTheSameKeyReplacesThePendingOne() {
        List<String> ran = new ArrayList<>();
        ThreadUtils.postDelayed("offset_" + 1, () -> ran.add("first"), 1500);
        ThreadUtils.postDelayed("other", () -> ran.add("other"), 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Built anew, as callers build their keys: equal text is the same key.
        ThreadUtils.postDelayed("offset_" + 1, () -> ran.add("second"), 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("other"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("other", "second"), ran);
    }

    @Test
    public void appContextFindsTheRunningApplication() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getInstance().getApplication());
    }
}
