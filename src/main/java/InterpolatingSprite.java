import java.awt.Rectangle;
import java.io.IOException;

/**
 * Moves and sizes its target linearly to the bounds "to", between its time and endTime, both
 * counted from the time its list was triggered.
 */
public class InterpolatingSprite extends BoundedObject {
    protected int endTime;
    protected Rectangle to;
    /** bounds to start from; null starts from the target's bounds */
    protected Rectangle from;
    protected Rectangle start;

    public InterpolatingSprite() {
    }

    public InterpolatingSprite(Widget target, int time, int endTime, Rectangle to, Rectangle from) {
        super(target, time);
        this.endTime = endTime;
        this.to = to;
        this.from = from;
    }

    public void reset() {
        start = null;
    }

    public Object read(DataReader reader) throws IOException {
        super.read(reader);
        endTime = reader.readIntValue();
        // Read as x, y, width, height. The from bounds are not read, so they stay null.
        to = new Rectangle(reader.readShortValue(), reader.readShortValue(),
                           reader.readShortValue(), reader.readShortValue());
        return this;
    }

    /** moves the target; 0 once it has reached its end bounds */
    public byte advance(int time) {
        // Times count from the list's trigger time, and nothing moves before this.time.
        time -= list.time;
        if (time < this.time) {
            return TRANSITION_IN;
        }
        if (start == null) {
            // Captured once per run. Reset clears it, so the next run starts again from from or
            // from the target's current bounds.
            start = from != null ? from : new Rectangle(target.x, target.y, target.width, target.height);
        }
        int span = endTime - this.time;
        int done = time - this.time;
        if (done >= span) {
            // Past the end, both become 1, which gives exactly the to bounds and avoids dividing
            // by zero when endTime equals time. For example, with time 100 and endTime 300, at 200
            // an x going from 0 to 50 is 25.
            done = span = 1;
        }
        target.x = (short)(start.x + (to.x - start.x) * done / span);
        target.y = (short)(start.y + (to.y - start.y) * done / span);
        target.width = (short)(start.width + (to.width - start.width) * done / span);
        target.height = (short)(start.height + (to.height - start.height) * done / span);
        target.game.dirty = true;
        return done == span ? 0 : TRANSITION_IN;
    }
}
