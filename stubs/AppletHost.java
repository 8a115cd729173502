/*
 * Stand-in for the applet host (the browser plug-in that runs the page's applet), as the old
 * applet viewer did; no applet host runs on Java 17. It shows anFXApplet in a Frame.
 * Usage: AppletHost <document base: a folder or an http:// URL> <width> <height> [name=value ...]
 * The name=value arguments are the page's <param> tags; the code base is the document base.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {
    protected final Frame frame;
    protected final URL base;
    protected final Hashtable params;
    protected final Applet applet;

    public static void main(String[] args) throws Exception {
        URL base = args[0].startsWith("http://") ? new URL(args[0].endsWith("/") ? args[0] : args[0] + "/")
            : new File(args[0]).getAbsoluteFile().toURI().toURL();
        Hashtable params = new Hashtable();
        for (int i = 3; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            params.put(args[i].substring(0, equals).toLowerCase(), args[i].substring(equals + 1));
        }
        new AppletHost(new anFXApplet(), base, Integer.parseInt(args[1]), Integer.parseInt(args[2]), params);
    }

    /** shows the applet, sized, in a visible frame, then calls init and start */
    public AppletHost(Applet applet, URL base, int width, int height, Hashtable params) {
        frame = new Frame("AppletHost: " + base);
        this.applet = applet;
        this.base = base;
        this.params = params;
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) {
                AppletHost.this.applet.stop();
            }

            public void windowDeiconified(WindowEvent e) {
                AppletHost.this.applet.start();
            }

            public void windowClosing(WindowEvent e) {
                AppletHost.this.applet.stop();
                AppletHost.this.applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
    }

    public boolean isActive() {
        return frame.isVisible();
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return (String)params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * Ignored: the frame keeps its packed size, whereas the applet viewer resized its window on
     * this request.
     */
    public void appletResize(int width, int height) {
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    /** no browser here: prints the page and the window it was asked to open */
    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " in " + target);
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * Always null, so the applet gets no clip here, unlike a browser host, which loads one.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return new Vector().elements();
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return null;
    }
}
