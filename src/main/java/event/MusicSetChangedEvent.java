package event;

import com.prisario.music.entity.MusicSet;

/**
 * A set was renamed: the set before and after.
 */
public class MusicSetChangedEvent {
    private final MusicSet oldSet;
    private final MusicSet newSet;

    public MusicSetChangedEvent(MusicSet oldSet, MusicSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MusicSet getOldSet() {
        return oldSet;
    }

    public MusicSet getNewSet() {
        return newSet;
    }
}
