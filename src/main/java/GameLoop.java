import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's heart: it holds the shared state, loads the art and the levels, and runs the one
 * thread that draws the current state every tick.
 * <p>
 * States: 0 main menu, 1 pause menu, 2 play, 6 won, 10 name entry, 11 high scores, 12 help,
 * 14 level done, 18 about, 21 after a fall.
 * </p>
 */
public final class GameLoop implements Runnable {
    public static NameEntryCanvas canvas;
    /** The canvas's off-screen buffer; everything is drawn here, then flushed. */
    public static Graphics graphics;
    /** Serves the fireworks and the rest of the game with its generator. */
    public static Fireworks rng;
    public static PausableRandom random;
    public static PausableRandom randomFixed;
    public static int state;
    public static int level;
    public static int score;
    public static int lives;
    public static int gemCount;
    public static int bonusGemCount;
    /** 0 traditional Chinese, 1 simplified Chinese, 2 English. */
    public static int language;
    public static int levelOffsetX = 3;
    public static int levelOffsetY = 3;
    /** '#' cells of the level map: the ground. */
    public static TiledLayer collisionLayer;
    /** 'H' cells of the level map: what the player climbs. */
    public static TiledLayer decorLayer;
    public static Coin[] gems;
    public static Coin[] bonusGems;
    public static Player2 player;
    /** 0 the gem, 1 the 8x8 tiles, 2 the black side strip. */
    public static Image[] images;
    /** Screens after a level wait until then before a key or a tap goes on. */
    public static long menuDelayUntil;

    public Sprite marker;
    public Sprite woodSprite;
    /** 0 the back arrow, 1 the next arrow of the text screens. */
    public Sprite[] menuSprites;
    public String[] mainMenuLabelsEn = { "PLAY", "HIGH SCORES", "HELP", "ABOUT", "EXIT" };
    public Font mainFont;
    public int menuSelection;
    /** Help and about scroll up by themselves while this is set. */
    public boolean scrolling;
    public boolean gameWon;

    /** Foreground picture and map of each level, as LevelScene picks the picture. */
    private static final String[] MAPS = { "f1", "f2", "f3_f6", "f4", "f5", "f3_f6", "f7", "f8",
            "f1", "f5", "f2", "f1", "f3_f6", "f4" };
    private static final String[] HELP = { "LEFT / RIGHT: RUN", "UP: HOP, OR CLIMB", "DOWN: CLIMB DOWN",
            "TAKE EVERY GEM: 10 POINTS", "BONUS GEMS: 20 POINTS", "CATCH THE FALLING MARKER: 50",
            "THEN REACH THE DOOR", "KEEP AWAY FROM THE CREATURES", "SOFT KEY: PAUSE" };
    private static final String[] ABOUT = { "THE GAME", "VERSION 1.0", "A PLATFORM GAME", "FOR 320x240 TOUCH PHONES",
            "THE ART AND THE SOUNDS", "ARE BLANK PLACEHOLDERS" };
    /** The best five, highest first; a null name is a free place. */
    private static String[] highNames = new String[5];
    private static int[] highScores = new int[5];

    private MasterThief midlet;
    private volatile Thread thread;
    private LevelScene scene;
    private Fireworks[] fireworks;
    private Font smallFont;
    private int scrollY;
    private Player songPlayer;
    private int song;

    public GameLoop(MasterThief midlet) {
        this.midlet = midlet;
        canvas = new NameEntryCanvas(this);
        graphics = NameEntryCanvas.g;
        rng = new Fireworks(true);
        random = new PausableRandom(System.currentTimeMillis());
        randomFixed = new PausableRandom(20070101L);

        String locale = System.getProperty("microedition.locale");
        if (locale == null || !locale.startsWith("zh")) {
            language = 2;
        } else if (locale.endsWith("TW") || locale.endsWith("HK")) {
            language = 0;
        } else {
            language = 1;
        }

        mainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try {
            images = new Image[] { Image.createImage("/gem.png"), Image.createImage("/tiles.png"),
                    Image.createImage("/strip.png") };
            player = new Player2(Image.createImage("/player.png"), 55, 55, midlet, this);
            marker = new Sprite(Image.createImage("/marker.png"));
            woodSprite = new Sprite(Image.createImage("/wood.png"));
            menuSprites = new Sprite[] { new Sprite(Image.createImage("/back.png")),
                    new Sprite(Image.createImage("/next.png")) };
        } catch (IOException e) {
            System.out.println("cant find the art assets : " + e);
        }
        // Above the soft-key strips, and with the 10 pixels a tap may miss by, clear of them
        menuSprites[0].setPosition(60, 182);
        menuSprites[1].setPosition(186, 182);
        resetSprites();
    }

    /**
     * Called when the canvas is shown: starts the game's thread unless it runs already.
     */
    public final void resumeGame() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Called when the canvas is hidden: stops the thread and the song. The thread itself moves a
     * level in play to the pause menu once its last tick is over.
     */
    public final void pauseGame() {
        thread = null;
        pauseSong();
    }

    public final void run() {
        while (thread == Thread.currentThread()) {
            synchronized (this) {
                tick();
            }
            // After EXIT the host's display is gone, and a flush would wait for it forever.
            if (thread == Thread.currentThread()) {
                canvas.flushGraphics();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        synchronized (this) {
            if (state == 2) {
                state = 1;
                menuSelection = 0;
            }
        }
    }

    private void tick() {
        // A key or a tap arrives in pendingKey with keyWaiting set; it is used once. A tap sets
        // keyWaiting before its key, so a key found alone is still new.
        int key = canvas.pendingKey;
        boolean input = canvas.keyWaiting || key != 0;
        if (input) {
            canvas.keyWaiting = false;
            canvas.pendingKey = 0;
        }
        switch (state) {
        case 0:
        case 1:
            menu(key);
            break;
        case 2:
            if (key == -6 || key == -7) {
                state = 1;
                menuSelection = 0;
                menu(0);
            } else {
                state = scene.updateAndPaint(canvas.getKeyStates());
                graphics.setFont(smallFont);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("SCORE " + score, 4, 2, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("LIVES " + lives, 316, 2, Graphics.TOP | Graphics.RIGHT);
            }
            break;
        case 6:
            if (fireworks == null) {
                fireworks = new Fireworks[] { new Fireworks(true), new Fireworks(false) };
            }
            clear();
            fireworks[0].animate();
            fireworks[1].animate();
            drawMessage("YOU WIN", 40, true);
            if (input && System.currentTimeMillis() >= menuDelayUntil) {
                fireworks = null;
                enterName();
            }
            break;
        case 10:
            nameEntry();
            break;
        case 14:
            clear();
            drawMessage("LEVEL " + (level + 1), 100, true);
            if (input && System.currentTimeMillis() >= menuDelayUntil) {
                level++;
                loadLevel();
                state = 2;
            }
            break;
        case 21:
            if (lives > 0) {
                state = 2;
            } else {
                enterName();
            }
            break;
        default:
            textScreen(key, input);
            break;
        }
    }

    /**
     * The main menu (state 0) and the pause menu (state 1).
     */
    private void menu(int key) {
        if (key == -1) {
            menuSelection = (menuSelection + mainMenuLabelsEn.length - 1) % mainMenuLabelsEn.length;
        } else if (key == -2) {
            menuSelection = (menuSelection + 1) % mainMenuLabelsEn.length;
        } else if (key == -5) {
            pick();
            return;
        }
        clear();
        int top = 60;
        if (state == 1) {
            drawMessage("PAUSED", 40, true);
            top = 80;
        }
        graphics.setFont(mainFont);
        for (int i = 0; i < mainMenuLabelsEn.length; i++) {
            graphics.setColor(i == menuSelection ? 0xFFCC00 : 0xFFFFFF);
            graphics.drawString(mainMenuLabelsEn[i], 160, top + 32 * i, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void pick() {
        switch (menuSelection) {
        case 0:
            if (state == 1) {
                state = 2;
            } else {
                score = 0;
                lives = 3;
                level = 1;
                gameWon = false;
                loadLevel();
                state = 2;
            }
            break;
        case 1:
            showText(11);
            break;
        case 2:
            showText(12);
            break;
        case 3:
            showText(18);
            break;
        default:
            pauseGame();
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
            break;
        }
    }

    /**
     * Reads the level's map, builds the layers and the gems from it, then the scene.
     */
    private void loadLevel() {
        collisionLayer = new TiledLayer(40, 30, images[1], 8, 8);
        decorLayer = new TiledLayer(40, 30, images[1], 8, 8);
        Vector found = new Vector();
        Vector foundBonus = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream("/" + MAPS[level - 1] + ".txt");
            int row = 0;
            int col = 0;
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    row++;
                    col = 0;
                    continue;
                }
                if (c == '#') {
                    collisionLayer.setCell(col, row, 1);
                } else if (c == 'H') {
                    decorLayer.setCell(col, row, 2);
                } else if (c == 'o' || c == '*') {
                    Coin gem = new Coin(images[0], 15, 15, graphics);
                    gem.setPosition(col * 8, row * 8);
                    (c == 'o' ? found : foundBonus).addElement(gem);
                }
                if (c != '\r') {
                    col++;
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println("cant read the level map : " + e);
        }
        gems = new Coin[found.size()];
        found.copyInto(gems);
        gemCount = gems.length;
        bonusGems = new Coin[foundBonus.size()];
        foundBonus.copyInto(bonusGems);
        bonusGemCount = bonusGems.length;
        resetSprites();
        scene = new LevelScene(level, this);
    }

    private void enterName() {
        for (int i = 0; i < canvas.name.length; i++) {
            canvas.name[i] = ' ';
        }
        canvas.nameIndex = 0;
        canvas.modIndex = 0;
        canvas.entering = true;
        state = 10;
    }

    /**
     * State 10: NameEntryCanvas edits the name; once it is done, the name and the score go into the
     * table.
     */
    private void nameEntry() {
        if (!canvas.entering) {
            String name = new String(canvas.name).trim();
            int place = highNames.length;
            while (place > 0 && (highNames[place - 1] == null || score > highScores[place - 1])) {
                place--;
            }
            if (place < highNames.length) {
                for (int i = highNames.length - 1; i > place; i--) {
                    highNames[i] = highNames[i - 1];
                    highScores[i] = highScores[i - 1];
                }
                highNames[place] = name;
                highScores[place] = score;
            }
            showText(11);
            return;
        }
        clear();
        drawMessage(gameWon ? "YOU WIN" : "GAME OVER", 20, true);
        drawMessage("SCORE " + score, 52, true);
        graphics.setFont(smallFont);
        graphics.drawString("TYPE YOUR NAME", 160, 96, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("DEL", 6, 222, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("OK", 314, 222, Graphics.TOP | Graphics.RIGHT);
        graphics.setFont(mainFont);
        for (int i = 0; i < canvas.name.length; i++) {
            int x = 88 + 24 * i;
            graphics.setColor(i == canvas.nameIndex ? 0xFFCC00 : 0xFFFFFF);
            graphics.drawChar(canvas.name[i], x + 12, 124, Graphics.TOP | Graphics.HCENTER);
            graphics.fillRect(x + 2, 148, 20, 2);
        }
    }

    private void showText(int screen) {
        state = screen;
        scrolling = screen != 11;
        scrollY = 240;
    }

    /**
     * States 11, 12 and 18: high scores, help and about, with their two arrows.
     */
    private void textScreen(int key, boolean input) {
        if (input) {
            scrolling = false;
        }
        if (key == -3) {
            state = 0;
            return;
        }
        if (key == -4) {
            showText(state == 11 ? 12 : state == 12 ? 18 : 11);
        }
        String title = "ABOUT";
        String[] lines = ABOUT;
        if (state == 11) {
            title = "HIGH SCORES";
            lines = new String[highNames.length];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = (i + 1) + ".  " + (highNames[i] == null ? "---" : highNames[i] + "  " + highScores[i]);
            }
            scrollY = 40;
        } else if (state == 12) {
            title = "HELP";
            lines = HELP;
        }
        if (scrolling) {
            scrollY -= 4;
            if (scrollY <= 40) {
                scrollY = 40;
                scrolling = false;
            }
        }
        clear();
        drawMessage(title, 8, true);
        graphics.setFont(smallFont);
        graphics.setClip(0, 36, 320, 140);
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 160, scrollY + 15 * i, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setClip(0, 0, 320, 240);
        menuSprites[0].paint(graphics);
        menuSprites[1].paint(graphics);
    }

    private void clear() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 320, 240);
    }

    /**
     * Draws a line of text in white, centred on x 160 or from x 10.
     */
    public final void drawMessage(String text, int y, boolean centred) {
        graphics.setFont(mainFont);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(text, centred ? 160 : 10, y, Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
    }

    /**
     * Puts the wood sign back above the screen and shows the player again.
     */
    public final void resetSprites() {
        woodSprite.setPosition(160 - woodSprite.getWidth() / 2, -120);
        player.setVisible(true);
    }

    /**
     * Plays song n from /song{n}.wav; a song that is playing already goes on. Where the machine
     * has no sound, the game goes on without it.
     */
    public final void playSong(int n) {
        if (songPlayer != null && song == n && songPlayer.getState() == Player.STARTED) {
            return;
        }
        pauseSong();
        song = n;
        try {
            songPlayer = Manager.createPlayer(getClass().getResourceAsStream("/song" + n + ".wav"), "audio/x-wav");
            songPlayer.start();
        } catch (Exception e) {
            System.out.println("cant play song " + n + " : " + e);
        }
    }

    /**
     * Stops the song that is playing.
     */
    public final void pauseSong() {
        Player playing = songPlayer;
        songPlayer = null;
        if (playing != null) {
            try {
                playing.stop();
            } catch (Exception e) {
            }
            playing.close();
        }
    }
}
