package lyric;

import android.text.TextUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.player.video.musicplayer.R;
import util.AppLog;

/**
 * Finds a song's .lrc file, parses it into timed lines and puts them into the lyric views.
 */
public class LyricUtil {
    private static final Pattern TAG = Pattern.compile("\\[([^\\]]*)\\]");
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?");
    private static final Pattern WORD_TIME = Pattern.compile("<\\d+:\\d{1,2}(?:[.:]\\d{1,3})?>");

    public static void loadLyric(LyricView view, Music music) {
        view.setEmptyText(view.getContext().getString(R.string.lyric_not_found));
        view.setLyric(readLyric(music));
    }

    /**
     * The one-line lyric under the cover shows nothing when the song has no lyric.
     */
    public static void loadPagerLyric(LyricView view, Music music) {
        view.setEmptyText(null);
        view.setLyric(readLyric(music));
    }

    public static List<LyricLine> readLyric(Music music) {
        File file = findLyricFile(music);
        if (file == null) {
            return Collections.emptyList();
        }
        try {
            return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.error("LyricUtil", e);
            return Collections.emptyList();
        }
    }

    /**
     * The file chosen for the song, else an .lrc next to the song named like the song file or
     * like its title; null when there is none.
     */
    public static File findLyricFile(Music music) {
        if (music == null || !music.isValid()) {
            return null;
        }
        if (!TextUtils.isEmpty(music.getLyricPath()) && new File(music.getLyricPath()).isFile()) {
            return new File(music.getLyricPath());
        }
        if (music.getPath() == null) {
            return null;
        }
        File song = new File(music.getPath());
        String name = song.getName();
        int dot = name.lastIndexOf('.');
        File file = new File(song.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".lrc");
        if (file.isFile()) {
            return file;
        }
        file = new File(song.getParentFile(), music.getTitle() + ".lrc");
        return music.getTitle() != null && file.isFile() ? file : null;
    }

    /**
     * LRC text to lines sorted by time: a line may carry several time tags ([mm:ss], [mm:ss.x],
     * [mm:ss.xx], [mm:ss.xxx], [mm:ss:xx]); [offset:ms] moves every line earlier by ms; word
     * times (<mm:ss.xx>) are dropped from the text; lines without a time tag are skipped.
     */
    public static List<LyricLine> parse(String content) {
        List<LyricLine> tagged = new ArrayList<>();
        int offset = 0;
        for (String line : content.replace("\uFEFF", "").split("\\r\\n|\\n|\\r")) {
            line = line.trim();
            Matcher matcher = TAG.matcher(line);
            int end = 0;
            List<Integer> lineTimes = new ArrayList<>();
            while (matcher.find() && matcher.start() == end) {
                end = matcher.end();
                String tag = matcher.group(1).trim();
                Matcher time = TIME.matcher(tag);
                if (time.matches()) {
                    lineTimes.add(toMillis(time));
                } else if (tag.toLowerCase().startsWith("offset:")) {
                    try {
                        offset = Integer.parseInt(tag.substring(7).trim().replace("+", ""));
                    } catch (NumberFormatException e) {
                        offset = 0;
                    }
                }
            }
            String text = WORD_TIME.matcher(line.substring(end)).replaceAll("").trim();
            for (int time : lineTimes) {
                tagged.add(new LyricLine(time, text));
            }
        }
        List<LyricLine> lines = new ArrayList<>();
        for (LyricLine line : tagged) {
            lines.add(new LyricLine(Math.max(0, line.getTime() - offset), line.getText()));
        }
        Collections.sort(lines, (a, b) -> Integer.compare(a.getTime(), b.getTime()));
        return lines;
    }

    private static int toMillis(Matcher time) {
        int millis = Integer.parseInt(time.group(1)) * 60000 + Integer.parseInt(time.group(2)) * 1000;
        String fraction = time.group(3);
        if (fraction != null) {
            millis += Integer.parseInt(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
        }
        return millis;
    }

    /**
     * Index of the line shown at the time: the last line starting at or before it, -1 before
     * the first line.
     */
    public static int findLine(List<LyricLine> lines, int time) {
        int low = 0;
        int high = lines.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (lines.get(mid).getTime() <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }
}
