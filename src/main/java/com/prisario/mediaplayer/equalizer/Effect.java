package com.prisario.mediaplayer.equalizer;

/**
 * An equalizer preset: its id (0 for levels the user changed and has not saved, 1..n for the
 * built-in presets, above that the user's presets), its name and its band levels in millibels.
 */
public class Effect {
    private int id;
    private String name;
    private final int[] levels;

    public Effect(int id, String name, int[] levels) {
        this.id = id;
        this.name = name;
        this.levels = levels;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getLevels() {
        return levels;
    }

    /**
     * The level of one of bandCount bands; a preset made for another band count is spread over
     * them, so band 3 of 10 takes level 1 of a 5-band preset.
     */
    public int getLevel(int band, int bandCount) {
        return levels[band * levels.length / bandCount];
    }

    public boolean isCustomized() {
        return id == 0;
    }
}
