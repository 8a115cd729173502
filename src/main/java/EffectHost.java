/*
 * Keeps up to eight effect lists keyed by event slot, filled from a stream or through addEffect.
 * trigger takes a slot's list, stamps it with the game's current frameTime and appends each of its
 * effects, after a reset, to that effect's target's pending vector. setGame must run before any
 * trigger that finds a list, since that path reads game.frameTime.
 */
import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

public class EffectHost implements Deserializable {

  Game game;

  /**
   * Each slot number indexes effectLists, so it must be below SLOT_COUNT.
   */
  public static final byte
      SLOT_PRESS = 1,
      SLOT_COUNT = 8,
      SLOT_CLICK = 0,
      SLOT_RELEASE = 2,
      SLOT_THREE = 3,
      SLOT_ENTER = 4,
      SLOT_LEAVE = 5,
      SLOT_SHOW = 6,
      SLOT_SEVEN = 7;

  public void setGame(Game g) {
    game = g;
  }

  // effect lists indexed by slot
  EffectList[] effectLists = new EffectList[SLOT_COUNT];

  public void setColor(Color c) {}

  public EffectHost() {
  }

  /**
   * Reads a count, then that many pairs of slot byte and list object; a repeated slot replaces the
   * earlier list, and a slot of SLOT_COUNT or more throws ArrayIndexOutOfBoundsException.
   */
  public Object read(DataReader dr) throws IOException {

    EffectList list;
    short count = dr.readShortValue();

    for (short i = 0; i < count; i++) {
      byte slot = dr.readByteValue();
      list = (EffectList) dr.readObject();
      effectLists[slot] = list;
    }
    return this;
  }

  Vector pending = new Vector(10, 5);

  /**
   * The slot's list is created on first use.
   */
  public void addEffect(int slot, Effect effect) {
    if (effectLists[slot] == null) {
      effectLists[slot] = new EffectList();
    }
    effectLists[slot].add(effect);
    return;
  }

  public EffectHost findTarget(int x, int y, byte effect) {
    return this;
  }

  /**
   * Returns false when the slot has no list, and true without doing anything when turning off. A
   * repeated trigger queues the same effects again.
   */
  public boolean trigger(boolean onOff, byte slotID) {
    EffectList list;
    if (effectLists[slotID] == null) {
      return false;
    }
    if (onOff) {
      list = effectLists[slotID];
    }
    else {
      return true;
    }

    list.time = game.frameTime;

    if (list != null) {
      Effect effect;
      for (int k = 0; k < list.effects.size(); k++) {
        effect = (Effect)list.effects.elementAt(k);
        effect.reset();
        effect.target.pending.addElement(effect);
      }

      return true;
    }
    return true;
  }

}
