/*
 * Describes which lyric style settings changed, one flag per setting, and is built with those
 * flags for the lyric views to read.
 */
package event;

/**
 * Tells the lyric views which of their style settings changed (no view reads the line-space flag).
 */
public class LyricStyle {
    private final boolean textSizeChanged;
    private final boolean textColorChanged;
    private final boolean alignChanged;
    private final boolean typefaceChanged;

    /**
     * Takes five flags but keeps four. The line-space argument is not stored and has no getter.
     */
    public LyricStyle(boolean textSizeChanged, boolean textColorChanged, boolean lineSpaceChanged,
                      boolean alignChanged, boolean typefaceChanged) {
        this.textSizeChanged = textSizeChanged;
        this.textColorChanged = textColorChanged;
        this.alignChanged = alignChanged;
        this.typefaceChanged = typefaceChanged;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isTextColorChanged() {
        return textColorChanged;
    }

    public boolean isAlignChanged() {
        return alignChanged;
    }

    public boolean isTypefaceChanged() {
        return typefaceChanged;
    }
}
