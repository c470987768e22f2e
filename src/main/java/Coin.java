/*
 * Sprite cut into 15x15 frames whatever sizes are passed, with a public collected flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Coin extends Sprite {
    public boolean collected;
    public Coin(Image image, int frameWidth, int frameHeight, Graphics g){
        super(image, 15, 15);
    }
}
