package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SearchView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.MusicPreferences;
import data.PlaylistManager;
import media.player.video.musicplayer.R;
import music.dialog.MusicInfoDialog;
import player.PlayerManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ActivitySearch activity;
    private RecyclerView list;
    private EditText query;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        MediaLibrary.addSong(1, "Rain", "Ann", "Sky", "/music/a/rain.mp3", 200000);
        MediaLibrary.addSong(2, "Sun", "Bob", "Sky", "/music/a/sun.mp3", 200000);
        MediaLibrary.addSong(3, "Moon", "Ann", "Night", "/music/b/moon.mp3", 200000);
        MediaLibrary.addSong(4, "Rainbow", "Cid", "Arc", "/music/b/rainbow.mp3", 200000);
        PlaylistManager.getInstance().scanMusic();
        activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        MediaLibrary.await(() -> {
            PlayQueueTest.idle();
            return list.getAdapter().getItemCount() > 0;
        });
        query = ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(1)).getEditText();
    }

    /** The rows' first line of text, laid out. */
    private List<String> rows() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            View row = list.getChildAt(i);
            texts[i] = ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.music_item_title))).getText().toString();
        }
        return Arrays.asList(texts);
    }

    private void tap(String text) {
        list.getChildAt(rows().indexOf(text)).performClick();
        PlayQueueTest.idle();
    }

    @Test
    public void typedQueryFindsSongsAlbumsAndArtists() {
        query.setText(" RAIN ");
        assertEquals(Arrays.asList("Tracks (2)", "Rain", "Rainbow"), rows());
        query.setText("ann");
        assertEquals(Arrays.asList("Tracks (2)", "Moon", "Rain", "Artists (1)", "Ann"), rows());
        query.setText("sky");
        assertEquals(Arrays.asList("Albums (1)", "Sky"), rows());
        tap("Sky");
        assertEquals(ActivityFolderMusic.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapPlaysTheDisplayedTracksOrAllOfThem() {
        tap("Moon");
        Music moon = PlayerManager.getInstance().getCurrentMusic();
        assertEquals("Moon", moon.getTitle());
        assertEquals(4, PlayerManager.getInstance().getQueueSize());
        tap("Tracks (4)");
        assertEquals(4, rows().indexOf("Albums (3)"));
        tap("Rain");
        assertEquals(3, PlayerManager.getInstance().getQueueSize());
        assertEquals("Rain", PlayerManager.getInstance().getCurrentMusic().getTitle());
        MusicPreferences.getInstance().putInt("queue_for_searching", 1);
        tap("Rainbow");
        assertEquals(4, PlayerManager.getInstance().getQueueSize());
    }

    @Test
    public void clickAddQueueOnlyQueuesTheTrack() {
        tap("Sun");
        MusicPreferences.getInstance().putBoolean("preference_click_add_queue", true);
        query.setText("moon");
        tap("Moon");
        assertEquals("Sun", PlayerManager.getInstance().getCurrentMusic().getTitle());
        assertEquals("Moon", PlayerManager.getInstance().getMusicList().get(PlayerManager.getInstance().getCurrentIndex() + 1).getTitle());
        assertTrue(activity.findViewById(android.R.id.content) instanceof ViewGroup);
    }

    @Test
    public void trackMenuHidesTheSong() {
        tap("Sun");
        list.getChildAt(rows().indexOf("Moon")).findViewById(R.id.music_item_menu).performClick();
        PlayQueueTest.idle();
        MusicInfoDialog dialog = (MusicInfoDialog) activity.getSupportFragmentManager().getFragments().get(1);
        PlayQueueTest.find(dialog.getView(), "Hide song").performClick();
        MediaLibrary.await(() -> {
            PlayQueueTest.idle();
            return PlayerManager.getInstance().getQueueSize() == 3;
        });
        assertEquals(3, PlayerManager.getInstance().getQueueSize());
        assertEquals(3, PlaylistManager.getInstance().getMusicList(-1).size());
    }
}
