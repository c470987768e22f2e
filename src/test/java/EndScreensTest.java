/*
 * Drives the end of a game and the text screens through the harness. gameOver ends a game by the
 * game's own death path, so enterName runs and blanks the name. type sends letters as their
 * character codes, with '!' standing for fire (-5).
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 4: game over, win, name entry, high scores, help and about. */
public class EndScreensTest extends GameHarness {

    /**
     * Level 2 with one life and the player put in the spider's column, the same spot LevelPlayTest
     * uses, so the next catch leaves no lives and the game moves on to name entry.
     */
    private static void gameOver(int score) throws Exception {
        startLevel(2);
        synchronized (game) {
            GameLoop.lives = 1;
            GameLoop.score = score;
            game.gameWon = false;
            GameLoop.player.setRefPixelPosition(76, 80);
        }
        waitFor(() -> GameLoop.state == 10);
    }

    private static void type(String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            press(c == '!' ? -5 : c);
        }
    }

    @Test
    public void losingTheLastLifeLeadsToNameEntry() throws Exception {
        synchronized (game) {
            // Set before the game ends, so the check below shows that enterName filled every place
            // with a space.
            GameLoop.canvas.name[0] = 'X';
        }
        gameOver(120);
        assertTrue(GameLoop.canvas.entering);
        assertFalse(game.gameWon);
        assertArrayEquals("      ".toCharArray(), GameLoop.canvas.name);
        // DEL takes back a first letter too
        type("A");
        // The tap lands on the DEL label, which nameEntry draws from (6, 222).
        tap(20, 225);
        assertArrayEquals("      ".toCharArray(), GameLoop.canvas.name);
        type("AB");
        assertArrayEquals("AB    ".toCharArray(), GameLoop.canvas.name);
    }

    @Test
    public void theNameAndScoreGoIntoTheTableBestFiveFirst() throws Exception {
        // Equal scores keep their order: the second 300 stops below the first, because the
        // insertion loop climbs only while the score is strictly greater. With six games and five
        // places, the lowest score, 10, is pushed out.
        int[] scores = { 50, 300, 10, 200, 300, 100 };
        String[] typed = { "AB", "CD", "EF", "GH", "IJ", "KL" };
        for (int i = 0; i < scores.length; i++) {
            gameOver(scores[i]);
            // one letter is refused
            type(typed[i].charAt(0) + "!");
            assertEquals(10, GameLoop.state);
            assertTrue(GameLoop.canvas.entering);
            type(typed[i].charAt(1) + "!");
            waitFor(() -> GameLoop.state == 11);
        }
        String[] names = (String[]) field(game, "highNames");
        int[] table = (int[]) field(game, "highScores");
        assertArrayEquals(new String[] { "CD", "IJ", "GH", "KL", "AB" }, names);
        assertArrayEquals(new int[] { 300, 300, 200, 100, 50 }, table);
    }

    @Test
    public void levelFourteensDoorShowsFireworksThenNameEntry() throws Exception {
        startLevel(14);
        takeGems(GameLoop.gems);
        assertEquals(6, enterTheDoor());
        assertTrue(game.gameWon);
        synchronized (game) {
            // A press during the delay is still consumed by tick, so it is lost rather than kept
            // for later.
            GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
        }
        press(-5);
        assertEquals(6, GameLoop.state);
        assertEquals(2, ((Fireworks[]) field(game, "fireworks")).length);
        Thread.sleep(500);
        tap(160, 120);
        waitFor(() -> GameLoop.state == 10);
        assertTrue(GameLoop.canvas.entering);
        assertTrue(game.gameWon);
    }

    @Test
    public void textScreensScrollStopAndLeadBackAndOn() throws Exception {
        pickFromMainMenu(1);
        waitFor(() -> GameLoop.state == 11);
        // From high scores (state 11) the next arrow leads to help, where showText starts the
        // scroll at y 240.
        tap(game.menuSprites[1].getX() + 5, game.menuSprites[1].getY() + 5);
        waitFor(() -> GameLoop.state == 12 && game.scrolling);
        int y = (Integer) field(game, "scrollY");
        waitFor(() -> (Integer) field(game, "scrollY") < y);
        // Any input clears scrolling. Left alone, scrollY falls 4 a tick and stops only at 40,
        // about fifty ticks later.
        tap(160, 100);
        waitFor(() -> !game.scrolling);
        int stopped = (Integer) field(game, "scrollY");
        ticks(3);
        assertEquals(stopped, field(game, "scrollY"));
        assertTrue(stopped > 40);

        press(-4);
        waitFor(() -> GameLoop.state == 18 && game.scrolling);
        // it stops by itself once the whole text is in view
        waitFor(() -> !game.scrolling);
        assertEquals(40, field(game, "scrollY"));
        press(-4);
        waitFor(() -> GameLoop.state == 11);
        tap(game.menuSprites[0].getX() + 5, game.menuSprites[0].getY() + 5);
        waitFor(() -> GameLoop.state == 0);
    }
}
