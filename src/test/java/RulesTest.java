import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.junit.Test;

/** The rules the player rests on: reading designs, easing curves, image filters and hit testing. */
public class RulesTest {

    @Test
    public void dataReaderReadsValuesObjectsAndReferences() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0xCAFEBEEF);
        out.writeShort(60);
        out.writeByte(-5);
        out.writeShort(-300);
        out.writeInt(123456789);
        out.writeUTF("h\u00e9llo\u0000");
        out.writeInt(0x102030);
        out.write(new byte[] {1, 0x04, 0x6e, 0, 0, 2, 0, 0, 0, 7});
        byte[] data = bytes.toByteArray();
        Game game = new Game();
        DataReader reader = new DataReader(game, new ByteArrayInputStream(data), 0xCAFEBEEF);
        assertTrue(reader.isValidHeader());
        assertEquals(60, reader.version);
        assertEquals(-5, reader.readByteValue());
        assertEquals(-300, reader.readShortValue());
        assertEquals(123456789, reader.readIntValue());
        assertEquals("h\u00e9llo\u0000", reader.readString());
        assertEquals(new Color(0x102030), reader.readColor());
        Object list = reader.readObject();
        assertTrue(list instanceof EffectList);
        assertSame(list, reader.readObject());
        assertNull(reader.readObject());
        try {
            reader.readObject();
            fail("tag 7");
        } catch (IOException e) {
        }
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        assertEquals(sum, reader.checkSum);
        assertEquals(data.length, game.loadedProgress);
        assertFalse(new DataReader(game, new ByteArrayInputStream(data), 1).isValidHeader());
        try {
            new DataReader(game, new ByteArrayInputStream(data, 0, 5), 0xCAFEBEEF);
            fail("cut short");
        } catch (UncheckedIOException e) {
        }
    }

    @Test
    public void easingCurvesRepeatAndClamp() {
        EasingEffect e = new EasingEffect(null, 100, 1100);
        int[][] cases = {
            // curve, time, value from 0 to 1000
            {0, 600, 500}, {0, 50, 0}, {0, 5000, 1000}, {1, 100, 2}, {1, 600, 49}, {1, 1100, 1000},
            {2, 600, 950}, {3, 350, 0}, {3, 600, 500}, {4, 600, 1000}, {5, 600, 0}, {6, 600, 500},
            {7, 349, 0}, {7, 350, 1000}, {9, 849, 0}, {9, 850, 1000}, {10, 100, 1000}};
        for (int[] c : cases) {
            assertEquals(c[0] + "@" + c[1], c[2], e.interpolate((short)0, (short)1000, c[1], (byte)c[0]));
        }
        e.period = 200;
        assertEquals(250, e.interpolate((short)0, (short)1000, 350, (byte)0x80));
        assertEquals(250, e.interpolate((short)0, (short)1000, 750, (byte)0x80));
    }

    @Test
    public void imageFilterModes() {
        int pixel = 0xff804020;
        assertEquals(0, new ImageFilter(0, Color.white, (byte)1).filterRGB(0, 0, pixel));
        Color half = new Color(new ImageFilter(128, Color.white, (byte)1).filterRGB(0, 0, pixel));
        assertEquals("191 159 143", half.getRed() + " " + half.getGreen() + " " + half.getBlue());
        ImageFilter dither = new ImageFilter(255, Color.white, (byte)2);
        dither.setDimensions(16, 16);
        assertEquals(pixel, dither.filterRGB(3, 4, pixel));
        assertEquals(100, new ImageFilter(100, Color.white, (byte)3).filterRGB(0, 0, pixel) >>> 24);
        ImageFilter ellipse = new ImageFilter(128, Color.white, (byte)4);
        ellipse.setDimensions(100, 100);
        assertEquals(pixel, ellipse.filterRGB(50, 50, pixel));
        assertEquals(0, ellipse.filterRGB(0, 0, pixel) >>> 24);
        for (int strength = 1; strength < 4; strength++) {
            assertEquals(0, new ImageFilter(strength, Color.white, (byte)5).filterRGB(0, 3, pixel) >>> 24);
        }
        ImageFilter lines = new ImageFilter(40, Color.white, (byte)5);
        assertEquals(0, lines.filterRGB(0, 10, pixel) >>> 24);
        assertEquals(pixel, lines.filterRGB(0, 11, pixel));
    }

    @Test
    public void hitTestingFindsTheTopmostWidgetThatTakesTheEffect() {
        RoundRectShape a = new RoundRectShape(Color.red, new Rectangle(0, 0, 50, 50));
        RoundRectShape b = new RoundRectShape(Color.red, new Rectangle(25, 25, 50, 50));
        a.addEffect(0, new SceneAction(a, "a"));
        b.addEffect(4, new SceneAction(b, "b"));
        GenericElement group = new GenericElement();
        group.originWidth = 200;
        group.originHeight = 200;
        group.addChild(a);
        group.addChild(b);
        group.reset();
        assertSame(b, group.findTarget(30, 30, (byte)4));
        assertSame(a, group.findTarget(10, 10, (byte)4));
        assertNull(group.findTarget(10, 10, (byte)1));
        group.x = 100;
        assertSame(a, group.findTarget(110, 10, (byte)4));
        assertNull(group.findTarget(10, 10, (byte)4));
        a.opacity = 0;
        assertNull(group.findTarget(110, 10, (byte)4));
        assertEquals("a<bc>", a.expandTemplate("a<b<@xc>"));
    }
}
