package equalizer;

/**
 * Posted on the event bus when the sound effect group changes.
 */
public class EffectChangeEvent {
    private final EffectGroup effectGroup;

    public EffectChangeEvent(EffectGroup effectGroup) {
        this.effectGroup = effectGroup;
    }

    public EffectGroup getEffectGroup() {
        return effectGroup;
    }
}
