/*
 * Each test writes a design with AfxWriter into a fresh temporary folder, starts anFXApplet
 * through AppletHost with applet parameters, and polls the Game until it reaches a state. It then
 * checks the game's fields, a screen painted off-screen, or the text the run printed. Standard
 * output and error are copied into one shared buffer, so tests can find the lines the host prints,
 * such as showDocument requests and error reports. setUp clears that buffer and makes a new
 * folder, start or play must run before anything reads applet, host or game, and tearDown destroys
 * the applet and disposes its frame.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What the player does, one test each: anFXApplet in the host stand-in, on designs written here. */
public class PlayerTest {
    /**
     * Everything printed since the last setUp; each access holds its lock because other threads
     * may print while a test is reading.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * Every byte goes to the real stream first and then to printed; the stream flushes
     * automatically.
     */
    static PrintStream tee(PrintStream real) {
        return new PrintStream(new OutputStream() {
            public void write(int b) {
                real.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true);
    }

    static {
        // Installed once, when the class loads, so the output of every test is captured; setUp
        // resets only the buffer.
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
    }

    File dir;
    anFXApplet applet;
    AppletHost host;
    Game game;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A new folder for each test, so no test can load a design or image left by another; i.png
        // is the 10 x 10 image the designs name.
        dir = Files.createTempDirectory("afx").toFile();
        AfxWriter.image(new File(dir, "i.png"), 10, 10);
        synchronized (printed) {
            printed.reset();
        }
    }

    @After
    public void tearDown() {
        // destroy runs only once the game has an animation thread; clearing the fields at the end
        // lets a second call, as in the load-error loop followed by @After, do nothing.
        if (applet != null) {
            if (game != null && game.animThread != null) {
                applet.destroy();
            }
            host.frame.dispose();
        }
        applet = null;
        game = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** serves the test's folder on localhost */
    URL serve() throws Exception {
        // Port 0 takes any free port. Each request path is read from dir; a missing file is
        // answered 404, and a length of -1 sends no body.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.exists() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return new URL("http://localhost:" + server.getAddress().getPort() + "/");
    }

    static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** what the host was asked to open, in order: the last part of each URL */
    static String opened() {
        StringBuilder pages = new StringBuilder();
        // The lazy \S* lets the group take the last run without '/' or '=' before " in _blank", so
        // a request for .../t0 adds "t0".
        Matcher m = Pattern.compile("showDocument: \\S*?([^/=]+) in _blank").matcher(printed());
        while (m.find()) {
            pages.append(m.group(1)).append(' ');
        }
        return pages.toString().trim();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms and fails with "timed out" after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The defaults are afxfile d.afx, white background and blue foreground; each "name=value"
     * argument is split at its first '=' and overrides one of them, e.g. "afxfile=none.afx".
     */
    Game start(URL base, String... params) throws Exception {
        Hashtable p = new Hashtable();
        p.put("afxfile", "d.afx");
        p.put("bgcolor", "ffffff");
        p.put("fgcolor", "0000ff");
        for (String param : params) {
            p.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
        }
        applet = new anFXApplet();
        host = new AppletHost(applet, base, 400, 200, p);
        // applet.service is set by the applet's own start-up, so the test waits for it before
        // casting it to Game.
        waitFor(() -> applet.service != null);
        return game = (Game)applet.service;
    }

    /** writes the design, starts it and waits until it plays its first frames */
    Game play(byte[] design, String... params) throws Exception {
        AfxWriter.write(new File(dir, "d.afx"), design);
        start(dir.toURI().toURL(), params);
        // Ready means loadState 0, a transition on screen and more than 100 ms of frames played.
        waitFor(() -> game.loadState == 0 && game.activeTransition != null && game.frameTime > 100);
        return game;
    }

    BufferedImage screen() throws Exception {
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        // Paints on the event dispatch thread into a 400 x 200 image, the size the host was given.
        EventQueue.invokeAndWait(() -> applet.paint(image.getGraphics()));
        return image;
    }

    static int rgb(BufferedImage image, int x, int y) {
        // Drops the alpha byte, so colours compare as 0xRRGGBB.
        return image.getRGB(x, y) & 0xffffff;
    }

    /** the rows from y0 to y1 that hold a pixel of the colour between x0 and x1 */
    static boolean[] rows(BufferedImage image, int rgb, int x0, int y0, int x1, int y1) {
        // rows[y - y0] is true when any pixel of row y with x in [x0, x1) has the colour; x1 and
        // y1 are excluded.
        boolean[] rows = new boolean[y1 - y0];
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                rows[y - y0] |= rgb(image, x, y) == rgb;
            }
        }
        return rows;
    }

    void mouse(int id, int x, int y) {
        // A single-click event with no modifiers, dispatched straight to the applet.
        applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, x, y, 1, false));
    }

    Widget child(int index) {
        return game.activeTransition.children[index];
    }

    @Test(timeout = 30000)
    public void startReadsColoursAndLoadsGameByName() throws Exception {
        // none.afx is not in the folder, so loading fails with state -1. The test then checks that
        // the corner shows the bgcolor and that row 10 of the top strip holds the fgcolor.
        start(dir.toURI().toURL(), "bgcolor=102030", "fgcolor=405060", "afxfile=none.afx");
        assertSame(applet, game.host);
        assertEquals("none.afx", game.fileName);
        waitFor(() -> game.loadState == -1);
        BufferedImage screen = screen();
        assertEquals(0x102030, rgb(screen, 399, 199));
        assertTrue(rows(screen, 0x405060, 0, 0, 300, 20)[10]);
        // the host's stop, start and destroy return on an error screen
        applet.stop();
        applet.start();
        applet.destroy();
        assertTrue(printed().contains("ended."));
    }

    @Test
    public void loadErrorsPaintTheirNumberAndOpenHelpOnce() throws Exception {
        // Case k expects loadState -1 - k: k = 0 is served over HTTP with no file (404), k = 1 has
        // a wrong magic, and k = 2 and k = 3 have versions 49 and 81.
        byte[][] designs = {null, new AfxWriter(0x12345678, 60).end(), new AfxWriter(49).end(), new AfxWriter(81).end()};
        for (int k = 0; k < designs.length; k++) {
            // Each case gets its own folder and an empty buffer, and its own applet, which is torn
            // down at the end of the loop.
            setUp();
            if (designs[k] != null) {
                AfxWriter.write(new File(dir, "d.afx"), designs[k]);
            }
            start(k == 0 ? serve() : dir.toURI().toURL());
            int code = -1 - k;
            waitFor(() -> game.loadState == code && printed().contains("en=" + code + "&"));
            screen();
            // The split count minus one is the number of command=error lines, which must stay one
            // after painting.
            assertEquals(1, printed().split("command=error").length - 1);
            assertTrue(rows(screen(), 0x0000ff, 0, 0, 300, 20)[10]);
            tearDown();
        }
        // an applet not shown yet gets no back buffer (-5), and paints its error screen without one
        anFXApplet hidden = new anFXApplet();
        hidden.setStub(host);
        // run is called on the test thread, on an applet that was never shown.
        hidden.run();
        BufferedImage screen = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        hidden.paint(screen.getGraphics());
        assertTrue(rows(screen, 0x0000ff, 0, 0, 300, 20)[10]);
        assertTrue(printed().contains("en=-5&"));
    }

    @Test
    public void playsTransitionsByTheirFlagsAndLoopsTheScene() throws Exception {
        // Two transitions, each with an effect in slot 6 that opens "t0" or "t1" and targets the
        // transition itself. Transition t fills with 0x203040 * (t + 1), so the second shows
        // 0x406080.
        AfxWriter w = new AfxWriter(80).scene(2, 2);
        for (int t = 0; t < 2; t++) {
            // The scene took index 0, so next is 1 here; element() takes that index for the
            // transition, making self its own index.
            int self = w.next;
            w.element(1121, 1).slot(6, 1).action(0, self, "t" + t).group(0)
                .endTransition(100, 20, "T" + t, 0x203040 * (t + 1), 2).nul();
        }
        play(w.nul().nul().end());
        waitFor(() -> opened().split(" ").length >= 8);
        Thread.sleep(500);
        // After a further 500 ms the list must still be exactly these eight pages.
        assertEquals("t0 t0 t1 t1 t0 t0 t1 t1", opened());
        assertSame(game.scene, game.activeTransition.scene);
        assertEquals(0x406080, rgb(screen(), 200, 100));
    }

    @Test
    public void drawsTheElements() throws Exception {
        // Twelve children, drawn in this order. The second transition holds j.png, and the two
        // 2000 elements after it come before the file's end.
        AfxWriter w = new AfxWriter(80).scene(0, 2).transition(12).rect(10, 60, 30, 30, 0xff0000);
        w.element(1116, 0).widget(10000, 60, 110, 40, 40).i(0x00ff00).b(0).s(360);
        w.element(1116, 0).widget(10000, 110, 110, 40, 40).i(0x00ff00).b(4).s(360);
        w.element(1116, 0).widget(10000, 160, 110, 40, 40).i(0x00ff00).b(0).s(90);
        // Filled first, at x 210, then outlined, at x 260.
        for (int filled = 1; filled >= 0; filled--) {
            w.element(1140, 0).widget(10000, 260 - 50 * filled, 10, 40, 40).i(0x0000ff).i(4)
                .s(0).s(0).s(10000).s(0).s(10000).s(10000).s(0).s(10000).b(filled);
        }
        w.element(1107, 0).widget(10000, 310, 10, 40, 40).str("i.png").b(1).b(0);
        w.element(1107, 0).widget(10000, 310, 60, 40, 40).str("i.png").b(0).b(0);
        w.element(1157, 0).widget(10000, 360, 10, 30, 30).str("i.png").b(1).b(0);
        w.element(2000, 0).widget(10000, 10, 110, 40, 40).s(1).rect(10, 110, 20, 20, 0x000080).i(0);
        // With the parameter word=hello and the transition name Draw, this text shows as
        // "hello/Draw".
        w.label(1102, 10, 160, 200, 30, 0, 0x81, 20, "<@p?word>/<@s>", 1);
        w.label(1108, 220, 110, 80, 90, 0, 0x40, 18, "L\nWWWW\nL", -1).endTransition(5000, 20, "Draw", 0xffffff, 1).nul();
        w.transition(1).element(1107, 0).widget(10000, 0, 0, 10, 10).str("j.png").b(0).b(0)
            .endTransition(5000, 20, "Next", 0xffffff, 1).nul();
        w.element(2000, 0).group(1).rect(0, 190, 400, 10, 0x800080).i(0);
        w.element(2000, 0).group(1).rect(380, 150, 20, 20, 0x808080).i(0);
        AfxWriter.image(new File(dir, "j.png"), 10, 10);
        play(w.end(), "word=hello");
        // the second transition's image loads after the first's, and the show starts once both are in
        ResourceLoader first = (ResourceLoader)game.scene.loaders.elementAt(0);
        ResourceLoader second = (ResourceLoader)game.scene.loaders.elementAt(1);
        assertEquals("i.png/0 j.png/1 4 4", first.resourceName + "/" + first.resourceIndex + " " + second.resourceName
            + "/" + second.resourceIndex + " " + first.loadState + " " + second.loadState);
        BufferedImage s = screen();
        // Each entry is {x, y, expected colour}, and the failure message names the point.
        int[][] expected = {{20, 70, 0xff0000}, {80, 130, 0x00ff00}, {111, 130, 0x00ff00}, {130, 130, 0xffffff},
            {190, 120, 0x00ff00}, {170, 140, 0xffffff}, {230, 30, 0x0000ff}, {280, 10, 0x0000ff},
            {280, 30, 0xffffff}, {345, 45, 0xffc800}, {311, 61, 0xffc800}, {345, 95, 0xffffff},
            {385, 35, 0xffc800}, {15, 115, 0x000080}, {200, 195, 0x800080}, {390, 160, 0x808080}};
        for (int[] e : expected) {
            assertEquals(e[0] + "," + e[1], e[2], rgb(s, e[0], e[1]));
        }
        TextLabel label = (TextLabel)child(10);
        assertEquals("hello/Draw", label.displayText);
        assertTrue(label.font.isBold());
        // right aligned, and underlined over the text's whole width
        int left = 210, width = 0;
        for (int y = 160; y < 190; y++) {
            int run = 0;
            for (int x = 10; x < 210; x++) {
                run = rgb(s, x, y) == 0 ? run + 1 : 0;
                width = Math.max(width, run);
                left = Math.min(left, rgb(s, x, y) == 0 ? x : left);
            }
        }
        assertTrue(left > 20 && width >= 208 - left);
        // the block's three lines, the first one struck through only as far as it is long
        boolean[] lines = rows(s, 0, 220, 110, 300, 190);
        // Counts runs of rows that hold black, one for each text line of the block.
        int starts = 0;
        for (int y = 0; y < lines.length; y++) {
            starts += lines[y] && (y == 0 || !lines[y - 1]) ? 1 : 0;
        }
        assertEquals(3, starts);
        // Rows 110 to 127 right of x 240 hold no black, so the first line's strike-through stops
        // at its text.
        for (boolean row : rows(s, 0, 240, 110, 300, 128)) {
            assertFalse(row);
        }
    }

    @Test
    public void animatesEffects() throws Exception {
        // Tracing next: the scene is 0, the transition 1, and the first rect 2, with its slot at 3
        // and its easings at 4 to 7. The pie is 8, so its easing targets 8. The three other
        // effects target 11, 14 and 18.
        AfxWriter w = new AfxWriter(80).scene(0, 1).transition(10);
        w.element(1115, 1).slot(6, 4).easing(0, 2, 3, 5000, 200, 0).easing(0, 2, 4, 10, 200, 6)
            .easing(0, 2, 5, 3, 200, 0).easing(0, 2, 7, 200, 200, 0)
            .widget(10000, 10, 10, 20, 20).i(0).b(0).b(0).b(0);
        w.element(1116, 1).slot(6, 1).easing(0, 8, 8, 90, 200, 1).widget(10000, 40, 10, 40, 40).i(0).b(0).s(0);
        w.element(1115, 1).slot(6, 1).obj(1148).i(0).ref(11).i(200).b(0).i(0x00ff00)
            .widget(10000, 90, 10, 20, 20).i(0xff0000).b(0).b(0).b(0);
        w.element(2000, 1).slot(6, 1).obj(1110).i(0).ref(14).i(200).s(200).s(100).s(40).s(40)
            .widget(10000, 100, 100, 40, 40).s(1).rect(100, 100, 10, 10, 0x000080).i(0);
        w.element(1115, 1).slot(6, 1).obj(1111).i(0).ref(18).i(200).s(300).s(10).s(60).s(60)
            .widget(10000, 300, 10, 20, 20).i(0x808000).b(0).b(0).b(0);
        for (int mode = 1; mode <= 5; mode++) {
            // Java evaluates element and slot before easing's arguments, so w.next - 2 is the
            // index of this image element itself.
            w.element(1107, 1).slot(6, 1).easing(0, w.next - 2, 3, 10000, 600, 0)
                .widget(0, 40 * mode - 30, 150, 30, 30).str("i.png").b(1).b(mode);
        }
        w.endTransition(5000, 20, "Animate", 0xffffff, 1).nul();
        // After the five images (21 to 35) the last element is 36, so this easing targets it, and
        // the test reads it back as the scene overlay.
        play(w.element(2000, 1).slot(6, 1).easing(0, w.next - 2, 4, 10, 200, 0).group(0).i(0).nul().end());
        // By 900 ms every effect, ending at 200 or 600 ms, has finished.
        waitFor(() -> game.frameTime > 900);
        Widget a = child(0);
        assertEquals("5000 10 3 2000", a.opacity + " " + a.aux + " " + a.shake + " " + a.tempValue);
        assertEquals(900, ((PieShape)child(1)).sweepExtent);
        assertEquals(Color.green, child(2).color);
        assertEquals(10, game.scene.overlay.aux);
        BufferedImage s = screen();
        assertEquals(200, child(3).x);
        // The navy rect at (100, 100) is drawn at (205, 105), so it moved with its group.
        assertEquals(0x000080, rgb(s, 205, 105));
        assertEquals(60, child(4).width);
        assertEquals(0x808000, rgb(s, 350, 60));
        for (int mode = 1; mode <= 5; mode++) {
            assertFalse(((MusicObject)child(4 + mode)).loadedImage.frames.isEmpty());
            // Each of the five image modes has made fade frames and shows the image's orange.
            assertEquals(0xffc800, rgb(s, 40 * mode - 28, 152));
        }
        assertFalse(printed().contains("Exception"));
    }

    @Test
    public void mouseEntersLeavesPressesReleasesAndClicks() throws Exception {
        // Slots 4 and 5 ease aux to 10 and to 0 at once. Slots 1, 2 and 0 open "press", "release"
        // and "click", and slot 7 is empty.
        AfxWriter w = new AfxWriter(80).scene(0, 1).transition(1).element(1115, 6)
            .slot(4, 1).easing(0, 2, 4, 10, 0, 0).slot(5, 1).easing(0, 2, 4, 0, 0, 0)
            .slot(1, 1).action(0, 2, "press").slot(2, 1).action(0, 2, "release").slot(0, 1).action(0, 2, "click")
            .slot(7, 0).widget(10000, 50, 50, 100, 50).i(0xff0000).b(0).b(0).b(0);
        play(w.endTransition(5000, 20, "Mouse", 0xffffff, 1).nul().nul().nul().end());
        // (60, 60) is inside the rect at (50, 50) of size 100 x 50, and (300, 150) is outside it.
        mouse(MouseEvent.MOUSE_MOVED, 60, 60);
        waitFor(() -> child(0).aux == 10);
        assertEquals(Cursor.HAND_CURSOR, host.frame.getCursor().getType());
        mouse(MouseEvent.MOUSE_MOVED, 300, 150);
        waitFor(() -> child(0).aux == 0);
        assertEquals(Cursor.DEFAULT_CURSOR, host.frame.getCursor().getType());
        mouse(MouseEvent.MOUSE_PRESSED, 60, 60);
        mouse(MouseEvent.MOUSE_RELEASED, 60, 60);
        waitFor(() -> opened().contains("click"));
        assertEquals("press release click", opened());
    }

    @Test
    public void endActionOpensItsUrlAndHoldsTheShow() throws Exception {
        // Transition A's end action targets the transition (object 1) and opens end.htm.
        AfxWriter w = new AfxWriter(80).scene(0, 2).transition(0).endTransition(100, 20, "A", 0xffffff, 1).action(0, 1, "end.htm");
        play(w.transition(0).endTransition(100, 20, "B", 0xffffff, 1).nul().nul().nul().end());
        waitFor(() -> opened().length() > 0);
        Thread.sleep(400);
        // Only one page was opened, and after 400 ms index 0 is still showing, so B was never
        // reached.
        assertEquals("end.htm", opened());
        assertEquals(0, game.currentIndex);
    }

    @Test
    public void transitionEffectsNeedAnEditionSoTheyCut() throws Exception {
        // The last argument of endTransition sets the transition type to 2 and 12.
        AfxWriter w = new AfxWriter(80).scene(0, 2).transition(0).endTransition(300, 20, "A", 0xffffff, 1, 2).nul();
        play(w.transition(0).endTransition(300, 20, "B", 0xffffff, 1, 12).nul().nul().nul().end());
        waitFor(() -> game.currentIndex == 1);
        assertEquals(300, game.activeTransition.computeEnter());
        assertNull(game.activeTransition.enterSprite);
        assertNull(game.activeTransition.exitSprite);
    }

    @Test
    public void servedDesignWithoutSignatureShowsTheBanner() throws Exception {
        byte[] design = new AfxWriter(80).scene(0, 1).transition(0).endTransition(5000, 20, "A", 0xffffff, 1).nul().nul().nul().end();
        AfxWriter.write(new File(dir, "d.afx"), design);
        URL base = serve();
        start(base);
        waitFor(() -> game.loadState == 0 && game.frameTime > 200);
        assertTrue(game.hasFailed());
        // children[2] of the overlay is the ticker; the wait ends once it moves more than 5 px
        // left or is replaced.
        Widget ticker = game.scene.overlay.children[2];
        int x = ticker.x;
        waitFor(() -> game.scene.overlay.children[2] != ticker || ticker.x < x - 5);
        mouse(MouseEvent.MOUSE_PRESSED, 200, game.scene.overlay.children[1].y + 10);
        waitFor(() -> printed().contains("showDocument: http://www.vendor.example in _blank"));
        tearDown();
        // Bytes 6 to 9 follow the magic (4 bytes) and version (2 bytes), so this replaces the
        // design id.
        ByteBuffer.wrap(design).putInt(6, 519297);
        AfxWriter.write(new File(dir, "d.afx"), design);
        start(base);
        waitFor(() -> printed().contains("en=-999&"));
        assertTrue(game.hasFailed());
    }

    @Test
    public void hostPausesResumesAndEnds() throws Exception {
        play(new AfxWriter(80).scene(0, 1).transition(0).endTransition(5000, 20, "A", 0xffffff, 1).nul().nul().nul().end());
        // While stopped, frameTime must not move for 200 ms.
        applet.stop();
        int time = game.frameTime;
        Thread.sleep(200);
        assertEquals(time, game.frameTime);
        applet.start();
        waitFor(() -> game.frameTime > time);
        Thread runner = game.animThread;
        applet.destroy();
        assertFalse(runner.isAlive());
    }

    @Test
    public void soundClipPlaysLoopsAndStops() throws Exception {
        // 1600 frames of 8 kHz, 8-bit, signed, little-endian mono silence (0.2 s), written as a
        // WAV file.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 1600),
            AudioFileFormat.Type.WAVE, wav);
        SoundClip clip = new SoundClip(wav.toByteArray());
        clip.play();
        java.io.InputStream stream = clip.stream;
        Thread.sleep(60);
        // Shortly after play the stream still has data; the wait then needs it to drain to empty.
        assertTrue(stream.available() > 0);
        waitFor(() -> {
            try {
                return stream.available() == 0;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        clip.loop();
        assertTrue(clip.stream instanceof sun.audio.ContinuousAudioDataStream);
        clip.stop();
        assertNull(clip.stream);
    }
}
