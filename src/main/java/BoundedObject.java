/**
 * An effect that changes the bounds of its target; EffectList chains each one to the one added
 * before it.
 */
public abstract class BoundedObject extends Effect {
    /**
     * The bounds effect that comes before this one in its chain.
     */
    BoundedObject parent;

    public BoundedObject() {
    }

    public BoundedObject(Widget target, int time) {
        super(target, time);
    }
}
