/*
 * Exercises the library screens that add, hide, restore, play and delete songs, against three
 * songs: Blue and Red by Ann in /music/a, and Green by Bob in /music/b, with Blue and Green on
 * album Sky and Red on Fire. Each test starts a screen and clicks rows through clickRow. It then
 * waits with idleUntil for the asynchronous result in PlaylistManager, PlayerManager or the screen
 * itself before asserting. Dialogs are reached through shownDialog, which takes the newest
 * fragment. The ringtone test switches the write-settings app-op through Robolectric's
 * AppOpsManager shadow.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import data.PlaylistLimit;
import data.PlaylistManager;
import media.player.video.musicplayer.R;
import music.dialog.DirectoryRestoreDialog;
import music.dialog.PlaylistLimitDialog;
import player.PlayerManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    /**
     * The library singleton, rescanned by setUp so that each test starts from the same three
     * songs.
     */
    private PlaylistManager library;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        MediaLibrary.addSong(1, "Blue", "Ann", "Sky", "/music/a/blue.mp3", 200000);
        MediaLibrary.addSong(2, "Red", "Ann", "Fire", "/music/a/red.mp3", 200000);
        MediaLibrary.addSong(3, "Green", "Bob", "Sky", "/music/b/green.mp3", 200000);
        library = PlaylistManager.getInstance();
        library.scanMusic();
    }

    /**
     * Polls through MediaLibrary.await, idling the main looper on each try. It then idles once
     * more, so work posted by the last pass also runs before the caller asserts.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        MediaLibrary.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the row at position (or its action button) once the list shows that many rows. */
    private static void clickRow(Activity activity, int position, int childId) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits until the adapter has more than position rows, since no holder can exist for a row
        // the adapter does not yet have.
        idleUntil(() -> list.getAdapter().getItemCount() > position);
        // Measuring and laying out at 480 × 2000 binds the holders; before layout
        // findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // A childId of 0 clicks the whole row; any other id clicks that view inside the row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    private static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music music : musics) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void addMusicAddsPickedSongsAndKeepsSongsAlreadyInTheSetOutOfThePick() throws Exception {
        // getMusicList(-1) yields Blue, Green, Red in that order here, as the later assertions
        // bear out, so Mix starts with Blue alone.
        MusicSet mix = library.createPlaylist("Mix");
        library.addMusicsToSets(library.getMusicList(-1).subList(0, 1), java.util.Collections.singletonList(mix));
        ActivityController<ActivityAddMusic> controller = Robolectric.buildActivity(ActivityAddMusic.class,
                new Intent().putExtra("KEY_MUSIC_SET", mix)).setup();
        ActivityAddMusic activity = controller.get();
        // Row 0 is Blue, already in Mix. Its checkbox is disabled, checked below, so this click
        // picks nothing. Row 2 is then picked, and the saved result shows that it is Red.
        clickRow(activity, 0, 0);
        clickRow(activity, 2, 0);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_item_checkbox).isEnabled());
        // A recreated screen keeps the pick.
        activity = controller.recreate().get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // Saving finishes the screen. Waiting for isFinishing puts the assertion after the write.
        idleUntil(activity::isFinishing);
        // Mix ends as Blue plus the one picked song, with Blue not added a second time.
        assertEquals(List.of("Blue", "Red"), titles(library.getMusicList(mix)));
    }

    @Test
    public void addToPlaylistCreatesAPlaylistChecksItAndAddsTheSongs() throws Exception {
        // start is handed Blue and Green. The activity is then built from an empty Intent, and the
        // final assertion still finds those two songs in the new playlist.
        ActivityAddToPlayList.start(org.robolectric.RuntimeEnvironment.getApplication(), library.getMusicList(-1).subList(0, 2));
        ActivityAddToPlayList activity = start(ActivityAddToPlayList.class, new Intent());
        // Row 0 opens the name dialog, which is the activity's only fragment once the looper has
        // idled.
        clickRow(activity, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.getView().findViewById(R.id.dialog_edit_text)).setText("Road");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Creating the playlist is asynchronous. The test waits until exactly one playlist exists
        // before pressing add_to_list, which puts the two songs in it.
        idleUntil(() -> library.getPlaylists(false).size() == 1);
        activity.findViewById(R.id.add_to_list).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(List.of("Blue", "Green"), titles(library.getMusicList(library.getPlaylists(false).get(0))));
    }

    @Test
    public void hideAFolderThenShowItAgain() throws Exception {
        ActivityHiddenFoldersAdd add = start(ActivityHiddenFoldersAdd.class, new Intent());
        // Row 0 of the add screen is /music/a here: after saving, only Green, from /music/b,
        // remains in the library list.
        clickRow(add, 0, 0);
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        idleUntil(() -> library.getMusicSets(-14).size() == 1);
        assertEquals(List.of("Green"), titles(library.getMusicList(-1)));
        ActivityHiddenFolders hidden = start(ActivityHiddenFolders.class, new Intent());
        // The menu button of the one hidden-folder row unhides it; the set list under -14 empties
        // and all three songs return.
        clickRow(hidden, 0, R.id.music_item_menu);
        idleUntil(() -> library.getMusicSets(-14).isEmpty());
        assertEquals(3, library.getMusicList(-1).size());
    }

    @Test
    public void musicDirectoryOpensAFolderAndPlaysASongOfIt() throws Exception {
        ActivityMusicDirectory activity = start(ActivityMusicDirectory.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The directory screen lists two rows at the top level. Row 1 opens /music/b, which is
        // then shown as the toolbar subtitle.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        clickRow(activity, 1, 0);
        idleUntil(() -> "/music/b".equals(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle()));
        // Inside /music/b row 0 is Green, and tapping it starts playback straight away.
        clickRow(activity, 0, 0);
        assertEquals("Green", PlayerManager.getInstance().getCurrentMusic().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Back from a subfolder goes up to /music instead of closing the screen.
        activity.onBackPressed();
        idleUntil(() -> "/music".equals(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void musicSetEditPlaysTheSongsOfTheCheckedSets() throws Exception {
        List<MusicSet> albums = library.getMusicSets(-5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches the edit screen from a plain host activity. The Intent it sends is taken
        // from the host's shadow and used to build the screen, with albums.get(1) as the checked
        // set.
        ActivityMusicSetEdit.start(host, -5, albums, albums.get(1));
        ActivityMusicSetEdit activity = start(ActivityMusicSetEdit.class, shadowOf(host).getNextStartedActivity());
        activity.findViewById(R.id.edit_play).performClick();
        idleUntil(() -> PlayerManager.getInstance().isPlaying());
        // The queue is Blue and Green, the songs of Sky, so albums.get(1) is Sky in this library.
        assertEquals(List.of("Blue", "Green"), titles(PlayerManager.getInstance().getMusicList()));
    }

    /**
     * Idles first so that a just-shown dialog is attached, then takes the last fragment, the one
     * added most recently.
     */
    private static DialogFragment shownDialog(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    @Test
    public void editDeletesTheCheckedSongsAfterTheConfirmation() throws Exception {
        List<Music> all = library.getMusicList(-1);
        // The music extra names Blue. Blue is deleted along with the row clicked next, so it
        // arrives already checked.
        Intent intent = new Intent().putExtra("set", new MusicSet(-1)).putExtra("music", all.get(0));
        ActivityEdit activity = start(ActivityEdit.class, intent);
        // Row 1 checks one more song. Together with Blue that makes two of the three, and only Red
        // remains afterwards, so row 1 is Green.
        clickRow(activity, 1, 0);
        activity.findViewById(R.id.edit_delete).performClick();
        DialogFragment dialog = shownDialog(activity);
        // OK is pressed only once the confirmation message has text.
        idleUntil(() -> ((android.widget.TextView) dialog.getView().findViewById(R.id.dialog_message)).length() > 0);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        idleUntil(() -> library.getMusicList(-1).size() == 1);
        assertEquals(List.of("Red"), titles(library.getMusicList(-1)));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The screen's own list also shrinks to the one remaining song.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void directoryRestoreShowsTheHiddenFolderOfASong() throws Exception {
        Music blue = library.getMusicList(-1).get(0);
        // Hides /music/a directly, which removes Blue and Red from the library list before the
        // restore dialog is shown for Blue.
        library.setHidden(new MusicSet(-14, "/music/a", 0), true);
        ActivityHiddenFolders activity = start(ActivityHiddenFolders.class, new Intent());
        DirectoryRestoreDialog.newInstance(blue).show(activity.getSupportFragmentManager(), null);
        // The restore button unhides Blue's folder; the hidden set list empties and all three
        // songs are back.
        shownDialog(activity).getView().findViewById(R.id.dialog_directory_restore).performClick();
        idleUntil(() -> library.getMusicSets(-14).isEmpty());
        assertEquals(3, library.getMusicList(-1).size());
    }

    @Test
    public void playlistLimitTakesOnlyAPositiveCustomNumber() throws Exception {
        ActivityHiddenFolders activity = start(ActivityHiddenFolders.class, new Intent());
        PlaylistLimitDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        View view = shownDialog(activity).getView();
        EditText input = view.findViewById(R.id.playlist_limit_edittext);
        ((View) input.getParent()).performClick();
        // 0 is not a positive number, so OK must refuse it.
        input.setText("0");
        view.findViewById(R.id.dialog_button_ok).performClick();
        // Refused: the error shows, the dialog stays open and nothing is stored.
        assertEquals(activity.getString(R.string.input_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(shownDialog(activity).getDialog().isShowing());
        // PlaylistLimit.getValue still returns -1, so the refused input stored nothing.
        assertEquals(-1, PlaylistLimit.getValue());
        input.setText("40");
        view.findViewById(R.id.dialog_button_ok).performClick();
        // 40 is accepted and read back through getLimit.
        assertEquals(40, PlaylistLimit.getLimit());
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid through the AppOpsManager shadow; the
     * ringtone test switches it between refused and allowed.
     */
    private static void writeSettings(int mode) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void folderPageSetsAPendingRingtoneOnReturn() throws Exception {
        // Writing settings is refused at first, so a ringtone request cannot take effect yet.
        writeSettings(android.app.AppOpsManager.MODE_IGNORED);
        MusicSet folder = library.getMusicSets(-6).get(0);
        org.robolectric.android.controller.ActivityController<ActivityFolderMusic> page =
                Robolectric.buildActivity(ActivityFolderMusic.class, new Intent().putExtra("KEY_MUSIC_SET", folder)).setup();
        // Row 2 of the first folder page is Red, and the tap starts playing it.
        clickRow(page.get(), 2, 0);
        assertEquals("Red", PlayerManager.getInstance().getCurrentMusic().getTitle());
        // While writing is refused, the request is held; the resume further down applies it.
        app.common.RingtoneHelper.setAsRingtone(page.get(), PlayerManager.getInstance().getCurrentMusic());
        writeSettings(android.app.AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming the page runs its on-return step, now that writing settings is
        // allowed.
        page.pause().resume();
        idleUntil(() -> android.media.RingtoneManager.getActualDefaultRingtoneUri(page.get(), 1) != null);
        // Type 1 is RingtoneManager.TYPE_RINGTONE. The stored URI ends in /2, Red's media id from
        // setUp.
        assertTrue(android.media.RingtoneManager.getActualDefaultRingtoneUri(page.get(), 1).toString().endsWith("/2"));
    }
}
