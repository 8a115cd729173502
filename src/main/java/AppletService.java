/*
 * Lifecycle, painting and event callbacks a loaded service receives from its hosting applet.
 */
import java.awt.Event;
import java.awt.Graphics;

public interface AppletService {

  public void setHost(anFXApplet host);
  public void init();
  public void start();
  public void stop();
  public void destroy();
  public void paint(Graphics g);
  public boolean handleEvent(Event evt);
  
}
