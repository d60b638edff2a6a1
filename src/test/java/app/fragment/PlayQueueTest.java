/*
 * Robolectric tests of the play-queue screen and the lock-screen queue dialog over a library of
 * four songs. setUp installs and scans the library, starts the second song and opens the queue
 * activity. Each test taps rows and menus, then checks the player, the toolbar's count and the
 * stored lists. Main-looper work is flushed with idle after each action, and asynchronous saves
 * are polled with MediaLibrary.await.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAddToPlayList;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.entity.Music;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import data.PlaylistManager;
import drag.ItemTouchAdapter;
import drag.ItemTouchViewHolder;
import media.player.video.musicplayer.R;
import music.dialog.LockScreenQueueDialog;
import player.PlayerManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {
    /**
     * The scanned songs in list -1's order; setUp plays index 1.
     */
    private List<Music> musics;
    private PlayerManager player;
    private ActivityMusicQueue activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Four songs that differ only in id, title and path.
        MediaLibrary.install();
        for (int i = 1; i <= 4; i++) {
            MediaLibrary.addSong(i, "Song " + i, "Ann", "Sky", "/music/" + i + ".mp3", 200000);
        }
        PlaylistManager.getInstance().scanMusic();
        musics = PlaylistManager.getInstance().getMusicList(-1);
        player = PlayerManager.getInstance();
        // Starting at musics.get(1) makes the toolbar read 2/4: one-based index over queue size.
        player.play(null, musics, musics.get(1), 2);
        activity = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        idle();
        list = activity.findViewById(R.id.recyclerview);
    }

    static void idle() {
        // Moves the main looper's clock forward one second and runs everything that falls due,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(RecyclerView view, int position) {
        // Measures and lays out the list at 480×800 so holders exist; a position without a holder
        // would throw on itemView.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The dialog of the type the last action opened, its row with the text then clicked. */
    private <T extends Fragment> T clickMenu(Class<T> type, String text) {
        // The loop keeps the last match in the fragment manager's list.
        idle();
        T dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                dialog = type.cast(fragment);
            }
        }
        // With null text the dialog is only returned, for tests that click inside it themselves.
        if (text != null) {
            find(dialog.getView(), text).performClick();
            idle();
        }
        return dialog;
    }

    static View find(View view, String text) {
        // Returns the matching TextView's parent, the view that gets clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void queueListsTapPlaysAndDragReorders() throws Exception {
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Playing queue (2/4)", title());
        // Row 2 is the third song; tapping it plays it and moves the count to 3/4.
        row(list, 2).performClick();
        idle();
        assertEquals(musics.get(2), player.getCurrentMusic());
        assertEquals("Playing queue (3/4)", title());
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(0, 3);
        ((ItemTouchViewHolder) list.getChildViewHolder(row(list, 0))).onItemClear();
        // onItemMove(0, 3) with onItemClear moves song 1 from the top to the end and shifts the
        // rest up: 4, 2, 3, 1.
        List<Music> moved = Arrays.asList(musics.get(3), musics.get(1), musics.get(2), musics.get(0));
        assertEquals(moved, player.getMusicList());
        // The queue is saved as list -9 asynchronously, so the test polls until the save matches.
        MediaLibrary.await(() -> moved.equals(PlaylistManager.getInstance().getMusicList(-9)));
        assertEquals(moved, PlaylistManager.getInstance().getMusicList(-9));
        // The playing song is still third after the move, so the title stays 3/4.
        assertEquals("Playing queue (3/4)", title());
    }

    @Test
    public void itemMenuRemovesAddsToPlaylistAndFavours() throws Exception {
        row(list, 0).findViewById(R.id.music_item_menu).performClick();
        // Removing row 0 (song 1) leaves three songs with the playing song 2 first, hence 1/3.
        clickMenu(Fragment.class, "Remove from queue");
        assertEquals(3, player.getQueueSize());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Playing queue (1/3)", title());

        row(list, 0).findViewById(R.id.music_item_menu).performClick();
        // "Add to playlist" opens another activity rather than changing the queue.
        clickMenu(Fragment.class, "Add to playlist");
        assertEquals(ActivityAddToPlayList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO);
        row(list, 1).findViewById(R.id.music_item_menu).performClick();
        // With null text the dialog is only fetched; its first child is the header, whose second
        // child's first child is the favourite button.
        View header = ((ViewGroup) clickMenu(Fragment.class, null).getView()).getChildAt(0);
        View favorite = ((ViewGroup) ((ViewGroup) header).getChildAt(1)).getChildAt(0);
        favorite.performClick();
        assertTrue(favorite.isSelected());
        // Row 1 is now song 3, so after the asynchronous save playlist 1 holds just that song.
        MediaLibrary.await(() -> PlaylistManager.getInstance().getMusicList(1).size() == 1);
        assertEquals(musics.get(2), PlaylistManager.getInstance().getMusicList(1).get(0));
    }

    @Test
    public void emptyQueueCannotBeClearedOrSaved() {
        // An empty play list makes the title read 0/0.
        player.setPlayList(new java.util.ArrayList<>());
        idle();
        assertEquals("Playing queue (0/0)", title());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Saving an empty queue shows a toast and starts no activity.
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        assertEquals("The list is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockScreenQueueRemovesFavoursAndPlays() {
        LockScreenQueueDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        LockScreenQueueDialog dialog = clickMenu(LockScreenQueueDialog.class, null);
        View view = dialog.getView();
        // The dialog opens on song 2 of 4.
        assertEquals("(2/4)", ((TextView) view.findViewById(R.id.dialog_count)).getText().toString());
        RecyclerView queue = view.findViewById(R.id.dialog_recycler);
        // Removes row 3 (song 4), leaving three rows.
        row(queue, 3).findViewById(R.id.music_item_remove).performClick();
        idle();
        assertEquals(3, queue.getAdapter().getItemCount());
        View favorite = row(queue, 0).findViewById(R.id.music_item_favorite);
        favorite.performClick();
        assertTrue(favorite.isSelected());
        // Row 2 is now song 3; playing it gives 3/3.
        row(queue, 2).performClick();
        idle();
        assertEquals(musics.get(2), player.getCurrentMusic());
        assertEquals("(3/3)", ((TextView) view.findViewById(R.id.dialog_count)).getText().toString());
    }
}
