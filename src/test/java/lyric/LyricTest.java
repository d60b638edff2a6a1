/*
 * Checks LRC parsing and line lookup, then the lyric view that displays them. The first test
 * parses one mixed text and checks which lines survive, their millisecond times, their sorted
 * order and findLine at the edges. The second writes real files and drives loadLyric,
 * findLyricFile and the view's time and offset setters in turn, reusing one view and one Music
 * across the steps.
 */
package lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricTest {
    /**
     * Gives each test its own folder, deleted afterwards, so lyric files from one run cannot be
     * found by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parsesTagsFractionsOffsetAndOrder() {
        List<LyricLine> lines = LyricUtil.parse("\uFEFF[ti:Song]\r\n[ar:Ann]\n[00:05.5]five <00:06.00>and a half\n"
                + "[01:02.34][00:03]twice\nno time tag\n[00:04:20]colon\n[00:07.123]\n[offset:+100]\n[xx:yy]bad");
        assertEquals(5, lines.size());
        assertEquals(2900, lines.get(0).getTime());
        assertEquals("twice", lines.get(0).getText());
        assertEquals(4100, lines.get(1).getTime());
        assertEquals("colon", lines.get(1).getText());
        assertEquals(5400, lines.get(2).getTime());
        // The inline word-timing tag is stripped, leaving single spaces.
        assertEquals("five and a half", lines.get(2).getText());
        assertEquals(7023, lines.get(3).getTime());
        assertEquals("", lines.get(3).getText());
        assertEquals(62240, lines.get(4).getTime());
        // findLine gives the last line whose time is not after the given time, and -1 before the
        // first line.
        assertEquals(-1, LyricUtil.findLine(lines, 2899));
        assertEquals(0, LyricUtil.findLine(lines, 2900));
        assertEquals(4, LyricUtil.findLine(lines, 999999));
        // A negative offset moves lines later: 1000 + 500 = 1500.
        assertEquals(1500, LyricUtil.parse("[offset:-500]\n[00:01.00]late").get(0).getTime());
    }

    @Test
    public void songLyricFollowsTimeAndOffset() throws Exception {
        File song = folder.newFile("Song One.mp3");
        // The .lrc shares the song's base name while the title differs, so it can only be found
        // through the song's path.
        Files.write(new File(folder.getRoot(), "Song One.lrc").toPath(),
                "[00:01.00]one\n[00:03.00]two\n[00:05.00]three".getBytes(StandardCharsets.UTF_8));
        Music music = new Music();
        music.setId(7);
        music.setTitle("Other title");
        music.setPath(song.getPath());
        LyricView view = new LyricView(RuntimeEnvironment.getApplication(), null);
        LyricUtil.loadLyric(view, music);
        assertTrue(view.hasLyric());
        view.setCurrentTime(500);
        assertEquals(-1, view.getCurrentLine());
        view.setCurrentTime(3200);
        assertEquals(1, view.getCurrentLine());
        // Each offset replaces the previous one rather than adding to it: 3200 + 2000 = 5200
        // reaches the 5 s line, and 3200 - 2500 = 700 falls before the first line.
        view.setTimeOffset(2000);
        assertEquals(2, view.getCurrentLine());
        view.setTimeOffset(-2500);
        assertEquals(-1, view.getCurrentLine());

        File chosen = folder.newFile("chosen.lrc");
        Files.write(chosen.toPath(), "[00:00.00]chosen".getBytes(StandardCharsets.UTF_8));
        music.setLyricPath(chosen.getPath());
        // A lyric path set on the song wins over any search by name.
        assertEquals(chosen, LyricUtil.findLyricFile(music));
        music.setLyricPath(null);
        music.setPath(new File(folder.getRoot(), "x.mp3").getPath());
        // No x.lrc exists and no file matches the title, so this load must clear the lyric left by
        // the earlier one.
        LyricUtil.loadLyric(view, music);
        assertFalse(view.hasLyric());
        music.setTitle("chosen");
        // Once the title matches, the file named after it in the song's folder is found.
        assertEquals(chosen, LyricUtil.findLyricFile(music));
    }
}
