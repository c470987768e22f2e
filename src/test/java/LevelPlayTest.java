/*
 * Plays the levels as a player would: keys are held on the emulator while waitFor checks the
 * result. Where walking would be slow or chancy, the player is placed by hand under the game's
 * lock, so no tick runs between the move and the next check. Player2.state is read as these tests
 * use it: 0 standing, 2 climbing, 4 leaving a ladder sideways, 5 caught by an enemy and 6 holding
 * the marker.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Issue 3: playing the fourteen levels. */
public class LevelPlayTest extends GameHarness {

    @Test
    public void thePlayerRunsHopsClimbsAndLands() throws Exception {
        pickFromMainMenu(0);
        waitFor(() -> GameLoop.state == 2 && GameLoop.level == 1);
        // The right key runs the player; on release it must come to rest on the floor at y 188.
        display.keyPressed(-4);
        waitFor(() -> GameLoop.player.getRefPixelX() > 140);
        display.keyReleased(-4);
        waitFor(() -> Player2.state == 0 && GameLoop.player.getRefPixelY() == 188);

        // Up away from a ladder is a hop: y rises above 188, then returns to it.
        display.keyPressed(-1);
        waitFor(() -> GameLoop.player.getRefPixelY() < 188);
        display.keyReleased(-1);
        waitFor(() -> GameLoop.player.getRefPixelY() == 188);

        // the ladder of level 1 is column 20, x 160 to 167, up to the ground at row 19
        synchronized (game) {
            GameLoop.player.setRefPixelPosition(160, 188);
        }
        display.keyPressed(-1);
        waitFor(() -> Player2.state == 2 && GameLoop.player.getRefPixelY() < 180);
        // Held up climbs to y 124; after release the player must neither climb on nor be in the
        // sideways jump.
        waitFor(() -> GameLoop.player.getRefPixelY() <= 124);
        display.keyReleased(-1);
        waitFor(() -> Player2.state != 2 && Player2.state != 4 && GameLoop.player.getRefPixelY() == 124);
    }

    @Test
    public void gemsScoreAndTheMarkerStartsTheStripAnimation() throws Exception {
        startLevel(1);
        int score = GameLoop.score;
        takeGems(new Coin[] { GameLoop.gems[0] });
        assertEquals(score + 10, GameLoop.score);
        assertEquals(1, GameLoop.player.gemCount);
        // The bonus gems are expected to add 20 in all and to leave the player's gem count at the
        // one regular gem.
        takeGems(GameLoop.bonusGems);
        assertEquals(score + 30, GameLoop.score);
        assertEquals(1, GameLoop.player.gemCount);

        takeGems(new Coin[] { GameLoop.gems[1], GameLoop.gems[2] });
        // half of the seven gems: the marker drops at x 90 to 230
        catchTheMarker();
        int x = GameLoop.player.getRefPixelX();
        int y = GameLoop.player.getRefPixelY();
        // on its way the player may have taken more gems
        assertEquals(score + 20 + 10 * GameLoop.player.gemCount + 50, GameLoop.score);
        waitFor(() -> Player2.state != 6);
        assertEquals(x, GameLoop.player.getRefPixelX());
        assertEquals(y, GameLoop.player.getRefPixelY());
        assertEquals(2, GameLoop.state);
    }

    @Test
    public void anEnemyKillsAndPlayGoesOnWhileLivesAreLeft() throws Exception {
        startLevel(2);
        synchronized (game) {
            GameLoop.lives = 2;
            // into the spider's column at x 64 to 88
            GameLoop.player.setRefPixelPosition(76, 80);
        }
        // The first catch costs a life and play goes on from (120, 190); the second leaves no
        // lives, so the game goes to name entry.
        waitFor(() -> Player2.state == 5);
        assertEquals(1, GameLoop.lives);
        waitFor(() -> Player2.state == 0 && GameLoop.state == 2);
        assertEquals(120, GameLoop.player.getRefPixelX());
        assertEquals(190, GameLoop.player.getRefPixelY());

        synchronized (game) {
            GameLoop.player.setRefPixelPosition(76, 80);
        }
        waitFor(() -> Player2.state == 5);
        assertEquals(0, GameLoop.lives);
        waitFor(() -> GameLoop.state == 10);
    }

    @Test
    public void theDoorEndsALevelAndTheNextOneFollows() throws Exception {
        startLevel(1);
        takeGems(GameLoop.gems);
        assertTrue(GameLoop.player.finished);
        // With every gem taken, the wood sign comes down from -120 to -30.
        waitFor(() -> game.woodSprite.getY() == -30);

        assertEquals(14, enterTheDoor());
        assertTrue(GameLoop.player.isVisible());
        // The door shows the player again and lifts the sign back to -120.
        assertEquals(-120, game.woodSprite.getY());
        synchronized (game) {
            GameLoop.menuDelayUntil = System.currentTimeMillis() + 400;
        }
        // Inside the delay the press is consumed but ignored; after the delay, a tap anywhere runs
        // level++ and loadLevel.
        press(-5);
        assertEquals(14, GameLoop.state);
        Thread.sleep(400);
        tap(160, 120);
        waitFor(() -> GameLoop.state == 2 && GameLoop.level == 2);
        assertEquals(0, GameLoop.player.gemCount);
        assertFalse(GameLoop.player.finished);
    }

    @Test
    public void everyLevelLoadsWithItsEnemiesAndCanBeFinished() throws Exception {
        // the enemies LevelScene builds for each level: spider, beetles, bats, mummy or skeleton
        String[][] enemies = { {}, { "spider" }, { "beetles" }, { "boss" }, { "boss" }, { "beetles", "bats" },
                { "beetles", "spider" }, { "bats", "boss" }, { "beetles", "bats" }, { "boss", "beetles" },
                { "bats", "spider" }, { "bats", "beetles" }, { "beetles", "bats", "spider" },
                { "boss", "beetles", "spider" } };
        for (int n = 1; n <= 14; n++) {
            startLevel(n);
            // field reads each named enemy from LevelScene's private fields, so a renamed field
            // fails the test too.
            Object scene = field(game, "scene");
            for (String enemy : enemies[n - 1]) {
                assertNotNull("level " + n + " " + enemy, field(scene, enemy));
            }
            assertTrue("level " + n + " has gems", GameLoop.gemCount >= 2);
            synchronized (game) {
                // Enough lives that a catch on the way only puts play back to state 2 instead of
                // ending the game.
                GameLoop.lives = 99;
            }
            takeGems(GameLoop.bonusGems);
            takeGems(GameLoop.gems);
            // Every door leads to the LEVEL screen (14) except the last level's, which wins (6).
            assertEquals("level " + n, n < 14 ? 14 : 6, enterTheDoor());
        }
        assertTrue(game.gameWon);
    }

    @Test
    public void leavingTheClimbableLayerSidewaysOnLevelOneJumpsWithoutStoppingTheGame() throws Exception {
        startLevel(1);
        display.keyPressed(-4);
        synchronized (game) {
            // clear of the ladder, as a climber is just past its top
            GameLoop.player.setRefPixelPosition(100, 100);
            // Climbing is forced away from any ladder while right is held.
            Player2.state = 2;
        }
        waitFor(() -> Player2.state == 4);
        display.keyReleased(-4);
        // The jump moves the player 14 pixels right of 100.
        assertEquals(114, GameLoop.player.getRefPixelX());
        ticks(3);
        // run() has no catch around tick, so an exception in a tick would end the thread; a live
        // thread shows the tick went through.
        assertTrue(((Thread) field(game, "thread")).isAlive());
    }

    @Test
    public void aPlayerFacingLeftClimbsTheLadderOfLevelTwo() throws Exception {
        startLevel(2);
        // A tap of left turns the player to face left before it is set beside the ladder.
        press(-3);
        synchronized (game) {
            // just right of the ladder, column 33, x 264 to 271
            GameLoop.player.setRefPixelPosition(276, 188);
        }
        display.keyPressed(-1);
        // read without the lock, which a game stuck in a tick never gives back
        long end = System.currentTimeMillis() + 3000;
        while (!(Player2.state == 2 && GameLoop.player.getRefPixelY() < 160) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("the player climbs: at y " + GameLoop.player.getRefPixelY(), Player2.state == 2 && GameLoop.player.getRefPixelY() < 160);
        int y = GameLoop.player.getRefPixelY();
        waitFor(() -> GameLoop.player.getRefPixelY() < y);
        display.keyReleased(-1);
    }

    @Test
    public void aPlayerStepsOffTheLadderOfLevelTwoSidewaysAgainAndAgain() throws Exception {
        startLevel(2);
        // more times than the jump has rise steps
        for (int i = 0; i < 7; i++) {
            synchronized (game) {
                // Each round starts on the ladder's column at the floor, climbs, steps off to the
                // right and must land again.
                GameLoop.player.setRefPixelPosition(268, 188);
            }
            display.keyPressed(-1);
            waitFor(() -> Player2.state == 2);
            display.keyReleased(-1);
            display.keyPressed(-4);
            waitFor(() -> Player2.state != 2);
            display.keyReleased(-4);
            waitFor(() -> Player2.state == 0);
        }
    }

    @Test
    public void thePlayersBodyClearsTheBeetlesBandFromTheTopAndTheBatLineFromTheFloor() throws Exception {
        startLevel(14);
        synchronized (game) {
            // Sprites are moved and checked under the lock so no tick moves them in between;
            // collidesWith with true compares pixels, not just frame bounds.
            Sprite beetle = ((Wanderer[]) field(field(game, "scene"), "beetles"))[0];
            GameLoop.player.setRefPixelPosition(144, 24);
            // the top of the beetles' band, right below the respawn point
            beetle.setPosition(128, 50);
            assertFalse(GameLoop.player.collidesWith(beetle, true));
        }
        // Starting level 11 replaces the scene, so the bats are read from the new one.
        startLevel(11);
        synchronized (game) {
            Sprite bat = ((PingPongSprite[]) field(field(game, "scene"), "bats"))[1];
            GameLoop.player.setRefPixelPosition(200, 188);
            bat.setPosition(176, 160);
            assertFalse(GameLoop.player.collidesWith(bat, true));
            // the same bat a little lower does reach the player
            bat.setPosition(176, 176);
            assertTrue(GameLoop.player.collidesWith(bat, true));
        }
    }

    @Test
    public void aBeetleRoamsTheScreenWithoutJumps() throws Exception {
        // Built on its own at (280, 60) and moved 3000 times on the game's buffer, under the lock
        // because the game's thread draws there too.
        Wanderer beetle = new Wanderer(Image.createImage("/beetle.png"), 32, 32, 280, 60);
        int x = 280;
        int least = x;
        for (int i = 0; i < 3000; i++) {
            synchronized (game) {
                beetle.moveAndPaint(GameLoop.graphics);
            }
            // 288 is the 320-pixel screen less the 32 passed as the size; a step of more than 8
            // pixels would count as a jump.
            assertTrue("x " + beetle.getX(), beetle.getX() >= 0 && beetle.getX() <= 288);
            assertTrue("from " + x + " to " + beetle.getX(), Math.abs(beetle.getX() - x) <= 8);
            x = beetle.getX();
            least = Math.min(least, x);
        }
        // it leaves the right edge again
        assertTrue(least < 200);
    }
}
