import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM in MicroEmulator's headless launcher, as a phone starts the MIDlet,
 * and drives it with the emulator's own key and pointer events.
 */
public abstract class GameHarness {
    protected static GameLoop game;
    protected static DisplayAccess display;

    protected interface Condition {
        boolean holds() throws Exception;
    }

    @BeforeClass
    public static void startGame() throws Exception {
        if (game != null) {
            return;
        }
        Headless.main(new String[] { "--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader",
                "system", "MasterThief" });
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        game = (GameLoop) field(MIDletBridge.getCurrentMIDlet(), "theGame");
        waitFor(() -> game != null && GameLoop.state == 0 && GameLoop.canvas.isShown());
    }

    /** A private field, read by name from the class that declares it. */
    protected static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A key press and release; the game reads one a tick, so the next waits for that tick. */
    protected static void press(int key) throws InterruptedException {
        display.keyPressed(key);
        display.keyReleased(key);
        ticks(2);
    }

    protected static void tap(int x, int y) throws InterruptedException {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        ticks(2);
    }

    /** Waits for the game's thread to make the condition true, checked while no tick runs. */
    protected static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            if (game != null) {
                synchronized (game) {
                    if (condition.holds()) {
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        assertTrue("the game did not get there in time: state " + GameLoop.state + " player " + Player2.state + " at " + GameLoop.player.getRefPixelX() + "," + GameLoop.player.getRefPixelY(), false);
    }

    protected static void ticks(int n) throws InterruptedException {
        Thread.sleep(55L * n);
    }

    /** Starts level n from the "LEVEL n" screen, as the door of level n - 1 leads there. */
    protected static void startLevel(int n) throws Exception {
        synchronized (game) {
            GameLoop.lives = 3;
            GameLoop.level = n - 1;
            GameLoop.menuDelayUntil = 0;
            GameLoop.state = 14;
        }
        press(-5);
        waitFor(() -> GameLoop.state == 2 && GameLoop.level == n);
    }

    /** Puts the player on each gem in turn while a key is held, so the game's own checks take them. */
    protected static void takeGems(Coin[] gems) throws Exception {
        // facing right: a player facing left drifts a pixel further than it runs, past the gem
        press(-4);
        display.keyPressed(-2);
        for (Coin gem : gems) {
            // An enemy may catch the player on the way: it is put back once it is up again.
            waitFor(() -> {
                if (Player2.state != 5 && !gem.collected) {
                    GameLoop.player.setRefPixelPosition(gem.getX() + 7, gem.getY() + 7);
                }
                return gem.collected;
            });
        }
        display.keyReleased(-2);
    }

    /** Waits for the marker to drop, then puts the player in its way until it is caught. */
    protected static void catchTheMarker() throws Exception {
        waitFor(() -> game.marker.getY() > 0);
        display.keyPressed(-2);
        waitFor(() -> {
            if (Player2.state != 6) {
                GameLoop.player.setRefPixelPosition(game.marker.getX() + 8, game.marker.getY() + 8);
            }
            return Player2.state == 6;
        });
        display.keyReleased(-2);
    }

    /** Walks the player into the door, which every level has at (240, 176); returns the next state. */
    protected static int enterTheDoor() throws Exception {
        display.keyPressed(-2);
        synchronized (game) {
            GameLoop.player.setRefPixelPosition(253, 188);
        }
        waitFor(() -> GameLoop.state == 14 || GameLoop.state == 6);
        display.keyReleased(-2);
        return GameLoop.state;
    }

    /** Picks entry i of the main menu, as fire does. */
    protected static void pickFromMainMenu(int i) throws InterruptedException {
        synchronized (game) {
            GameLoop.state = 0;
            game.menuSelection = i;
        }
        press(-5);
    }
}
