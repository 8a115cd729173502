/*
 * Scene that reads a set of transition sprites plus an optional overlay and background, and loads
 * their image resources on a separate thread. startScene starts run and waits until loading has
 * started and, unless nonBlocking, until it has finished. findLoader shares one loader per name
 * and mode. Loaders requested while the first resource is read, or after startLoaders, start at
 * once; those requested before start are counted in pendingLoads. All other loaders wait for
 * startLoaders. run activates every resource, then collects completed loaders until the game
 * reports none left.
 */
import java.io.IOException;
import java.util.Vector;

public class Scene extends EffectHost implements Runnable {

  public int resourceIndex;

  protected int pendingLoads;

  protected boolean loaded;

  public short resourceCount;

  protected short width, height;

  protected byte flags;

  TransitionSprite[] resources;
  DelayedObject overlay, background;

  public Scene() {
    resourceIndex = 0;
    loaded = false;
    loaders = new Vector(10, 5);
  }

  /**
   * Requires read to have filled resources first.
   */
  public void setGame(Game g) {
    super.setGame(g);
    for (int i = 0; i < resources.length; i++) {
      resources[i].setGame(g);
    }
    if (overlay != null) {
      overlay.setGame(g);
    }
    if (background != null) {
      background.setGame(g);
    }
  }

  public byte getFlags() {
    return flags;
  }

  public Object read(DataReader dr) throws IOException {
    super.read(dr);
    width = dr.readShortValue();
    height = dr.readShortValue();
    flags = dr.readByteValue();
    // Only version 68 and later streams carry the nonBlocking byte; older ones leave it false.
    if (dr.version >= 68) {
      nonBlocking = (dr.readByteValue() != 0);
    }
    resourceCount = dr.readShortValue();
    if (resourceCount < 0) {
      throw new IOException("Invalid resource count: " + resourceCount);
    }

    // addResource writes at resourceIndex, which the constructor sets to 0, so read expects a
    // fresh scene.
    resources = new TransitionSprite[resourceCount];

    for (short i = 0; i < resourceCount; i++) {
      addResource((TransitionSprite)dr.readObject());
      if (resources[i] != null) {
        resources[i].setScene(this);
      }
    }
    overlay = (DelayedObject)dr.readObject();
    background = (DelayedObject)dr.readObject();
    return this;
  }

  public TransitionSprite getResource(int which) {
    return resources[which];
  }

  public void addResource(TransitionSprite transition) {
    resources[resourceIndex++] = transition;
  }

  public ResourceLoader getLoader(String name) {
    return findLoader(name, (byte) -1);
  }

  /**
   * Wakes startScene's first wait, lowers this thread's priority, then starts every loader whose
   * resource index is not 0; loaders with index 0 were already started in findLoader.
   */
  public void startLoaders() {
    started = true;
    synchronized(this) {
      notify();
    }
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 1);
    Thread.yield();
    ResourceLoader loader;
    for (int i = 0; i < loaders.size(); i++) {
      loader = (ResourceLoader)loaders.elementAt(i);
      if (loader.resourceIndex != 0) {
        loader.loadImage();
      }
    }
  }

  protected boolean nonBlocking;
  protected boolean started = false;

  public void run() {

    TransitionSprite graphic;

    try {

      Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

      for (resourceIndex = 0; resourceIndex < resources.length; resourceIndex++) {
        graphic = resources[resourceIndex];
        graphic.setActive(true);
      }

      // With nothing pending, loaders start at once; otherwise startLoaders runs when the last
      // pending load completes in the loop below.
      if (pendingLoads == 0) {
        startLoaders();
      }

      // poll until the game reports no more pending images
      while (game.loadedCount > 0) {
        // Before start, each completed loader counts down pendingLoads; without nonBlocking every
        // completion also repaints the host. An empty poll sleeps 30 ms.
        if (takeCompleted() != null) {
          if (!started) {
            pendingLoads--;
            if (pendingLoads == 0) {
              startLoaders();
            }
            else {
              game.host.repaint();
            }
          }
          if (!nonBlocking) {
            game.host.repaint(0);
          }
        }
        else {
          Thread.sleep(30);
        }
      }

      // loaded is set only after the media tracker also finishes. An interrupt in either wait
      // prints a message and returns with loaded still false and no notify.
      game.mediaTracker.waitForAll();

    }
    catch (InterruptedException e) {
      System.out.println("res ld err:" + e.getMessage());
      return;
    }

    loaded = true;

    synchronized(this) {
      notify();
    }

  }

  /**
   * The 200 ms timeouts recheck the flags even if a notify came before the wait.
   */
  public void startScene() throws InterruptedException {
    new Thread(this).start();
    synchronized(this) {
      while (!started) {
        wait(200);
      }
      if (!nonBlocking) {
        while (!loaded) {
          wait(200);
        }
      }
    }
    System.out.println("Starting scene 1");
    return;
  }

  /**
   * Returns the first loader in state 3 and moves it to state 4, so it is counted off the game
   * only once; null when none is ready.
   */
  public ResourceLoader takeCompleted() {
    ResourceLoader result = null;

    ResourceLoader loader;

    for (int i = 0; i < loaders.size(); i++) {
      loader = (ResourceLoader)loaders.elementAt(i);
      if (loader.getState() != 3) {
        continue;
      }
      game.decrementLoaded();
      loader.loadState = 4;
      result = loader;
      System.out.println("Completed resource: " + loader.resourceName);
      break;
    }
    return result;
  }

  public int getLoaderCount() {
    return loaders.size();
  }

  /**
   * A match needs both an equal name and an equal mode, so the same name with another mode gets
   * its own loader; getLoader always uses mode -1.
   */
  public ResourceLoader findLoader(String url, byte loadMode) {

    ResourceLoader loader = null;

    for (int i = 0; i < loaders.size(); i++) {
      ResourceLoader candidate = (ResourceLoader)loaders.elementAt(i);
      if (candidate.resourceName.equals(url) && candidate.loadMode == loadMode) {
        loader = candidate;
        break;
      }
    }

    if (loader == null) {
      loader = new ResourceLoader(game, url, loadMode, resourceIndex);
      loaders.addElement(loader);
      if (resourceIndex == 0 || started) {
        loader.loadImage();
        if (!started) {
          pendingLoads++;
        }
      }
    }
    return loader;
  }

  Vector loaders;
}
