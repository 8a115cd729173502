/*
 * Widget that paints a rectangle with rounded or square corners, either filled or as lineWidth
 * nested one-pixel rings, with an optional gray shadow. Corner arcs are stored as percentages of
 * the size. The position comes from jitteredX and jitteredY rather than x and y directly.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

public class RoundRectShape extends Widget {

  protected byte arcWidthPercent;
  protected byte arcHeightPercent;

  protected byte lineWidth;

  public void setColor(Color c) {
    color = c;
  }

  public RoundRectShape() {}


  /**
   * Bounds are cast to short, so values outside that range wrap.
   */
  public RoundRectShape(Color color, Rectangle bounds) {
    super( (short) bounds.x, (short) bounds.y, (short) bounds.width, (short) bounds.height);
    baseColor = color;
  }

  public void paint(Graphics gr) {

    if (opacity == 0) {
      return;
    }

    int arcWidth, arcHeight;

    Color savedColor = gr.getColor();
    super.fillTinted(gr, color);

    int yOffset = jitteredY();
    int xOffset = jitteredX();

    // The arc is a percentage of width, doubled because Graphics takes the full arc diameter:
    // width 200 at 10 percent gives 20, then 40. A negative height percent reuses the width arc.
    arcWidth = width * arcWidthPercent / 100;
    arcWidth = arcWidth * 2;

    if (arcHeightPercent < 0) {
      arcHeight = arcWidth;
    }
    else {
      arcHeight = height * arcHeightPercent / 100;
      arcHeight = arcHeight * 2;
    }

    // draw a gray shadow offset by a percentage of the height
    if (aux > 0) {
      Color savedShadowColor = gr.getColor();
      // With height 80 and aux 5, the shadow shifts 4 pixels right and down. It is drawn before
      // the shape so the shape paints over it.
      int shadowOffset = height * aux / 100;
      super.fillTinted(gr, Color.gray);
      if (lineWidth != 0) {
        // A zero arc falls back to plain rectangles; ring i is inset by i pixels on each side and
        // its arc shrinks by 2i.
        for (int i = 0; i < lineWidth; i++) {
          if (arcWidth == 0) {
            gr.drawRect(xOffset + shadowOffset + i, yOffset + shadowOffset + i, width - i * 2 - 1, height - i * 2 - 1);
          }
          else {
            gr.drawRoundRect(xOffset + shadowOffset + i, yOffset + shadowOffset + i, width - i * 2 - 1, height - i * 2 - 1, arcWidth - i * 2, arcHeight - i * 2);
          }
        }
      }
      else {
        gr.fillRoundRect(xOffset + shadowOffset, yOffset + shadowOffset, width, height, arcWidth, arcHeight);
      }
      gr.setColor(savedShadowColor);
    }

    // Same ring and fill rules as the shadow, at the unshifted position.
    if (lineWidth != 0) {
      for (int i = 0; i < lineWidth; i++) {
        if (arcWidth == 0) {
          gr.drawRect(xOffset + i, yOffset + i, width - i * 2 - 1, height - i * 2 - 1);
        }
        else {
          gr.drawRoundRect(xOffset + i, yOffset + i, width - i * 2 - 1, height - i * 2 - 1, arcWidth - i * 2, arcHeight - i * 2);
        }
      }
    }
    else {
      gr.fillRoundRect(xOffset, yOffset, width, height, arcWidth, arcHeight);
    }
    gr.setColor(savedColor);
  }

  public Object read(DataReader dr) throws IOException {
    super.read(dr);
    baseColor = dr.readColor();
    arcWidthPercent = dr.readByteValue();
    arcHeightPercent = dr.readByteValue();
    // Streams older than version 51 carry no line width byte, so such shapes are always filled.
    if (dr.version >= 51) {
      lineWidth = dr.readByteValue();
    }
    else {
      lineWidth = 0;
    }
    return this;
  }
}
