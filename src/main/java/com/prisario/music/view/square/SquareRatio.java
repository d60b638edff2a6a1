/*
 * An immutable mode and factor pair; measure keeps the measured side that the mode names and
 * derives the other side from it.
 */
package com.prisario.music.view.square;

/**
 * Mode 0: height = width * ratio; any other mode: width = height * ratio.
 */
public class SquareRatio {

    final int mode;
    final float ratio;

    private SquareRatio(int mode, float ratio) {
        this.mode = mode;
        this.ratio = ratio;
    }

    public static SquareRatio create(int mode, float ratio) {
        return new SquareRatio(mode, ratio);
    }

    int[] measure(int width, int height) {
        // The int cast truncates, so width 101 with factor 0.5 gives a height of 50, not 51.
        return mode == 0 ? new int[]{width, (int) (width * ratio)} : new int[]{(int) (height * ratio), height};
    }
}
