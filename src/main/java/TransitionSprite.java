/*
 * Scene sprite that also drives its scene's shared overlay and background, and builds enter and
 * exit transitions. buildEffect assembles either a frame of pen-colored rectangles or a slide of
 * the sprite itself, moved by InterpolatingSprite, and stores it as enterSprite or exitSprite.
 * reset, update, paint, trigger and findTarget forward to those frames and scene layers around the
 * base behavior. paint also scrolls a message ticker in the overlay when the game reports failure.
 * read or setScene must supply the scene before these run.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

public class TransitionSprite extends DelayedObject {
  protected int index;

  public SceneAction transitionAction;
  public int previousIndex;
  protected String name;
  public boolean visible = false;
  protected short speed;
  protected Color penColor;

  protected Color fillColor = Color.white;

  protected byte flags;
  protected byte transitionType;
  protected byte pace;

  Scene scene;
  DelayedObject exitSprite, enterSprite;

  /**
   * Only the first index children are exposed; higher indexes give null.
   */
  public Widget getPart(int which) {
    if (which < index) {
      return children[which];
    }
    else {
      return null;
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Also resets the transition frames and the scene layers, and clears the origin offset an exit
   * slide may have set.
   */
  public void reset() {
    super.reset();
    if (exitSprite != null) {
      exitSprite.reset();
    }
    if (enterSprite != null) {
      enterSprite.reset();
    }
    if (scene.overlay != null) {
      scene.overlay.reset();
    }
    if (scene.background != null) {
      scene.background.reset();
    }
    originX = 0;
    originY = 0;
  }

  /**
   * Returns the transition length, or 0 when the host's accountTier is below 500000 or
   * transitionType is 0. The length is (4 - pace) * 250, so pace 2 gives 500. direction true
   * builds the enter frame, false the exit frame.
   */
  public int buildEffect(boolean direction, int timeline) {

    if (game.host.accountTier < 500000) {
      return 0;
    }

    if (transitionType == 0) {
      return 0;
    }

    byte type;
    int dur = ( 4 - pace) * 250;

    // type 1 picks one of the transitions 2..12 at random
    if (transitionType == 1) {
      type = (byte)(2 + (int)(11 * Math.random()));
    }
    else {
      // Only the low four bits are kept, so 0x19 selects type 9.
      type = (byte)(transitionType & 0xf);
    }

    DelayedObject frame = new DelayedObject();

    // The sprite takes the applet's full size, which every rectangle below is built from.
    width = game.host.appletWidth;
    height = game.host.appletHeight;

    // Types below 9 animate rectangles: s[0] to s[3] start at the left, right, top and bottom
    // edges, s[4] to s[7] are the left, right, top and bottom halves, and s[8], the full area,
    // exists only for types 2 to 5.
    if (type < 9) {

      Rectangle[] s = new Rectangle[10];

      s[0] = new Rectangle(0, 0, 0, height);
      s[1] = new Rectangle(width, 0, 0, height);

      if (type == 2) {
        s[8] = new Rectangle(0, 0, width, height);
      }

      s[2] = new Rectangle(0, 0, width, 0);
      s[3] = new Rectangle(0, height, width, height);

      if (type == 3) {
        s[8] = new Rectangle(0, 0, width, height);
      }

      s[4] = new Rectangle(0, 0, width / 2, height);
      s[5] = new Rectangle(width / 2, 0, width / 2, height);
      if (type == 4) {
        s[8] = new Rectangle(0, 0, width, height);
      }

      s[6] = new Rectangle(0, 0, width, height / 2);
      s[7] = new Rectangle(0, height / 2, width, height / 2);
      if (type == 5) {
        s[8] = new Rectangle(0, 0, width, height);
      }

      // pairs of start/end rectangle indices for each wipe piece
      int[] starts = new int[10];
      int[] ends = new int[10];
      int count = 0;

      // Type 2 grows from the right edge to the full area, 3 from the left, 4 from the bottom, 5
      // from the top. Type 6 grows the top and bottom into halves, 7 the left and right, and 8
      // falls through to do all four.
      switch (type) {
        case 2:
          starts[count] = 1;
          ends[count++] = 8;
          break;
        case 3:
          starts[count] = 0;
          ends[count++] = 8;
          break;
        case 4:
          starts[count] = 3;
          ends[count++] = 8;
          break;
        case 5:
          starts[count] = 2;
          ends[count++] = 8;
          break;
        case 6:
        case 8:
          starts[count] = 2;
          ends[count++] = 6;
          starts[count] = 3;
          ends[count++] = 7;
          if (type == 6) {
            break;
          }
        case 7:
          starts[count] = 0;
          ends[count++] = 4;
          starts[count] = 1;
          ends[count++] = 5;
      }

      // Entering moves each piece from its start rectangle to its end; exiting builds it at the
      // end and moves it back to the start.
      for (int k = 0; k < count; k++) {

        RoundRectShape p;
        InterpolatingSprite move;
        if (direction) {
          p = new RoundRectShape(penColor, s[starts[k]]);
          move = new InterpolatingSprite(p, timeline, timeline + dur, s[ends[k]], null);
        }
        else {
          p = new RoundRectShape(penColor, s[ends[k]]);
          move = new InterpolatingSprite(p, timeline, dur, s[starts[k]], null);
        }

        // The movement goes in the piece's SLOT_SHOW list, so triggering that slot queues it.
        p.addEffect(SLOT_SHOW, move);
        frame.addChild(p);
      }
    }

    else {

      // Types 9 and up pick s[type - 9], a screen-sized rectangle just off the left, right, top or
      // bottom edge, so type 10 uses the right. direction true moves the sprite toward it; false
      // puts its origin there and moves it back to the full area.
      Rectangle[] s = new Rectangle[10];

      s[0] = new Rectangle( -width, 0, width, height);
      s[1] = new Rectangle(width, 0, width, height);
      s[2] = new Rectangle(0, -height, width, height);
      s[3] = new Rectangle(0, height, width, height);

      RoundRectShape p;
      InterpolatingSprite move;
      // This far off-screen 1 by 1 shape only carries the movement, which acts on this sprite.
      p = new RoundRectShape(penColor, new Rectangle( -10000, -10000, 1, 1));
      frame.addChild(p);

      if (direction) {
        move = new InterpolatingSprite(this, timeline, timeline + dur, s[type - 9], null);
      }
      else {
        originX = (short)s[type - 9].x;
        originY = (short)s[type - 9].y;
        move = new InterpolatingSprite(this, timeline, dur, new Rectangle(0, 0, width, height), null);
      }

      p.addEffect(SLOT_SHOW, move);

    }

    frame.setGame(game);

    // Only the enter length gets the extra 100.
    if (direction) {
      enterSprite = frame;
      dur = dur + 100;
    }
    else {
      exitSprite = frame;
    }

    return dur;
  }

  public void update(int time) {
    if (exitSprite != null) {
      exitSprite.update(time);
    }
    if (enterSprite != null) {
      enterSprite.update(time);
    }
    if (scene.overlay != null) {
      scene.overlay.update(time);
    }
    if (scene.background != null) {
      scene.background.update(time);
    }
    super.update(time);
  }

  // the overlay is drawn on top, so it is hit first
  public EffectHost findTarget(int x, int y, byte effect) {
    EffectHost hit = null;
    if (scene.overlay != null) {
      hit = scene.overlay.findTarget(x, y, effect);
    }
    return hit != null ? hit : super.findTarget(x, y, effect);
  }

  /**
   * Builds exitSprite and returns time minus its length; a zero length leaves time unchanged.
   */
  public int computeExit(int time) {
    return time - buildEffect(false, time);
  }

  /**
   * Draw order is background, sprite, overlay, then the exit and enter frames, so transitions
   * cover everything else.
   */
  public void paint(Graphics gg) {
    if (scene.background != null) {
      scene.background.paint(gg);
    }
    super.paint(gg);
    Container ticker = scene.overlay;
    if (ticker != null) {
      if (game.hasFailed()) {
        // scroll the third child left and replace it once it has left the screen
        ticker.children[2].x -= (game.frameTime - game.prevFrameTime) / 15;
        if (ticker.children[2].x + ticker.children[2].width <= 0) {
          ticker.children[2].x = game.host.appletWidth;
          int pick = (int)(10 * Math.random());
          String text = game.messages[pick] + Game.titleSuffix;
          Font font = new Font("Helvetica", Font.BOLD, 18);
          int textWidth = game.stringWidth(text, font);
          TextLabel label = new TextLabel(text, font, Color.white,
                                       game.host.appletWidth,
                                       (short)(ticker.children[1].originY + 1),
                                       (short)textWidth, (short)18);
          label.setGame(game);
          ticker.children[2] = label;
          ticker.reset();
        }
      }
      ticker.paint(gg);
    }
    if (exitSprite != null) {
      exitSprite.paint(gg);
    }
    if (enterSprite != null) {
      enterSprite.paint(gg);
    }
  }

  /**
   * The overlay sees every event first. The sprite's own lists handle only SLOT_SHOW, and the
   * background gets SLOT_SHOW or whatever the overlay left unhandled. The transition frames always
   * receive the event but never change the result.
   */
  public boolean trigger(boolean onOff, byte slotID) {
    boolean handled = false;
    if (scene.overlay != null) {
      handled = scene.overlay.trigger(onOff, slotID);
    }
    if (slotID == SLOT_SHOW) {
      handled = super.trigger(onOff, slotID);
    }
    if (scene.background != null) {
      if (slotID == SLOT_SHOW || !handled) {
        handled = scene.background.trigger(onOff, slotID);
      }
    }
    if (exitSprite != null) {
      exitSprite.trigger(onOff, slotID);
    }
    if (enterSprite != null) {
      enterSprite.trigger(onOff, slotID);
    }
    return handled;
  }

  public short getSpeed() {
    return speed;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public byte getFlags() {
    return flags;
  }

  /**
   * A timeout of Integer.MAX_VALUE skips the enter transition, so nothing is added to it and the
   * sum cannot overflow.
   */
  public int computeEnter() {
    int result = timeout;
    if (timeout != Integer.MAX_VALUE) {
      result += buildEffect(true, timeout);
    }
    return result;
  }

  public void setScene(Scene owner) {
    scene = owner;
  }

  public Object read(DataReader dr) throws IOException {
    super.read(dr);
    speed = dr.readShortValue();
    name = dr.readString();
    fillColor = dr.readColor();
    flags = dr.readByteValue();
    transitionType = dr.readByteValue();
    pace = dr.readByteValue();
    penColor = dr.readColor();
    scene = (Scene) dr.readObject();
    transitionAction = (SceneAction)dr.readObject();
    // Origin size is fixed at 32000 for every read sprite, whatever the stream held.
    originWidth = 32000;
    originHeight = 32000;
    return this;
  }

}
