import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Simple back-and-forth (ping-pong) movement along a single axis.
 * <p>
 * The sprite is oscillated between {@code offset} and
 * {@code offset + range} along the movement axis while the other
 * axis is held constant.
 * </p>
 */
public final class PingPongSprite extends Sprite {
    private int fixedCoord;
    private int offset;
    private int range;
    private int rightLimit;
    private int speed;
    private boolean dir; // true for right and false for left
    /**
     * vertical is never changed from false, so movement is always horizontal.
     */
    private boolean vertical = false; // false = horizontal and true = vertical

    /**
     * Creates a new ping-pong sprite.
     *
     * @param horizontal    not used
     * @param fixedCoord    the constant coordinate for the non-oscillating axis
     * @param offset        initial starting coordinate along the movement axis
     * @param range         distance traveled in one direction before reversing
     * @param speed         movement speed in pixels per update
     * @param img           sprite image
     * @param frameWidth    width of a single frame
     * @param frameHeight   height of a single frame
     */
    public PingPongSprite(boolean horizontal, int fixedCoord, int offset, int range,
            int speed, Image img, int frameWidth, int frameHeight) {
        super(img, frameWidth, frameHeight);
        this.fixedCoord = fixedCoord;
        this.offset = offset;
        this.range = range;
        this.speed = speed;
        dir = true;
        // Limits are fixed at construction. For offset 10 and range 20, the sprite moves between
        // 10 and 30.
        rightLimit = offset + range;
    }
    
    /**
     * Oscillates the sprite between the configured range and paints it.
     *
     * @param g         graphics context
     * @param slowdown  value subtracted from the speed for this step
     * @return {@code true} if the direction was changed during this call,
     *         {@code false} otherwise
     */
    public final boolean oscillate(Graphics g, int slowdown) {
        boolean flip = false;

        if (dir) {
            setTransform(TRANS_NONE);
            // The step is speed minus slowdown. With speed 3 and slowdown 1, it moves 2; if slowdown
            // is at least speed, it stalls or moves backwards.
            offset += speed - slowdown;
        } else {
            setTransform(TRANS_MIRROR);
            offset -= speed - slowdown;
        }

        // The reversal comes after crossing a limit, so offset can overshoot by up to one step.
        // For example, 28 plus 6 gives 34 before turning back.
        if (offset >= rightLimit) {
            dir = false;
            flip = true;
        } else if (offset <= rightLimit - range) {
            dir = true;
            flip = true;
        }

        if (vertical) {
            setPosition(fixedCoord, offset);
        } else {
            setPosition(offset, fixedCoord);
        }
        nextFrame();
        paint(g);

        return flip;
    }
}
