/*
 * Starts levels through the harness and checks that pausing freezes the level and resuming keeps
 * it. It also checks that hiding the canvas stops the game thread and showing it starts a new one,
 * and which song each event in a level sets. Unlike MainMenuTest, these methods have no fixed
 * order, so each one brings the game into the state it needs by itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Issue 5: pause and resume, hide and show, sounds, and the language when no locale is set. */
public class PauseAndSoundTest extends GameHarness {

    @Test
    public void aSoftKeyPausesAndPlayResumesTheLevelAsItWas() throws Exception {
        startLevel(3);
        press(-6);
        waitFor(() -> GameLoop.state == 1);
        // Keep the scene object and the player's position so the test can show that resuming keeps
        // the same level instead of rebuilding it.
        Object scene = field(game, "scene");
        int x = GameLoop.player.getRefPixelX();
        int y = GameLoop.player.getRefPixelY();
        // Four ticks while paused must leave x where it was.
        ticks(4);
        assertEquals(x, GameLoop.player.getRefPixelX());
        press(-5);
        waitFor(() -> GameLoop.state == 2);
        assertSame(scene, field(game, "scene"));
        assertEquals(y, GameLoop.player.getRefPixelY());

        // a tap on the right soft-key strip pauses too; the other labels act as in the main menu
        tap(300, 225);
        // Pausing from the strip leaves row 0 selected, and the tap at y 150 then picks a label
        // that enters state 12.
        waitFor(() -> GameLoop.state == 1 && game.menuSelection == 0);
        tap(160, 150);
        waitFor(() -> GameLoop.state == 12);
    }

    @Test
    public void hidingTheCanvasStopsTheThreadInThePauseMenuAndShowingItRunsAgain() throws Exception {
        startLevel(1);
        Thread running = (Thread) field(game, "thread");
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing a Form hides the canvas. The game thread must end within 2 seconds, clear its
        // field and leave state 1, so play resumes from the pause menu.
        display.setCurrent(new Form("a call"));
        running.join(2000);
        assertFalse(running.isAlive());
        assertNull(field(game, "thread"));
        assertEquals(1, GameLoop.state);

        display.setCurrent(GameLoop.canvas);
        // Showing the canvas again starts a fresh thread, and -5 then resumes play.
        waitFor(() -> field(game, "thread") != null);
        press(-5);
        waitFor(() -> GameLoop.state == 2);
    }

    @Test
    public void songsPlayAtTheirEventsAndNoSoundDeviceStopsNothing() throws Exception {
        // The host sets no locale, and the game must still choose language 2.
        assertEquals(2, GameLoop.language);
        startLevel(2);
        takeGems(new Coin[] { GameLoop.gems[0] });
        // Taking the first gem sets song 2.
        assertEquals(2, field(game, "song"));
        synchronized (game) {
            // Moving the player to (76, 80) under the game's lock must put Player2 into state 5,
            // which sets song 9, and later back to 0.
            GameLoop.player.setRefPixelPosition(76, 80);
        }
        waitFor(() -> Player2.state == 5);
        assertEquals(9, field(game, "song"));
        waitFor(() -> Player2.state == 0);

        takeGems(new Coin[] { GameLoop.gems[1] });
        catchTheMarker();
        // After the second gem and the marker, Player2 reaches state 6 with its frame past 0, and
        // song 7 is set.
        waitFor(() -> Player2.state == 6 && GameLoop.player.getFrame() > 0);
        assertEquals(7, field(game, "song"));

        takeGems(GameLoop.gems);
        // With every gem taken, enterTheDoor returns 14.
        assertEquals(14, enterTheDoor());
        // even levels play song 5 at their door
        assertEquals(5, field(game, "song"));
        // None of these songs may stop the game thread.
        assertTrue(((Thread) field(game, "thread")).isAlive());
    }
}
