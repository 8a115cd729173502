/*
 * Ordered effects for one slot, read from a stream or built up with add; add records itself as
 * each effect's owner and links every bounded effect to the bounded effect added before it.
 */
import java.io.IOException;
import java.util.Vector;

public class EffectList implements Deserializable {

  Vector effects = new Vector(5);
  public int time;


  public EffectList() {
  }

  public Object read(DataReader dr) throws IOException {

    Effect effect;

    // A zero or negative count reads nothing, and null entries are skipped, so the list can hold
    // fewer than count effects.
    short count = dr.readShortValue();

    if (count > 0) {
      for (int k = 0; k < count; k++) {
        effect = (Effect)dr.readObject();
        if (effect != null) {
          add(effect);
        }
      }
    }
    return this;
  }

  public void add(Effect effect) {
    // bounded effects are chained to the most recently added bounded effect
    if (effect instanceof BoundedObject) {
      BoundedObject previous = null;
      for (int i = effects.size() - 1; i >= 0; i--) {
        if (effects.elementAt(i) instanceof BoundedObject) {
          previous = (BoundedObject)effects.elementAt(i);
          break;
        }
      }
      ((BoundedObject)effect).parent = previous;
    }
    effect.list = this;
    effects.addElement(effect);
  }
}
