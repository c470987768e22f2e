import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point of the "Master Thief" J2ME game.
 *
 * Responsible for creating the single {@link GameLoop} instance and
 * displaying the main game canvas once the application is started.
 */
public class MasterThief extends MIDlet {
    private GameLoop theGame;
    
    public void startApp() {
        // startApp runs again after a pause, so the null check keeps the existing GameLoop and its
        // state.
        if (theGame == null) {
            theGame = new GameLoop(this);
        }
        Display.getDisplay(this).setCurrent(GameLoop.canvas);
    }

    public void pauseApp() {
        
    }
    
    public void destroyApp(boolean unconditional) {
        if (theGame != null) {
            theGame = null;
            System.gc();
        }
    }

}
