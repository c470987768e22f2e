import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Generic animated wandering enemy.
 * <p>
 * Internal state:
 * </p>
 * <ul>
 *     <li>{@link #x}, {@link #y}            &ndash; world position of the sprite.</li>
 *     <li>{@link #speed}                    &ndash; movement speed.</li>
 *     <li>{@link #direction}                &ndash; current movement direction.</li>
 * </ul>
 */
public final class Wanderer extends Sprite {
    private int x, y;
    private int speed;
    private int direction;

    /**
     * frameWidth and frameHeight are ignored; frames are always 32x32. direction starts at 0,
     * right-down.
     */
    public Wanderer(Image image, int frameWidth, int frameHeight, int x, int y) {
        super(image, 32, 32);
        this.x = x;
        this.y = y;
        // Initialize with random speed between 0-7
        this.speed = Math.abs(GameLoop.rng.nextRawInt() % 8);
    }

    /**
     * Advance the wanderer inside the allowed movement box and paint
     * the sprite using the updated position.
     */
    public final void moveAndPaint(Graphics g) {
        // TRANS_MIRROR is used for every leftward move.
        switch (direction) {
            case 0:
                // Move right-down
                setTransform(TRANS_NONE);
                x += speed;
                y += speed;
                break;
            case 1:
                // Move left-down
                setTransform(TRANS_MIRROR);
                x -= speed;
                y += speed;
                break;
            case 2:
                // Move left-up
                setTransform(TRANS_MIRROR);
                x -= speed;
                y -= speed;
                break;
            case 3:
                // Move right-up
                setTransform(TRANS_NONE);
                x += speed;
                y -= speed;
                break;
            case 4:
                // Move right
                setTransform(TRANS_NONE);
                x += speed;
                break;
            case 5:
                // Move left
                setTransform(TRANS_MIRROR);
                x -= speed;
                break;
            case 6:
                // Move up
                setTransform(TRANS_NONE);
                y -= speed;
                break;
            case 7:
                // Move down
                setTransform(TRANS_NONE);
                y += speed;
                break;
            default:
                break;
        }
        
        // Random direction and speed change
        if (GameLoop.rng.nextRawInt() % 4 == 0) {
            // This picks a new direction from 1 to 8 and a speed from 1 to 8. Direction 8 hits the
            // default case, so the sprite stands still until the next change.
            direction = Math.abs(GameLoop.rng.nextRawInt() % 8) + 1;
            speed = Math.abs(GameLoop.rng.nextRawInt() % 8) + 1;
        }

        // Boundary checking
        if (x < 0) {
            x = 0;
            direction = 4; // Move right
        } else if (x > 288) {
            x = 288;
            direction = 5; // Move left
        }
        
        // Vertical movement is kept within y 50 to 120, and each edge flips the direction.
        if (y < 50) {
            y = 50;
            direction = 7; // Move down
        } else if (y > 120) {
            y = 120;
            direction = 6; // Move up
        }
        
        // Animate and draw
        nextFrame();
        setPosition(x, y);
        paint(g);
    }
}
