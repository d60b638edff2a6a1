/*
 * Checks PlaylistManager against a fake media library of four songs, scanned in setUp with
 * exclusion by duration on, so only Blue, Red and Green are counted. The tests then read the
 * grouped set lists, edit a playlist, toggle a favourite through PlayerManager, and hide a folder
 * and a song, checking each step through the lists the manager returns.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.MusicPreferences;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.PlayerManager;
import testutil.MediaLibrary;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private PlaylistManager manager;

    @Before
    public void setUp() throws Exception {
        MediaLibrary.install();
        MediaLibrary.addSong(1, "Blue", "Ann", "Sky", "/music/a/blue.mp3", 200000);
        MediaLibrary.addSong(2, "Red", "Ann", "Fire", "/music/a/red.mp3", 200000);
        MediaLibrary.addSong(3, "Green", "Bob", "Sky", "/music/b/green.mp3", 200000);
        MediaLibrary.addSong(4, "Beep", "Bob", "Tones", "/music/b/beep.mp3", 5000);
        // With exclusion by duration on, Beep at 5000 ms is the song left out, so the scan reports
        // 3.
        MusicPreferences.getInstance().setExcludeMusicByDuration(true);
        manager = PlaylistManager.getInstance();
        assertEquals(3, manager.scanMusic());
    }

    private static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music music : musics) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void scanFillsTracksAlbumsArtistsAndFolders() {
        // List -1 holds every kept song in title order.
        assertEquals(Arrays.asList("Blue", "Green", "Red"), titles(manager.getMusicList(-1)));
        List<MusicSet> albums = manager.getMusicSets(-5);
        assertEquals(2, albums.size());
        // The second -5 set holds Blue and Green, the two Sky songs; they are compared as a set,
        // so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Blue", "Green")), new HashSet<>(titles(manager.getMusicList(albums.get(1)))));
        List<MusicSet> artists = manager.getMusicSets(-4);
        assertEquals("Ann", artists.get(0).getName());
        assertEquals(2, artists.get(0).getMusicCount());
        // Ann's two songs come from two albums, Sky and Fire, which matches the two sub-sets.
        assertEquals(2, manager.getSubSets("Ann").size());
        List<MusicSet> folders = manager.getMusicSets(-6);
        // The second -6 set is /music/b and holds only Green, since Beep was excluded.
        assertEquals("/music/b", folders.get(1).getName());
        assertEquals(Arrays.asList("Green"), titles(manager.getMusicList(folders.get(1))));
    }

    @Test
    public void playlistSongsAreAddedOnceRemovedAndReordered() {
        MusicSet set = manager.createPlaylist("Mix");
        List<Music> all = manager.getMusicList(-1);
        assertTrue(manager.addMusicsToSets(all, Arrays.asList(set)));
        // Adding Blue again returns false: a song already in the playlist is not added a second
        // time.
        assertFalse(manager.addMusicsToSets(all.subList(0, 1), Arrays.asList(set)));
        manager.removeMusicsFromSet(all.subList(1, 2), set);
        // all is Blue, Green, Red; with Green removed, saving Red then Blue fixes that order.
        manager.saveMusicList(Arrays.asList(all.get(2), all.get(0)), set.getId());
        assertEquals(Arrays.asList("Red", "Blue"), titles(manager.getMusicList(set)));
        assertEquals(2, manager.getPlaylists(false).get(0).getMusicCount());
    }

    @Test
    public void favouriteToggleWritesSetOne() throws Exception {
        Music music = manager.getMusicList(-1).get(0);
        assertTrue(PlayerManager.getInstance().toggleFavorite(music));
        // The favourite write completes asynchronously, so each check waits until set 1 reflects
        // it.
        MediaLibrary.await(() -> manager.getMusicList(1).size() == 1);
        assertTrue(manager.getMusicList(1).get(0).isFavorite());
        assertFalse(PlayerManager.getInstance().toggleFavorite(music));
        MediaLibrary.await(() -> manager.getMusicList(1).isEmpty());
        assertTrue(manager.getMusicList(1).isEmpty());
    }

    @Test
    public void hiddenFoldersAndSongsLeaveTheLists() {
        // Hiding the /music/a folder takes Blue and Red out of list -1 and the folder out of the
        // -6 list.
        MusicSet folder = new MusicSet(-14, "/music/a", 0);
        manager.setHidden(folder, true);
        assertEquals(Arrays.asList("Green"), titles(manager.getMusicList(-1)));
        assertEquals(1, manager.getMusicSets(-6).size());
        // The -14 list still counts the hidden folder's two songs.
        assertEquals(2, manager.getMusicSets(-14).get(0).getMusicCount());
        manager.setHidden(folder, false);
        // After unhiding, index 1 of Blue, Green, Red is Green; once it is hidden on its own, it
        // shows up in list -18.
        Music green = manager.getMusicList(-1).get(1);
        manager.setHidden(green, true);
        assertEquals(Arrays.asList("Blue", "Red"), titles(manager.getMusicList(-1)));
        assertEquals(Arrays.asList("Green"), titles(manager.getMusicList(-18)));
    }
}
