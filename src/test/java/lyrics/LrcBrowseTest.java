/*
 * Drives the lyric file browser through a folder of real files. It enters a folder, filters by
 * extension, deletes a file through its long-press menu, steps back to the parent, and finally
 * picks a file as the lyric of the song passed in the intent. Each step reads the directory label
 * or the adapter's count left by the one before, so the steps must run in this order.
 */
package lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityLrcBrowse;
import com.prisario.music.activity.MusicPlayActivity;

import data.PlaylistManager;

import java.io.File;

import media.player.video.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class LrcBrowseTest {
    /**
     * Idles the main looper first so the RecyclerView lays out its rows, then matches on the title
     * text; it returns null when no laid-out row has that name.
     */
    private static View row(ActivityLrcBrowse activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.lrc_browser_item_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void browsingPicksAnLrcFileAsTheSongsLyric() throws Exception {
        // The browser opens at external storage, so this folder appears there as a row.
        File dir = new File(Environment.getExternalStorageDirectory(), "Lyrics");
        dir.mkdirs();
        File lrc = new File(dir, "one.lrc");
        lrc.createNewFile();
        new File(dir, "one.txt").createNewFile();
        new File(dir, "two.LRC").createNewFile();
        MediaLibrary.install();
        MediaLibrary.addSong(1, "One", "Ann", "Sky", "/music/1.mp3", 200000);
        PlaylistManager.getInstance().scanMusic();
        // The activity takes the song to change from this extra; the song comes from the scanned
        // library so its saved lyric path can be read back later.
        Intent intent = new Intent().putExtra("KEY_MUSIC", PlaylistManager.getInstance().getMusicList(-1).get(0));
        ActivityLrcBrowse activity = Robolectric.buildActivity(ActivityLrcBrowse.class, intent).setup().get();
        TextView dirText = activity.findViewById(R.id.lrc_browser_dir);
        row(activity, "Lyrics").performClick();
        assertEquals(dir.getPath(), dirText.getText().toString());
        // Only one.lrc and two.LRC are listed: the extension check ignores case, and the .txt file
        // is left out.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(null, row(activity, "one.txt"));
        row(activity, "two.LRC").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) LyricsTest.find(v -> v instanceof TextView && "Delete".equals(((TextView) v).getText().toString())).getParent()).performClick();
        assertFalse(new File(dir, "two.LRC").exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Back moves up to the parent folder instead of closing the activity.
        activity.onBackPressed();
        assertEquals(dir.getParent(), dirText.getText().toString());
        assertFalse(activity.isFinishing());
        row(activity, "Lyrics").performClick();
        row(activity, "one.lrc").performClick();
        assertTrue(activity.isFinishing());
        // Picking a file closes the browser and raises the flag read by the player screen.
        assertTrue(MusicPlayActivity.lyricChanged);
        // The lyric path reaches the library on a background thread, so the test polls before
        // checking it.
        MediaLibrary.await(() -> lrc.getPath().equals(PlaylistManager.getInstance().getMusicList(-1).get(0).getLyricPath()));
        assertEquals(lrc.getPath(), PlaylistManager.getInstance().getMusicList(-1).get(0).getLyricPath());
    }
}
