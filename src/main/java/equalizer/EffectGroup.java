/*
 * Holds five fixed effect groups plus NONE. Each group has a name resource, the EffectStore preset
 * id it loads, bass and virtualizer strengths from 0 to 1, and a reverb index. EffectSettings
 * stores only the group's id and turns it back into a group with find.
 */
package equalizer;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

/**
 * A sound effect that sets several effects at once: an equalizer preset, bass boost, virtualizer
 * and reverb. Id -1 is no group.
 */
public class EffectGroup {
    /**
     * NONE is one shared instance. It loads preset 1 and turns off bass, virtualizer and reverb.
     */
    public static final EffectGroup NONE = new EffectGroup(-1, 0, 1, 0, 0, 0);

    private final int id;
    private final int nameRes;
    private final int presetId;
    private final float bass;
    private final float virtualizer;
    private final int reverb;
    /**
     * The only field that changes after construction.
     */
    private boolean selected;

    private EffectGroup(int id, int nameRes, int presetId, float bass, float virtualizer, int reverb) {
        this.id = id;
        this.nameRes = nameRes;
        this.presetId = presetId;
        this.bass = bass;
        this.virtualizer = virtualizer;
        this.reverb = reverb;
    }

    public static List<EffectGroup> getGroups() {
        // A new list of new objects is built on every call, so a selected flag set on one copy
        // does not show up on the next.
        List<EffectGroup> groups = new ArrayList<>();
        groups.add(new EffectGroup(0, R.string.effect_group_bass, 6, 0.8f, 0f, 0));
        groups.add(new EffectGroup(1, R.string.effect_group_surround, 1, 0.3f, 1f, 0));
        groups.add(new EffectGroup(2, R.string.effect_group_vocal, 8, 0f, 0.3f, 0));
        // For example, this group loads preset 9, sets bass to 0.3 and virtualizer to 0.5, and
        // picks reverb 5.
        groups.add(new EffectGroup(3, R.string.effect_group_hall, 9, 0.3f, 0.5f, 5));
        groups.add(new EffectGroup(4, R.string.effect_group_club, 3, 0.6f, 0.4f, 2));
        return groups;
    }

    /**
     * The search is linear. An unknown id, such as 7, returns NONE.
     */
    public static EffectGroup find(int id) {
        for (EffectGroup group : getGroups()) {
            if (group.id == id) {
                return group;
            }
        }
        return NONE;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getPresetId() {
        return presetId;
    }

    public float getBass() {
        return bass;
    }

    public float getVirtualizer() {
        return virtualizer;
    }

    public int getReverb() {
        return reverb;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
