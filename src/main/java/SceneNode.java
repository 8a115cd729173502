/*
 * Base node that can chain to one child, read only from stream version 50 onward. setApplet passes
 * the applet down the chain. isFinished defers to the child, so a node with no child and no
 * override answers false.
 */
import java.io.IOException;

public abstract class SceneNode implements Deserializable {

  anFXApplet applet;

  public void setApplet(anFXApplet applet) {
    this.applet = applet;
    if (child != null) {
      child.setApplet(applet);
    }
  }

  SceneNode child;

  public Object read(DataReader dr) throws IOException {
    if (dr.version >= 50) {
      child = (SceneNode) dr.readObject();
    }
    else {
      child = null;
    }
    return this;
  }

  public boolean isFinished () {
    if (child != null) {
      return child.isFinished();
    }
    else {
      return false;
    }
  }
}
