/*
 * Hosts a service object that is loaded at run time. The first paint without a service draws a
 * waiting message and starts a thread whose run loads the class named Game, makes this applet its
 * host, then initialises and starts it. Once the service field is set, painting, events and
 * lifecycle calls are forwarded to it. Load failures go through reportError, which shows a help
 * page once.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.net.URL;

public class anFXApplet extends Applet implements Runnable {

  /**
   * Cleared by the first paint that starts the loader thread, so repaints while waiting don't
   * start another.
   */
  protected boolean launchPending = true;
  public Color backgroundColor = Color.white;
  protected        Color foregroundColor = Color.blue;
  public   short   appletWidth  = 500;
  public   short   appletHeight = 200;

  protected static boolean localMode = false;

  /**
   * Set to 500000 when a gold or silver parameter exists, otherwise zero; error reports send seven
   * times this value.
   */
  protected int     accountTier;
  public int designId;

  public Frame  parentFrame;
  public boolean errorShown = false;
  protected int errorCode;
  public boolean newerJavaVersion = false;
  
  /**
   * Stays null until run has initialised the loaded object, and every delegating method checks it
   * first.
   */
  AppletService service;
  
  public void run() {

    Class serviceClass = null;

    try {
		System.out.println("loading rest");
		serviceClass = Class.forName("Game");
		try {
			System.out.println("done");
			AppletService loaded = (AppletService)(serviceClass.newInstance());
			loaded.setHost(this);
			loaded.init();
			// Stored only after init returns, so paint and handleEvent never reach an
			// uninitialised service.
			service = loaded;
			repaint();
			loaded.start();
		} catch (Exception e) {
				// -8 marks failure creating or initialising the class; the outer -7 marks failure
				// finding it.
				reportError(accountTier, -8);
				return;
		}
	} catch (Exception e) {
		System.out.println("Exception: "+e.toString());
		reportError(accountTier, -7);
		return;
	}

  }

  public void reportError(int ac, int code) {

    // Only the first code is kept and reported, so the help window opens at most once.
    if (!errorShown) { //centralized control
      errorCode  = code;
      errorShown = true;
      try {
        URL u = new URL("http://www.vendor.example/eserver/servlet/eServlet?command=error&en="+errorCode+"&tm="+(7*ac)+"&url=" + (localMode ? "local" : getDocumentBase().toString()));
        getAppletContext().showDocument(u, "_blank");
      } catch (Exception ex) {
      }
    }

  }

  public void update(Graphics g) {
    // Skips the default background clear before painting.
    paint(g);
  }

  public String getAppletInfo()
  {
    return "AnFX 4.9.15\n(c) 1996,2002 Example Software. All rights reserved.\nhttp://www.vendor.example/anfx.htm";
  }

  public static boolean isLocalMode() { return localMode; }
  
  public boolean handleEvent(Event evt) {
	// Returns false with no service, leaving the event to normal AWT handling.
	if (service != null) return service.handleEvent(evt);
	return false;
  }
  
  public void paint(Graphics g) {
	if (service == null) {
		g.setFont(new Font("Arial", Font.BOLD, 18));
		g.setColor(foregroundColor);
		if (errorShown) {
		  g.drawString("Error# "+errorCode+". Opening help in a new window...", 20, 55);
		} else {
		  g.drawString("please wait...", 20, 55);
		  if (launchPending) {
			launchPending = false;
			Thread t = new Thread(this);
			t.start();
		  }
		}
		return;
	}

	service.paint(g);

  }

  public synchronized void destroy() {
	if (service != null) service.destroy();
  }

  public void stop() {
	if (service != null) service.stop();
  }

  public synchronized void start() {
	if (service != null) service.start();
  }

  public void init() {

    System.out.println(this.getAppletInfo());

    String ldoc = getDocumentBase().toString();
    // https also counts as online; file and other schemes switch to local mode, which changes the
    // error report.
    if (ldoc.toLowerCase().startsWith("http")) {
      localMode = false;
    } else {
		localMode = true;
		System.out.println("Local Mode");
    }

    String gold = this.getParameter("gold"); // GOLD version
    if (gold != null) {
		accountTier = 500000;
    }

    String silver = this.getParameter("silver"); // SILVER version
    if (silver != null) accountTier = 500000;

    String bgcolor = this.getParameter("bgcolor");
    // A missing or malformed parameter leaves white: parseInt throws and the catch keeps the
    // default, while "ff0000" gives red.
    int rgb = 0xffffff;
    try {
		rgb = Integer.parseInt(bgcolor, 16);
    } catch (Exception e) {
    }
    try {
		String jvs = System.getProperty("java.version");
		// 1.0 reports error -101, 1.1 is accepted, anything else sets newerJavaVersion.
		if (jvs.startsWith("1.0")) {
			reportError(accountTier, -101);
		} else
		if (jvs.startsWith("1.1")) {
			//ok
		} else {
			newerJavaVersion = true;
		}

		System.out.println("Java " + jvs);
    } catch (Exception e) {
    }
    backgroundColor = new Color(rgb);
    // Only tier 500000 applies the background; otherwise the colour is just stored.
    if (accountTier == 500000) {
    	setBackground(backgroundColor);
    }

	String fgcolor = this.getParameter("fgcolor");
    // Defaults to blue, matching the field's initial value.
    rgb = 0xff;
    try {
		rgb = Integer.parseInt(fgcolor, 16);
    } catch (Exception e) {  }
    foregroundColor = new Color(rgb);

    Dimension d = this.size();
    appletWidth = (short)d.width;
    appletHeight = (short)d.height;
    
    Container container = getParent();
    while (!(container instanceof Frame)) container = container.getParent();
    parentFrame = (Frame) container;

  }

  public anFXApplet() {
  }

}
