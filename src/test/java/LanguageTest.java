import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 5: a zh-TW phone gets the level messages in traditional Chinese. */
public class LanguageTest extends GameHarness {
    @BeforeClass
    public static void startGame() throws Exception {
        System.setProperty("microedition.locale", "zh-TW");
        GameHarness.startGame();
    }

    @Test
    public void aTaiwaneseLocaleChoosesTraditionalChinese() throws Exception {
        assertEquals(0, GameLoop.language);
        // the end message of the level is drawn in it on the wood sign, and the game goes on
        startLevel(1);
        takeGems(GameLoop.gems);
        waitFor(() -> game.woodSprite.getY() == -30);
        ticks(3);
        assertEquals(2, GameLoop.state);
    }
}
