import java.io.IOException;

/**
 * A container shown for a time: a transition, or a scene's overlay or background.
 */
public class DelayedObject extends Container {
    /** milliseconds a transition plays; Integer.MAX_VALUE plays forever */
    public int timeout;

    public Object read(DataReader reader) throws IOException {
        super.read(reader);
        // The timeout comes after the container's fields and all of its children in the stream.
        timeout = reader.readIntValue();
        return this;
    }
}
