import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Writes design files in the layout of shared/afx-format.md, for the tests and the sample design. */
public class AfxWriter {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bytes);
    final int version;
    /** index the next new object gets */
    int next;

    /** the header: magic, version, design id, load total and signature limit */
    AfxWriter(int magic, int version) {
        this.version = version;
        // Field order and widths must match the reader: int magic, short version, int design id,
        // int load total, short signature limit.
        i(magic).s(version).i(1).i(4000).s(20);
    }

    AfxWriter(int version) {
        this(0xCAFEBEEF, version);
    }

    AfxWriter b(int v) { return put(() -> out.writeByte(v)); }
    AfxWriter s(int v) { return put(() -> out.writeShort(v)); }
    AfxWriter i(int v) { return put(() -> out.writeInt(v)); }
    AfxWriter str(String v) { return put(() -> out.writeUTF(v)); }
    AfxWriter nul() { return b(0); }
    /**
     * Tag 2 followed by a short index refers back to an object already written. Tag 0 is nul() and
     * tag 1 starts a new object.
     */
    AfxWriter ref(int index) { return b(2).s(index); }

    /** a new object of a type code, then its effect host's slot count (for codes that have one) */
    AfxWriter obj(int code) {
        // next counts the objects written so far, so the object written here gets index next - 1,
        // which is the index references use.
        next++;
        return b(1).s(code);
    }

    AfxWriter element(int code, int slots) { return obj(code).s(slots); }

    /** the Widget fields */
    AfxWriter widget(int opacity, int x, int y, int w, int h) {
        s(opacity).s(x).s(y).s(w).s(h).b(0).b(0);
        // The extra short exists only from version 80 on, matching Widget.read.
        return version >= 80 ? s(0) : this;
    }

    /** a RoundRectShape with no effects */
    AfxWriter rect(int x, int y, int w, int h, int rgb) {
        return element(1115, 0).widget(10000, x, y, w, h).i(rgb).b(0).b(0).b(0);
    }

    /** a slot of an effect host and its list of n effects */
    AfxWriter slot(int slot, int n) { return b(slot).obj(1134).s(n); }

    AfxWriter easing(int time, int target, int property, int end, int endTime, int curve) {
        return obj(1147).i(time).ref(target).b(property).s(end).i(endTime).b(curve);
    }

    AfxWriter action(int time, int target, String url) { return obj(1132).i(time).ref(target).str(url); }

    AfxWriter label(int code, int x, int y, int w, int h, int rgb, int style, int size, String text, int align) {
        return element(code, 0).widget(10000, x, y, w, h).i(rgb).str("Dialog").b(style).i(size).str(text).b(align);
    }

    /** the scene header, up to its transition count; the scene is object 0 */
    AfxWriter scene(int flags, int transitions) {
        element(1120, 0).s(400).s(200).b(flags);
        // Versions from 68 on carry one more byte before the transition count.
        return (version >= 68 ? b(0) : this).s(transitions);
    }

    /** a transition's header with no effects, up to its child count */
    AfxWriter transition(int children) { return element(1121, 0).group(children); }

    /** the Widget fields of a group over the whole applet, and its child count */
    AfxWriter group(int children) { return widget(10000, 0, 0, 400, 200).s(children); }

    /** the rest of a transition after its children, up to its end action */
    AfxWriter endTransition(int timeout, int speed, String name, int fill, int flags) {
        return endTransition(timeout, speed, name, fill, flags, 0);
    }

    AfxWriter endTransition(int timeout, int speed, String name, int fill, int flags, int type) {
        return i(timeout).s(speed).str(name).i(fill).b(flags).b(type).b(0).i(0).ref(0);
    }

    /** the signature, and the file */
    byte[] end() {
        i(0);
        return bytes.toByteArray();
    }

    AfxWriter put(Write write) {
        try {
            write.run();
        } catch (IOException e) {
            // A byte array stream does not fail, so this only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException(e);
        }
        return this;
    }

    interface Write {
        void run() throws IOException;
    }

    static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(data);
        }
    }

    /** a w x h PNG in two colours */
    static void image(File file, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.orange);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.magenta);
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        ImageIO.write(image, "png", file);
    }

    /** writes the sample design of the README into a folder: java AfxWriter stubs/sample */
    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        dir.mkdirs();
        image(new File(dir, "sample.png"), 120, 90);
        AfxWriter w = new AfxWriter(80).scene(0, 2);
        // Targets are object indexes: the scene is 0, the transition 1, the label 2 and the box 3.
        // Each slot and each effect also takes an index, so the 1116 element is 10 and its easing
        // targets itself.
        w.transition(3).label(1102, 20, 10, 360, 20, 0x000080, 1, 20, "<@s>: point at the box, click it", -1)
            .element(1115, 3)
            .slot(4, 1).easing(0, 3, 4, 10, 300, 0)
            .slot(5, 1).easing(0, 3, 4, 0, 300, 0)
            .slot(0, 1).action(0, 3, "help.htm")
            .widget(10000, 20, 60, 140, 100).i(0x2040c0).b(20).b(20).b(0)
            .element(1116, 1).slot(6, 1).easing(0, 10, 8, 360, 2500, 6)
            .widget(10000, 200, 60, 100, 100).i(0xc02020).b(0).s(30)
            .endTransition(4000, 50, "Shapes", 0xffffe0, 1).nul();
        // The second transition is object 13, its label 14 and the image 15, which this easing
        // fades in.
        w.transition(2).label(1102, 20, 10, 360, 30, 0x004000, 0, 20, "<@s>: fading in", -1)
            .element(1107, 1).slot(6, 1).easing(0, 15, 3, 10000, 2000, 0)
            .widget(0, 20, 50, 120, 90).str("sample.png").b(0).b(1)
            .endTransition(4000, 50, "Image", 0xe0ffff, 1).nul();
        write(new File(dir, "sample.afx"), w.nul().nul().end());
    }
}
