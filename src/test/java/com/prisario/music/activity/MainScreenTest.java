/*
 * Drives MainActivity under Robolectric: the songs, albums, artists and playlists tabs, the song
 * and set menus, the drawer, the mini-player, and theming. setUp grants audio read permission and
 * turns off the guides and the theme prompt. Each test then calls start with up to three fixed
 * songs, which builds the activity. Helpers find a tab's fragment by tag, lay its list out to
 * reach a row, find a shown dialog fragment by type, and click views by their visible text. await
 * idles the main looper until a condition holds and then asserts it.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.viewpager.ViewPager;
import com.prisario.video.activity.SettingActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.MusicPreferences;
import app.fragment.MusicSetListFragment;
import app.theme.GradientTheme;
import app.theme.NightTheme;
import app.theme.ThemeManager;
import data.PlaylistManager;
import media.player.video.musicplayer.R;
import music.dialog.AddPlaylistDialog;
import music.dialog.MusicDialogFactory;
import music.dialog.MusicInfoDialog;
import music.dialog.MusicSetMenuDialog;
import music.dialog.ViewByDialog;
import player.PlayerManager;
import skin.SkinManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MusicPreferences.getInstance().setMainGuide(false);
        MusicPreferences.getInstance().setGuide(false);
        MusicPreferences.getInstance().setShowTheme(false);
    }

    private void start(int songs) throws Exception {
        // Songs get ids 1 to n and paths from /music/0.mp3 on, in this order. songs must be 0 to
        // 3, since rows has only three entries and a larger count runs past the array.
        String[][] rows = {{"Alpha", "Ann", "Sky"}, {"Beta", "Ann", "Sky"}, {"Gamma", "Bob", "Sea"}};
        for (int i = 0; i < songs; i++) {
            MediaLibrary.addSong(i + 1, rows[i][0], rows[i][1], rows[i][2], "/music/" + i + ".mp3", 200000);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void await(BooleanSupplier condition) throws Exception {
        MediaLibrary.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
        // Asserts again after polling, so the test fails here even if the wait ends without the
        // condition holding.
        assertTrue(condition.getAsBoolean());
    }

    private View tab(String tag) {
        // Each tab is a fragment registered under a tag such as tab_local or tab_playlists. The
        // tag must exist, or getView is called on null.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Laying the list out at 480 × 1600 binds holders for the rows that fit. A position beyond
        // that height has no holder, and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int count(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // A list without an adapter counts as empty, so await can poll before the tab has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Idling first attaches a dialog shown by the previous click. Of several fragments of the
        // type, the first one listed is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private String started() {
        // Each call takes the next recorded start off the shadow, so successive calls read
        // successive launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first search for a TextView whose text equals text. It clicks that label's parent
     * rather than the label itself, and stops at the first match.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            ((View) view.getParent()).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void menu(View page, int position, int item) {
        // Advancing the main looper clock by one second runs any work posted with a delay of up to
        // that long before the menu is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(page, position).findViewById(R.id.music_item_menu).performClick();
        MusicSetMenuDialog menu = shown(MusicSetMenuDialog.class);
        // The entry is found by the item string's text; assertTrue fails if no entry shows it.
        assertTrue(clickText(menu.getView(), activity.getString(item)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void songsTabListsTheLibraryAndATapPlaysInTheMiniPlayer() throws Exception {
        start(3);
        // Three songs give four rows: position 0 is an extra row, which the shuffle test taps,
        // then Alpha at 1 and Beta at 2.
        await(() -> count(tab("tab_local")) == 4);
        assertEquals("Beta", ((TextView) row(tab("tab_local"), 2).findViewById(R.id.music_item_title)).getText());
        row(tab("tab_local"), 2).performClick();
        await(() -> "Beta".equals(PlayerManager.getInstance().getCurrentMusic().getTitle()));
        View mini = activity.findViewById(R.id.main_control_container);
        // Awaiting clickText polls until the mini-player shows Beta; the match also clicks that
        // entry.
        await(() -> clickText(mini, "Beta"));
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The play/pause button shows the playing state through isSelected.
        assertTrue(mini.findViewById(R.id.main_play_pause).isSelected());

        mini.findViewById(R.id.main_play_pause).performClick();
        // One click pauses at once, with no idling needed, and clears the selected state.
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertFalse(mini.findViewById(R.id.main_play_pause).isSelected());
    }

    @Test
    public void aChosenThemeShowsOnThePageTheDrawerAndTheMiniPlayer() throws Exception {
        start(1);
        // Theme 3 is cast to GradientTheme so its start and end colours can be compared with the
        // backgrounds below.
        GradientTheme theme = (GradientTheme) new ThemeManager().getThemes(false).get(3);
        SkinManager.getInstance().setCurrentTheme(theme);
        await(() -> theme.equals(SkinManager.getInstance().getCurrentTheme()));
        int[] colors = {theme.getStartColor(), theme.getEndColor()};
        // The tab strip's parent is the page body and the menu container's first child is the
        // drawer; both backgrounds must carry the theme's two gradient colours.
        View page = (View) activity.findViewById(R.id.main_tabs).getParent();
        View drawer = ((ViewGroup) activity.findViewById(R.id.main_menu_container)).getChildAt(0);
        assertArrayEquals(colors, ((GradientDrawable) page.getBackground()).getColors());
        assertArrayEquals(colors, ((GradientDrawable) drawer.getBackground()).getColors());
        TextView title = activity.findViewById(R.id.main_control_container).findViewById(R.id.item_main_control_title);
        assertEquals(theme.getTextColor(), title.getCurrentTextColor());
    }

    @Test
    public void shuffleRowPlaysTheSongsInShuffleMode() throws Exception {
        start(3);
        await(() -> count(tab("tab_local")) == 4);
        row(tab("tab_local"), 0).performClick();
        await(() -> PlayerManager.getInstance().isPlaying());
        // Play mode type 0 is the mode the drawer labels mode_shuffle, as the assertion below
        // checks.
        assertEquals(0, PlayerManager.getInstance().getPlayMode().getType());
        // The shuffle row queues the whole library, all three songs.
        assertEquals(3, PlayerManager.getInstance().getMusicList().size());
        assertEquals(activity.getString(R.string.mode_shuffle),
                ((TextView) activity.findViewById(R.id.sliding_menu_mode_text)).getText().toString());
    }

    @Test
    public void songMenuOpensItsDialogAndDeletesTheSong() throws Exception {
        start(3);
        await(() -> count(tab("tab_local")) == 4);
        // Row 1 is Alpha; after it is deleted, Beta moves up to row 1.
        row(tab("tab_local"), 1).findViewById(R.id.music_item_menu).performClick();
        assertTrue(clickText(shown(MusicInfoDialog.class).getView(), activity.getString(R.string.delete)));
        // Delete asks first: the confirmation is a separate MusicDialogFactory fragment, and its
        // OK performs the delete.
        shown(MusicDialogFactory.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        await(() -> count(tab("tab_local")) == 3);
        assertEquals("Beta", ((TextView) row(tab("tab_local"), 1).findViewById(R.id.music_item_title)).getText());
    }

    @Test
    public void songMenuAndItsDialogsSitOnTheThemeAndFollowItsChange() throws Exception {
        // A NightTheme saved before start means the activity opens on it. With one song the songs
        // tab has two rows.
        SkinManager.getInstance().getThemeProvider().saveTheme(new NightTheme());
        start(1);
        await(() -> count(tab("tab_local")) == 2);
        row(tab("tab_local"), 1).findViewById(R.id.music_item_menu).performClick();
        ViewGroup menu = (ViewGroup) shown(MusicInfoDialog.class).getView();
        // The dialog title is the first child of the first child of the dialog's root view.
        TextView title = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        // Under NightTheme the menu has a 0xFF222222 background and 0xDEFFFFFF title text.
        assertEquals(0xFF222222, ((ColorDrawable) menu.getBackground()).getColor());
        assertEquals(0xDEFFFFFF, title.getCurrentTextColor());

        GradientTheme white = new GradientTheme();
        white.setStartColor(Color.WHITE);
        white.setEndColor(Color.WHITE);
        // Switching to an all-white gradient at runtime recolours the menu that is already open:
        // white background and 0xDE000000 title text.
        SkinManager.getInstance().setCurrentTheme(white);
        await(() -> white.equals(SkinManager.getInstance().getCurrentTheme()));
        assertEquals(Color.WHITE, ((ColorDrawable) menu.getBackground()).getColor());
        assertEquals(0xDE000000, title.getCurrentTextColor());
        assertTrue(clickText(menu, activity.getString(R.string.delete)));
        DialogFragment confirm = shown(MusicDialogFactory.class);
        // The confirmation opened after the switch also takes white on its window and the theme's
        // text colour on its title.
        assertEquals(Color.WHITE, ((ColorDrawable) confirm.getDialog().getWindow().getDecorView().getBackground()).getColor());
        assertEquals(white.getTextColor(), ((TextView) confirm.getView().findViewById(R.id.dialog_title)).getCurrentTextColor());
    }

    @Test
    public void hiddenSongLeavesTheSongsTab() throws Exception {
        start(3);
        await(() -> count(tab("tab_local")) == 4);
        row(tab("tab_local"), 1).findViewById(R.id.music_item_menu).performClick();
        // Hiding removes Alpha from the tab, so four rows become three.
        assertTrue(clickText(shown(MusicInfoDialog.class).getView(), activity.getString(R.string.hide_music)));
        await(() -> count(tab("tab_local")) == 3);
    }

    @Test
    public void albumOpensItsSongs() throws Exception {
        // Local index 2, set before start, makes the local tab list albums: a row 0, then Sea at 1
        // and Sky at 2.
        MusicPreferences.getInstance().setLocalIndex(2);
        start(3);
        await(() -> count(tab("tab_local")) == 3);
        // Row 2 is Sky. The folder page built from the captured Intent shows two rows, with Beta
        // at 1.
        row(tab("tab_local"), 2).performClick();
        View page = Robolectric.buildActivity(ActivityFolderMusic.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        await(() -> count(page) == 2);
        assertEquals("Beta", ((TextView) row(page, 1).findViewById(R.id.music_item_title)).getText());
    }

    @Test
    public void emptyPlaylistOpensWithItsTitleBackAndAddButton() throws Exception {
        PlaylistManager.getInstance().createPlaylist("Road");
        start(1);
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // The playlists tab, at index 2, holds four rows before any user playlist, so Road is the
        // fifth row, at position 4.
        await(() -> count(tab("tab_playlists")) == 5);
        row(tab("tab_playlists"), 4).performClick();
        ActivityFolderMusic page = Robolectric.buildActivity(ActivityFolderMusic.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The empty playlist shows its empty-list button. The toolbar must still be shown, fully
        // opaque, titled Road, and with a navigation icon.
        await(() -> page.findViewById(R.id.list_empty_button).isShown());
        androidx.appcompat.widget.Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertEquals(1f, ((View) toolbar.getParent()).getAlpha(), 0f);
        assertEquals("Road", toolbar.getTitle().toString());
        assertTrue(toolbar.getNavigationIcon() != null);
    }

    @Test
    public void viewBySwitchesTheLocalTabToAlbumsAndArtists() throws Exception {
        start(3);
        await(() -> count(tab("tab_local")) == 4);
        // The view-by control sits on row 0. Choosing album stores local index 2 and puts a
        // MusicSetListFragment with setId -5 under tab_local.
        row(tab("tab_local"), 0).findViewById(R.id.music_item_view_by).performClick();
        shown(ViewByDialog.class).getView().findViewById(R.id.view_by_album).performClick();
        assertEquals(2, MusicPreferences.getInstance().getLocalIndex());
        MusicSetListFragment albums = (MusicSetListFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_local");
        assertEquals(-5, albums.setId);
        await(() -> count(tab("tab_local")) == 3);
        // Two albums follow row 0, with Sea at position 1.
        assertEquals("Sea", ((TextView) row(tab("tab_local"), 1).findViewById(R.id.music_item_title)).getText());

        row(tab("tab_local"), 0).findViewById(R.id.music_item_view_by).performClick();
        shown(ViewByDialog.class).getView().findViewById(R.id.view_by_artist).performClick();
        await(() -> count(tab("tab_local")) == 3);
        // By artist, Ann is at position 1, and the first tab's label changes to view_by_artists.
        assertEquals("Ann", ((TextView) row(tab("tab_local"), 1).findViewById(R.id.music_item_title)).getText());
        assertEquals(activity.getString(R.string.view_by_artists),
                ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(0).getText());
    }

    @Test
    public void playlistIsCreatedRenamedAndDeleted() throws Exception {
        start(1);
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        await(() -> count(tab("tab_playlists")) == 4);
        // The add button on the playlists tab opens AddPlaylistDialog; naming the playlist Road
        // adds a fifth row at position 4.
        tab("tab_playlists").findViewById(R.id.main_playlist_add).performClick();
        View dialog = shown(AddPlaylistDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Road");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        await(() -> count(tab("tab_playlists")) == 5);
        assertEquals("Road", ((TextView) row(tab("tab_playlists"), 4).findViewById(R.id.music_item_title)).getText());

        // menu opens the row's MusicSetMenuDialog and clicks the entry that shows the rename
        // string.
        menu(tab("tab_playlists"), 4, R.string.rename);
        dialog = shown(AddPlaylistDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Trip");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        await(() -> "Trip".equals(PlaylistManager.getInstance().getPlaylists(false).get(0).getName()));
        // Both the stored playlist and the row on screen must read Trip; the test waits for each
        // in turn.
        await(() -> "Trip".equals(((TextView) row(tab("tab_playlists"), 4).findViewById(R.id.music_item_title)).getText().toString()));

        menu(tab("tab_playlists"), 4, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the AlertDialog confirms the delete: the tab is back to four rows
        // and no user playlist is left.
        await(() -> count(tab("tab_playlists")) == 4);
        assertTrue(PlaylistManager.getInstance().getPlaylists(false).isEmpty());
    }

    @Test
    public void favouritesAreAPlaylistRowThatOpensItsSongs() throws Exception {
        start(2);
        await(() -> count(tab("tab_local")) == 3);
        // With two songs, getMusicList(-1).get(1) is Beta. Marking it favourite fills the
        // favourites row, position 3 and labelled my_favorite, whose page then shows Beta at row
        // 1.
        PlayerManager.getInstance().toggleFavorite(PlaylistManager.getInstance().getMusicList(-1).get(1));
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        await(() -> count(tab("tab_playlists")) == 4);
        assertEquals(activity.getString(R.string.my_favorite), ((TextView) row(tab("tab_playlists"), 3).findViewById(R.id.music_item_title)).getText());
        row(tab("tab_playlists"), 3).performClick();
        View page = Robolectric.buildActivity(ActivityFolderMusic.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        await(() -> count(page) == 2);
        assertEquals("Beta", ((TextView) row(page, 1).findViewById(R.id.music_item_title)).getText());
    }

    @Test
    public void deletingAnAlbumsSongsAsksAndRemovesThem() throws Exception {
        MusicPreferences.getInstance().setLocalIndex(2);
        start(3);
        await(() -> count(tab("tab_local")) == 3);
        // In the album view row 1 is Sea, which holds only Gamma. Its delete entry opens a
        // confirmation.
        menu(tab("tab_local"), 1, R.string.delete);
        DialogFragment confirm = shown(MusicDialogFactory.class);
        await(() -> ((TextView) confirm.getView().findViewById(R.id.dialog_message)).getText().length() > 0);
        // Nothing is removed before OK: the library still has three songs while the message is
        // showing.
        assertEquals(3, PlaylistManager.getInstance().getMusicList(-1).size());
        confirm.getView().findViewById(R.id.dialog_button_ok).performClick();
        await(() -> count(tab("tab_local")) == 2);
        // After OK, Sea's one song is gone: the tab drops to two rows and the library to two
        // songs.
        assertEquals(2, PlaylistManager.getInstance().getMusicList(-1).size());
    }

    @Test
    public void drawerCyclesThePlayMode() throws Exception {
        start(1);
        TextView mode = activity.findViewById(R.id.sliding_menu_mode_text);
        String before = mode.getText().toString();
        // The mode is read from the preference before and after one click on the drawer entry.
        // Both the stored mode and its label must change.
        int first = MusicPreferences.getInstance().getPlayMode();
        activity.findViewById(R.id.sliding_menu_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(first, MusicPreferences.getInstance().getPlayMode());
        assertNotEquals(before, mode.getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        start(1);
        // entries and screens are parallel arrays: entry i must start screens[i], read through
        // started(), which consumes each recorded launch.
        int[] entries = {R.id.sliding_menu_equalizer, R.id.sliding_menu_theme, R.id.sliding_menu_sleep,
                R.id.slidingmenu_drive, R.id.slidingmenu_scan, R.id.slidingmenu_widget, R.id.slidingmenu_setting,
                R.id.slidingmenu_hidden_folders};
        Class<?>[] screens = {ActivityEqualizer.class, ActivityTheme.class, ActivitySleep.class, ActivityDriveMode.class,
                ScanMusicActivity.class, ActivityWidget.class, SettingActivity.class, ActivityHiddenFolders.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        activity.findViewById(R.id.slidingmenu_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void miniPlayerSwipesToTheNextSongAndOpensTheQueue() throws Exception {
        start(3);
        await(() -> count(tab("tab_local")) == 4);
        // Row 1 is Alpha, and in the queue it builds Beta comes next.
        row(tab("tab_local"), 1).performClick();
        await(() -> "Alpha".equals(PlayerManager.getInstance().getCurrentMusic().getTitle()));
        ViewPager pager = activity.findViewById(R.id.main_control_pager);
        pager.beginFakeDrag();
        // A leftward drag of 70% of the pager's width turns it to the next page, and the player
        // follows to Beta.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        await(() -> "Beta".equals(PlayerManager.getInstance().getCurrentMusic().getTitle()));
        // Clearing the earlier recorded starts makes started() read the launch caused by main_next
        // and nothing older.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.main_next).performClick();
        assertEquals(ActivityMusicQueue.class.getName(), started());
    }

    @Test
    public void emptyLibraryOffersARescan() throws Exception {
        start(0);
        // With no songs the local tab shows its empty-list button, labelled rescan_library. The
        // null check lets polling start before that view exists.
        await(() -> tab("tab_local").findViewById(R.id.list_empty_button) != null
                && tab("tab_local").findViewById(R.id.list_empty_button).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.rescan_library),
                ((TextView) tab("tab_local").findViewById(R.id.list_empty_button)).getText());
    }

    @Test
    public void draggedPlaylistMovesAndKeepsItsPlace() throws Exception {
        PlaylistManager.getInstance().createPlaylist("P1");
        PlaylistManager.getInstance().createPlaylist("P2");
        start(1);
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // The four fixed rows, then P1 at 4 and P2 at 5.
        await(() -> count(tab("tab_playlists")) == 6);
        RecyclerView list = tab("tab_playlists").findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder first = list.getChildViewHolder(row(tab("tab_playlists"), 4));
        // DragCallback gets a predicate that is true for positions above 2, which covers both
        // playlist rows. Calling onMove directly moves P1 from 4 onto 5 without a touch gesture.
        new drag.DragCallback(position -> position > 2).onMove(list, first, list.getChildViewHolder(row(tab("tab_playlists"), 5)));
        assertEquals(5, first.getAdapterPosition());
        // The new order is stored: PlaylistManager now lists P2 first.
        await(() -> "P2".equals(PlaylistManager.getInstance().getPlaylists(false).get(0).getName()));
    }
}
