package lyric;

/**
 * One timed line of a lyric: its start time in ms and its text.
 */
public class LyricLine {
    private final int time;
    private final String text;

    public LyricLine(int time, String text) {
        this.time = time;
        this.text = text;
    }

    public int getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
