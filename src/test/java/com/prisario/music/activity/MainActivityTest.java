package com.prisario.music.activity;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivity() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        app.common.MusicPreferences.getInstance().setShowTheme(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(MainActivity.class.getName(), name.intern());
        assertSame(activity.findViewById(media.player.video.musicplayer.R.id.drawer_layout), activity.getDrawerLayout());
    }
}
