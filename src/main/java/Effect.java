/*
 * Abstract timed effect acting on a target widget; it is built from a target and a time or through
 * read, and EffectList.add sets the list that owns it.
 */
import java.io.IOException;

public abstract class Effect implements Deserializable {

  Widget target;

  public abstract byte advance(int time);

  protected int time;

  public void reset() {

  }

  public Effect() {}

  public Object read(DataReader dr) throws IOException {
    time = dr.readIntValue();
    target = (Widget)dr.readObject();
    return this;
  }

  /**
   * reset runs last so an override already sees target and time; the read path never calls it, but
   * trigger resets each effect before queuing it.
   */
  public Effect(Widget target, int time) {
    this.target = target;
    this.time = time;
    reset();
  }

  public static final byte TRANSITION_NONE = 0;
  public static byte TRANSITION_IN = 1;
  public static byte TRANSITION_OUT = 2;
  public static byte TRANSITION_BOTH = 3;

  EffectList list;
}
