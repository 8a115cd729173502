/**
 * An image widget whose image animates (an animated GIF), so it is redrawn on every frame.
 */
public class AnimatedSprite extends MusicObject {

    public void update(int millisecs) {
        super.update(millisecs);
        // The image changes on its own, so every update marks the game dirty and the run loop
        // repaints each frame.
        game.dirty = true;
    }
}
