/*
 * Widget that draws a filled polygon or an open polyline from points stored in units where SCALE
 * spans the full width or height. read loads the base points, and paint first rescales them into
 * xs and ys, only on axes whose size changed since the last paint. It then draws them translated
 * to the widget's position and tinted.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

public class PolygonShape extends Widget {
  protected boolean filled;
  public static final int SCALE = 10000;
  protected int[] baseXs, baseYs;
  protected int[] xs, ys;
  protected int pointCount;

  protected int lastWidth, lastHeight;

  /**
   * Each changed axis is recomputed from the base points; for example, base x 5000 at width 200
   * gives 5000 * 200 / 10000 = 100.
   */
  public void updateScaledPoints() {

    boolean modX = false;
    boolean modY = false;

    if (width != lastWidth) {
      modX = true;
      lastWidth = width;
    }
    if (height != lastHeight) {
      modY = true;
      lastHeight = height;
    }

    if (!modY && ! modX) {
      return;
    }

    for (int i = 0; i < pointCount; i++) {
      if (modX) {
        xs[i] = baseXs[i] * width / SCALE;
      }
      if (modY) {
        ys[i] = baseYs[i] * height / SCALE;
      }
    }

  }

  /**
   * Setting the cached sizes to -1000000 makes the next updateScaledPoints treat both axes as
   * changed for any other size.
   */
  public void reset() {
    super.reset();
    lastWidth = -1000000;
    lastHeight =  -1000000;
  }

  public Object read(DataReader dr) throws IOException {
    super.read(dr);
    baseColor = dr.readColor();
    pointCount = dr.readIntValue();
    if (pointCount < 0) {
      throw new IOException("Invalid point count: " + pointCount);
    }
    // The arrays start at most 64 long and double when full, capped at pointCount. This way a
    // large declared count only costs memory for points actually read: a count of 100 starts at 64
    // and grows to 100 at point 64.
    baseXs = new int[Math.min(pointCount, 64)];
    baseYs = new int[baseXs.length];
    short px, py;
    for (int i = 0; i < pointCount; i++) {
      px = dr.readShortValue();
      py = dr.readShortValue();
      if (i == baseXs.length) {
        int newLength = (int) Math.min(pointCount, (long) baseXs.length * 2);
        baseXs = grow(baseXs, newLength);
        baseYs = grow(baseYs, newLength);
      }
      baseXs[i] = px;
      baseYs[i] = py;
    }
    // The scaled arrays get the full count and stay zero until the first paint rescales them.
    xs = new int[pointCount];
    ys = new int[pointCount];
    filled = (dr.readByteValue() != 0);
    return this;
  }

  private static int[] grow(int[] source, int newLength) {
    int[] result = new int[newLength];
    System.arraycopy(source, 0, result, 0, source.length);
    return result;
  }

  public void paint(Graphics gr) {

    if (opacity == 0) {
      return;
    }

    updateScaledPoints();

    // The same offsets are subtracted at the end, so the game's translation is left as it was.
    short wx = x, wy = y;

    game.translate(wx, wy);

    Color savedColor = gr.getColor();
    super.fillTinted(gr, color);
    if (filled) {
      gr.fillPolygon(xs, ys, pointCount);
    }
    else {
      gr.drawPolyline(xs, ys, pointCount);
    }
    gr.setColor(savedColor);

    game.translate( -wx, -wy);
  }
}
