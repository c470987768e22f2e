/*
 * Drives the running game through its host with key presses and taps, then checks the menu row,
 * the game state and the end of the MIDlet. The methods run in name order and share one game, so
 * each one returns to state 0 for the next, and d, which ends the MIDlet, must run last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Issue 2: the game starts in its host with the main menu, which keys and taps work. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends GameHarness {

    @Test
    public void a_keysMoveTheSelectionAndFirePicks() throws Exception {
        assertTrue("the game's thread runs", ((Thread) field(game, "thread")).isAlive());
        press(-2);
        press(-2);
        // From row 0, two presses of -2 reach row 2; three presses of -1 then go 1, 0 and wrap to
        // 4, so the menu has five rows.
        waitFor(() -> game.menuSelection == 2);
        press(-1);
        press(-1);
        press(-1);
        waitFor(() -> game.menuSelection == 4);
        press(-2);
        // A press of -2 on row 4 wraps back to row 0.
        waitFor(() -> game.menuSelection == 0);
        press(-2);
        // Picking row 1 with -5 enters state 11, and -3 leads back to state 0.
        press(-5);
        waitFor(() -> GameLoop.state == 11);
        press(-3);
        waitFor(() -> GameLoop.state == 0);
    }

    @Test
    public void b_aTapOnALabelPicksIt() throws Exception {
        // HELP is the third row, y 60 + 64, centred on x 160
        tap(160, 130);
        // The tap at y 130 falls on that row, so it both moves the selection to 2 and picks it.
        waitFor(() -> GameLoop.state == 12 && game.menuSelection == 2);
        press(-3);
        waitFor(() -> GameLoop.state == 0);
    }

    @Test
    public void c_playStartsANewGame() throws Exception {
        // The lock on game keeps its thread from seeing these fields half set. Each value differs
        // from a fresh game's, so the asserts prove that play reset them.
        synchronized (game) {
            GameLoop.score = 70;
            GameLoop.lives = 0;
            GameLoop.level = 9;
            game.gameWon = true;
            game.menuSelection = 0;
        }
        press(-5);
        waitFor(() -> GameLoop.state == 2);
        assertEquals(0, GameLoop.score);
        assertEquals(3, GameLoop.lives);
        assertEquals(1, GameLoop.level);
        assertEquals(false, game.gameWon);
        // Return to the menu under the same lock so that d starts from state 0.
        synchronized (game) {
            GameLoop.state = 0;
        }
    }

    @Test
    public void d_exitEndsTheMidlet() throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Thread thread = (Thread) field(game, "thread");
        // A tap on the exit row makes the host drop this MIDlet. The game thread must then stop
        // within 2 seconds, and the MIDlet's theGame field must be cleared.
        tap(160, 195);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        thread.join(2000);
        assertTrue(!thread.isAlive());
        assertNull(field(midlet, "theGame"));
    }
}
