import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Loads one image of the scene from the code base, and makes its fade frames through ImageFilter.
 * loadState is 0 until the media tracker reports the image finished (3); Scene then sets 4.
 */
public class ResourceLoader {
    public String resourceName;
    /** ImageFilter mode of the fade frames */
    public byte loadMode;
    /** index of the scene resource that asked for the image first; 0 loads with the first transition */
    public int resourceIndex;
    public Image image;
    public int loadState;
    protected Game game;
    protected int mediaId = -1;
    /** fade frames by strength */
    protected Hashtable frames = new Hashtable();

    public ResourceLoader(Game game, String resourceName, byte loadMode, int resourceIndex) {
        this.game = game;
        this.resourceName = resourceName;
        this.loadMode = loadMode;
        this.resourceIndex = resourceIndex;
    }

    /** starts loading the image, once */
    public void loadImage() {
        if (image != null) {
            return;
        }
        // Loads from the applet's code base, counts the image as pending in the game and registers
        // it with the media tracker under the id that getState polls.
        image = game.host.getImage(game.host.getCodeBase(), resourceName);
        game.incrementLoaded();
        mediaId = game.addMedia(image);
    }

    public int getState() {
        // Only moves state 0 to 3, so the 4 set by Scene stays. mediaId is -1 until loadImage, so
        // a loader that has not started reports 0.
        if (loadState == 0 && mediaId >= 0 && game.mediaTracker.checkID(mediaId)) {
            loadState = 3;
        }
        return loadState;
    }

    /**
     * the image filtered for an opacity, made once for each strength
     * @param opacity 0..10000
     * @return the frame, or null before the image has loaded
     */
    public Image getFrame(int opacity) {
        // A width of 0 or less means the image's size is not known yet.
        if (getState() < 3 || image.getWidth(null) <= 0) {
            return null;
        }
        // Maps 0..10000 onto 0..256, so opacity 5000 gives strength 128; at most 257 frames are
        // cached.
        int strength = opacity * 256 / 10000;
        Image frame = (Image)frames.get(Integer.valueOf(strength));
        if (frame == null) {
            int width = image.getWidth(null), height = image.getHeight(null);
            BufferedImage pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            // Copies the image into ARGB pixels so that each pixel can be read and replaced.
            pixels.getGraphics().drawImage(image, 0, 0, null);
            ImageFilter filter = new ImageFilter(strength, game.host.backgroundColor, loadMode);
            filter.setDimensions(width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels.setRGB(x, y, filter.filterRGB(x, y, pixels.getRGB(x, y)));
                }
            }
            frame = pixels;
            frames.put(Integer.valueOf(strength), frame);
        }
        return frame;
    }
}
