/*
 * Loads and runs one numbered level (1 to 14) of a sprite game. The constructor loads the level's
 * foreground picture and its door, arrow and enemy sprites, then resets the player and marker
 * state held statically in GameLoop and Player2. updateAndPaint is called once per frame with the
 * key states. It draws the scene, moves the player through handleInput, runs the falling-marker
 * bonus, moves the enemies and kills the player on contact, and once the player's finished flag is
 * set shows a hint and the exit door. Its return value picks the next scene: the static nextScene
 * (2 while playing, 14 or 6 after the door), or 21 when the player drops off the bottom.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Управління сценами (фонами, спрайтами і звуками)
 * на конкретному рівні гри.
 */
public final class LevelScene {
    /** Наступний стан гри, який повертає updateAndPaint */
    private static int nextScene;
    /** Фонове зображення */
    public Image background;
    /** Зображення рівня, що малюється поверх фону */
    public Image foreground;

    /** Лічильник падіння гравця за межі рівня */
    private int fallCounter;

    /** X-координата маркера, що падає */
    private int dropX;
    /** Таймер для падіння маркера */
    private int dropFrames;
    /** Маркер зараз падає */
    private boolean dropping;
    /** Маркер уже зібрано або пропущено */
    private boolean dropDone;

    /** Збережена X-позиція гравця, коли він зібрав маркер */
    private int savedX;
    /** Збережена Y-позиція гравця, коли він зібрав маркер */
    private int savedY;
    /** Збережений стан гравця, коли він зібрав маркер */
    private int savedState;

    /**Спрайт для комах, як видно, ходять по рівню деякі рівні*/
    private Wanderer [] beetles;

    /** Визначає, мають двері відчинитися */
    private boolean doorOpening = false;
    /** Двері гравець хоче увійти для продовження рівня */
    private Sprite door;
    /** Стрілка, що вказує на двері,
    коли гравець виконав завдання */
    private Sprite arrow;
    /** Анімаційний Павучок на деяких рівнях */
    private Sprite spider;

    /**
     * Kept as null on levels without bats; levels 6 and 13 allocate one element and levels 8, 9,
     * 11 and 12 allocate two. The per-level code in updateAndPaint indexes bats[0] and bats[1]
     * directly on some levels, so giving a level more or fewer bats means changing both the
     * constructor case and the matching update case.
     */
    private PingPongSprite [] bats;
    /** Мумія або скелет на деяких рівнях */
    private PingPongSprite boss;

    /** Зображення павука */
    private Image spiderImage;

    // -= Ряди спрайтів анімації =-
    /** Послідовність для спрайта стрілки (тип 'блимаючий') */
    private int[] arrowFrames = { 
            0, 0, 0, 0, 1, 1, 1, 1, 
            0, 0, 0, 0, 1, 1, 1, 1 };
    /** Послідовність для спрайтов кажанів */
    private int[] batFrames = { 0, 1, 2, 3 };
    /** Послідовність для спрайта жужелиці */
    private int[] beetleFrames = { 0, 0, 1, 1, 2, 2, 3, 3 };
    /** Послідовність для павука спрайта */
    private int[] spiderFrames = { 
            0 ,0 ,0 ,0 ,0 ,0, 1 ,1 ,1 ,1 ,1, 2 ,2 ,2 ,2 ,2 ,2, 
            3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 
            1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /** Послідовність анімації для спрайта двері */
    private int[] doorFrames = { 
            0, 0, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6 };
    /** Не використовується */
    @SuppressWarnings("unused")
    private int[] unused = { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };

    /** Номер рівня */
    private int level;
    /** Менеджер ігрова */
    private GameLoop world;

    /**
     * Ініціалізує ресурси для конкретного рівня гри.
     *
     * @параметром level Номер рівня (з 1 до 14)
     * @параметром world ігровий цикл
     */
    public LevelScene(int level, GameLoop world) {
        // The level number chosen here drives every switch in this class, including those in
        // updateAndPaint. world supplies the marker, woodSprite, songs and message drawing used
        // while the level runs.
        this.level = level;
        this.world = world;

        // Background and foreground share one try block. If bg.png fails to load, the foreground
        // is not loaded either, and the only effect of the error is the printed message.
        try {
            if (background == null)
                background = Image.createImage("/bg.png");

            // Several levels reuse the same foreground file: f1 serves levels 1, 9 and 12; f2
            // serves 2 and 11; f3_f6 serves 3, 6 and 13; f4 serves 4 and 14; f5 serves 5 and 10.
            // Any level number outside 1 to 14 matches no case and leaves foreground null.
            switch (level) {
            case 1:
                foreground = Image.createImage("/f1.png");
                break;
            case 2:
                foreground = Image.createImage("/f2.png");
                break;
            case 3:
                foreground = Image.createImage("/f3_f6.png");
                break;
            case 4:
                foreground = Image.createImage("/f4.png");
                break;
            case 5:
                foreground = Image.createImage("/f5.png");
                break;
            case 6:
                foreground = Image.createImage("/f3_f6.png");
                break;
            case 7:
                foreground = Image.createImage("/f7.png");
                break;
            case 8:
                foreground = Image.createImage("/f8.png");
                break;
            case 9:
                foreground = Image.createImage("/f1.png");
                break;
            case 10:
                foreground = Image.createImage("/f5.png");
                break;
            case 11:
                foreground = Image.createImage("/f2.png");
                break;
            case 12:
                foreground = Image.createImage("/f1.png");
                break;
            case 13:
                foreground = Image.createImage("/f3_f6.png");
                break;
            case 14:
                foreground = Image.createImage("/f4.png");
                break;
            }
        } catch (IOException e) {
            System.out.println("didnt get the background Image");
        }

        // Each case builds the sprites that its own case in updateAndPaint later uses, inside its
        // own try block. A failed image load stops the rest of that case, so every field assigned
        // after the failing call stays null. Levels 1 to 6 catch only IOException, while levels 7
        // to 14 catch any Exception. Level 1 creates only the arrow and the door, because its
        // update case has no enemies.
        switch (level) {
        case 1:
            try {
                // Cuts ar1.png into 20×12 frames. The blink sequence shows frame 0 for four ticks
                // and frame 1 for four ticks, repeated twice over its 16 entries.
                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                // Cuts door.png into 26×45 frames. doorFrames has 19 entries that climb from frame
                // 0 to frame 6, so a full opening takes 18 calls to nextFrame before the sequence
                // reaches its last index.
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);
            } catch (IOException e) {
                System.err.println(" 1st level resource not found....." + e);
            }
            break;

        case 2:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                // spiderImage is null in a freshly built object, so spider.png is loaded here.
                // Only level 2 stores the image in this field; levels 7, 11, 13 and 14 load their
                // own copy.
                if (spiderImage == null)
                    spiderImage = Image.createImage("/spider.png");

                // Uses tall 24×120 frames. spiderFrames rises from frame 0 up to frame 3 and back
                // down, then holds frame 0 for about a dozen ticks. The reference pixel is the
                // frame's top-left corner by default, so the sprite is drawn with its corner at
                // (64, 8).
                spider = new Sprite(spiderImage, 24, 120);
                spider.setFrameSequence(spiderFrames);
                spider.setRefPixelPosition(64, 8);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames); 

                System.out.println("Initialized level assets");
            } catch (IOException e) {
                System.out.println(" 2nd level resource not found");
            }
            break;

        case 3:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                // One Image is decoded once and shared by every beetle in this case. The Wanderer
                // objects differ only in their last two constructor arguments.
                Image beetleImage = Image.createImage("/beetle.png");

                // The array size must match the fixed loop bound of 2 in the level 3 update case.
                // Shrinking the array without changing that loop would index past its end.
                beetles = new Wanderer[2];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 58, 30);
                beetles[1] = new Wanderer(beetleImage, 32, 32, 96, 120);

                beetles[0].setFrameSequence(beetleFrames);
                beetles[1].setFrameSequence(beetleFrames);
            } catch (IOException e) {
                System.out.println(" 3rd level resource not found");
            }
            break;

        case 4:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                // Multiplication binds before subtraction, so the second argument works out to 170
                // − 6 × levelOffsetY. For example, with levelOffsetY = 5 it is 170 − 25 − 5 = 140.
                // mummy.png is cut into 64×65 frames.
                boss = new PingPongSprite(false, 170 - GameLoop.levelOffsetY
                        * 5 - GameLoop.levelOffsetY, 20, 224, 8, Image
                        .createImage("/mummy.png"), 64, 65);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames); 
            } catch (IOException e) {
                System.err.println("4th level resource not found....." + e);
            }
            break;

        case 5:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                // Levels 5, 10 and 14 build the same skeleton boss with 25×55 frames, using 160 −
                // levelOffsetY as the second argument. With levelOffsetY = 5 that gives 155.
                boss = new PingPongSprite(false, 160 - GameLoop.levelOffsetY,
                        40, 200, 8, Image.createImage("/skeleton.png"), 25, 55);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames); 
            } catch (IOException e) {
                System.err.println("5th level resource not found....." + e);
            }
            break;

        case 6:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                Image beetleImage = Image.createImage("/beetle.png");

                beetles = new Wanderer[1];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 58, 30);
                beetles[0].setFrameSequence(beetleFrames);

                // Level 6 has a single bat, built from bat.png in 48×35 frames. Its frame sequence
                // cycles through all four frames once per four ticks.
                bats = new PingPongSprite[1];
                bats[0] = new PingPongSprite(false, 128, 40, 128, 2, Image
                        .createImage("/bat.png"), 48, 35);
                bats[0].setFrameSequence(batFrames);
                // Narrows the bat's hit area to a 16×16 box starting 16 pixels in from the left
                // edge of its 48×35 frame. The pixel-level collidesWith calls in updateAndPaint
                // then only test inside this box.
                bats[0].defineCollisionRectangle(16, 0, 16, 16);
            } catch (IOException e) {
                System.out.println("6th level resource not found");
            }
            break;

        case 7:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                Image beetleImage = Image.createImage("/beetle.png");

                beetles = new Wanderer[2];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 58, 30);
                beetles[1] = new Wanderer(beetleImage, 32, 32, 96, 120);

                beetles[0].setFrameSequence(beetleFrames);
                beetles[1].setFrameSequence(beetleFrames);

                // Level 7 loads spider.png directly rather than through the spiderImage field, so
                // that field stays null on this level. The spider's corner is placed at the same
                // (64, 8) used on level 2.
                spider = new Sprite(Image.createImage("/spider.png"), 24, 120);
                spider.setRefPixelPosition(64, 8);
                spider.setFrameSequence(spiderFrames);
            } catch (Exception e) {
                System.out.println(" 7th level res not found");
            }
            break;

        case 8:
            try {
                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                // Level 8 has no beetles and no spider. It uses two bats, each decoding its own
                // copy of bat.png, plus a mummy boss. Its door is created after the boss, so a
                // failed mummy load would leave door null.
                bats = new PingPongSprite[2];
                bats[0] = new PingPongSprite(false, 64, 8, 80, 1, Image
                        .createImage("/bat.png"), 48, 35);
                bats[0].setFrameSequence(batFrames);

                bats[1] = new PingPongSprite(false, 144, 64, 80, 2, Image
                        .createImage("/bat.png"), 48, 35);
                bats[1].setFrameSequence(batFrames);

                // This formula differs from level 4's: the second argument is 170 − 5 ×
                // levelOffsetY, so levelOffsetY = 5 gives 145 here against 140 on level 4.
                boss = new PingPongSprite(false, 170 - GameLoop.levelOffsetY
                        * 5, 40, 200, 8, Image.createImage("/mummy.png"), 64,
                        65);

                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                bats[0].defineCollisionRectangle(16, 0, 16, 16);
                bats[1].defineCollisionRectangle(16, 0, 16, 16);
            } catch (Exception e) {
                System.out.println(" 8th level res not found");
            }
            break;

        case 9:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                Image beetleImage = Image.createImage("/beetle.png");

                beetles = new Wanderer[1];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 96, 120);
                beetles[0].setFrameSequence(beetleFrames);

                bats = new PingPongSprite[2];
                bats[0] = new PingPongSprite(false, 48, 40, 240, 2, Image
                        .createImage("/bat.png"), 48, 35);
                bats[0].setFrameSequence(batFrames);

                bats[1] = new PingPongSprite(false, 120, 16, 96, 2, Image
                        .createImage("/bat.png"), 48, 35);
                bats[1].setFrameSequence(batFrames);

                bats[0].defineCollisionRectangle(16, 0, 16, 16);
                bats[1].defineCollisionRectangle(16, 0, 16, 16);
            } catch (Exception e) {
                System.out.println(" 9th level res not found");
            }
            break;

        case 10:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                boss = new PingPongSprite(false, 160 - GameLoop.levelOffsetY,
                        40, 200, 8, Image.createImage("/skeleton.png"), 25, 55);

                Image beetleImage = Image.createImage("/beetle.png");

                beetles = new Wanderer[2];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 58, 30);
                beetles[1] = new Wanderer(beetleImage, 32, 32, 96, 120);

                beetles[0].setFrameSequence(beetleFrames);
                beetles[1].setFrameSequence(beetleFrames);
            } catch (Exception e) {
                System.out.println(" 10th level res not found");
            }
            break;

        case 11:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                bats = new PingPongSprite[2];
                bats[0] = new PingPongSprite(false, 96, 32, 128, 3, Image
                        .createImage("/bat.png"), 48, 35);
                bats[0].setFrameSequence(batFrames);

                bats[1] = new PingPongSprite(false, 160, 64, 120, 2, Image
                        .createImage("/bat.png"), 48, 35);
                bats[1].setFrameSequence(batFrames);

                spider = new Sprite(Image.createImage("/spider.png"), 24, 120);
                // A negative y places the spider's top 32 pixels above the drawing origin, so only
                // the lower part of its 120-pixel frame shows. Level 13 does the same at x = 128.
                spider.setRefPixelPosition(64, -32);
                spider.setFrameSequence(spiderFrames);
            } catch (Exception e) {
                System.out.println(" 11th level res not found");
            }
            break;

        case 12:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                bats = new PingPongSprite[2];
                bats[0] = new PingPongSprite(false, 32, 40, 240, 3, Image
                        .createImage("/bat.png"), 48, 35);
                bats[0].setFrameSequence(batFrames);

                bats[1] = new PingPongSprite(false, 120, 16, 112, 2, Image
                        .createImage("/bat.png"), 48, 35);
                bats[1].setFrameSequence(batFrames);

                bats[0].defineCollisionRectangle(16, 0, 16, 16);
                bats[1].defineCollisionRectangle(16, 0, 16, 16);

                Image beetleImage = Image.createImage("/beetle.png");

                beetles = new Wanderer[2];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 188, 30);
                beetles[1] = new Wanderer(beetleImage, 32, 32, 120, 120);
                beetles[0].setFrameSequence(beetleFrames);
                beetles[1].setFrameSequence(beetleFrames);
            } catch (Exception e) {
                System.out.println(" 12th level res not found");
            }
            break;

        case 13:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                Image beetleImage = Image.createImage("/beetle.png");

                // Level 13 is the only level with three beetles. The update case for this level
                // loops with a fixed bound of 3, so that bound must match this array size.
                beetles = new Wanderer[3];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 148, 30);
                beetles[1] = new Wanderer(beetleImage, 32, 32, 120, 120);
                beetles[2] = new Wanderer(beetleImage, 32, 32, 200, 140);

                beetles[0].setFrameSequence(beetleFrames);
                beetles[1].setFrameSequence(beetleFrames);
                beetles[2].setFrameSequence(beetleFrames);

                bats = new PingPongSprite[1];
                bats[0] = new PingPongSprite(false, 56, 80, 120, 4, Image
                        .createImage("/bat.png"), 48, 35);
                bats[0].setFrameSequence(batFrames);
                // This bat's hit box starts 8 pixels in from the left of its frame, unlike the
                // 16-pixel offset used on levels 6, 8, 9 and 12. The level 11 bats define no hit
                // box, so their whole frame counts.
                bats[0].defineCollisionRectangle(8, 0, 16, 16);

                spider = new Sprite(Image.createImage("/spider.png"), 24, 120);
                spider.setRefPixelPosition(128, -32);
                spider.setFrameSequence(spiderFrames);
            } catch (Exception e) {
                System.out.println(" 13th level res not found");
            }
            break;

        case 14:
            try {
                door = new Sprite(Image.createImage("/door.png"), 26, 45);
                door.setFrameSequence(doorFrames);

                arrow = new Sprite(Image.createImage("/ar1.png"), 20, 12);
                arrow.setFrameSequence(arrowFrames);

                // Level 14 combines the skeleton boss, one beetle and a spider. It is the only
                // level whose finished door leads to scene 6 instead of 14.
                boss = new PingPongSprite(false, 160 - GameLoop.levelOffsetY,
                        40, 200, 8, Image.createImage("/skeleton.png"), 25, 55);

                Image beetleImage = Image.createImage("/beetle.png");

                beetles = new Wanderer[1];
                beetles[0] = new Wanderer(beetleImage, 32, 32, 148, 130);

                beetles[0].setFrameSequence(beetleFrames);

                // The spider's corner is placed at (128, 8), further right than the x = 64 used on
                // levels 2 and 7.
                spider = new Sprite(Image.createImage("/spider.png"), 24, 120);
                spider.setRefPixelPosition(128, 8);
                spider.setFrameSequence(spiderFrames);
            } catch (Exception e) {
                System.out.println(" 10th level res not found");
            }
            break;
        }

        // reset gameplay
        GameLoop.player.halfway = false;
        // Parks the shared marker at y = −20, above the top edge, and shows it. The bonus drop in
        // updateAndPaint moves it down from this y, so the start height sets how long a drop takes
        // to become visible.
        world.marker.setPosition(100, -20);
        world.marker.setVisible(true);

        // These flags start a fresh level with the bonus drop available again. dropDone is set
        // back to false only here, so each LevelScene allows at most one marker drop.
        dropDone = false;
        dropping = false;
        GameLoop.player.gemCount = 0;
        GameLoop.player.finished = false;
        // Player2.state is static and shared. In this class, 0 to 4 select the idle, run, climb,
        // jump and fall animations; 5 is the fall off the level; 6 is the bonus-catch animation.
        // Resetting it here clears any state left over from the previous level.
        Player2.state = 0;
        GameLoop.player.setFrameSequence(Player2.idleFrames);

        // Places the player at the level's start point. It also fixes the arrow at (168, 160) and
        // the door at (240, 176), which are the same on every level. These calls rely on arrow and
        // door having been created by the switch above.
        switch (level) {
        case 1:
            // The start x is a multiple of 8 derived from the horizontal level offset. For
            // example, levelOffsetX = 4 gives 8 × (11 + 4) = 120.
            GameLoop.player.setRefPixelPosition(8 * (11 + GameLoop.levelOffsetX), 180);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 2:
            GameLoop.player.setRefPixelPosition(8 * (11 + GameLoop.levelOffsetX), 180);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 3:
            // The offset is halved with integer division before scaling. For example, levelOffsetX
            // = 5 gives 5 / 2 = 2, so x = 8 × (8 + 2) = 80.
            GameLoop.player.setRefPixelPosition(8 * (8 + GameLoop.levelOffsetX / 2), 195);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 4:
            GameLoop.player.setRefPixelPosition(136, 24);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 5:
            GameLoop.player.setRefPixelPosition(80, 24);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 6:
            GameLoop.player.setRefPixelPosition(120, 190);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 7:
            GameLoop.player.setRefPixelPosition(120, 165);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 8:
            // Uses the same halving as level 3 with a base of 5. levelOffsetX = 6 gives 8 × (5 +
            // 3) = 64, at y = 104. The fall-off respawn for level 8 reuses this formula.
            GameLoop.player.setRefPixelPosition(8 * (5 + GameLoop.levelOffsetX / 2), 104);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 9:
            GameLoop.player.setRefPixelPosition(88, 190);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 10:
            GameLoop.player.setRefPixelPosition(56, 24);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 11:
            GameLoop.player.setRefPixelPosition(120, 190);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 12:
            GameLoop.player.setRefPixelPosition(120, 165);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 13:
            GameLoop.player.setRefPixelPosition(120, 165);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        case 14:
            GameLoop.player.setRefPixelPosition(128, 24);
            arrow.setRefPixelPosition(168, 160);
            door.setRefPixelPosition(240, 176);
            break;
        }

        // nextScene is static and shared, so a finished previous level may have left it at 14 or
        // 6. Resetting it to 2 makes updateAndPaint keep returning the play scene until this
        // level's door completes.
        nextScene = 2;
    }

    /** Оновлює позицію спрайта і робить всю роботу */
    public final int updateAndPaint(int keyStates) {

        /* Стан 6: анімація гравця між чорними смугами по краях */
        if (Player2.state == 6) {
            // Player2.count is set to 0 when the marker is caught and is incremented before the
            // test. On the first two frames (count 1 and 2) only the side strips are drawn, and
            // from count 3 onward the scene and the player animation appear between them.
            if (++Player2.count < 3) {
                for (int i = 0; i < 16; i++) {
                    // Draws GameLoop.images[2] in two columns, at x = 0 and x = 200, stacked 20
                    // pixels apart for 16 rows (y from 0 to 300).
                    GameLoop.graphics.drawImage(GameLoop.images[2], 0, i * 20, 0);
                    GameLoop.graphics.drawImage(GameLoop.images[2], 200, i * 20, 0);
                }
            } else {
                GameLoop.graphics.drawImage(background, 0, 0, 0);
                GameLoop.graphics.drawImage(foreground, 0, 0, 0);
                for (int i = 0; i < 16; i++) {
                    GameLoop.graphics.drawImage(GameLoop.images[2], 0, i * 20, 0);
                    GameLoop.graphics.drawImage(GameLoop.images[2], 200, i * 20, 0);
                }

                // GameLoop.random and GameLoop.randomFixed are paused for every frame of this
                // animation. They are resumed only when the animation wraps back to its first
                // frame.
                GameLoop.random.pause();
                GameLoop.randomFixed.pause();
                GameLoop.player.notifyGame();

                GameLoop.player.paint(GameLoop.graphics);
                GameLoop.player.nextFrame();

                // The jump sequence was set when the marker was caught. getFrame() returns to 0
                // only after nextFrame steps past the last index, so the bonus ends after exactly
                // one full pass of that sequence.
                if (GameLoop.player.getFrame() == 0) {
                    GameLoop.random.resume();
                    GameLoop.randomFixed.resume();

                    world.pauseSong();

                    // Restores the animation that matches the state saved at the catch. A saved
                    // state outside 0 to 4 keeps the jump frames, but state and position are still
                    // restored below.
                    switch (savedState) {
                    case 0:
                        GameLoop.player.setFrameSequence(Player2.idleFrames);
                        break;
                    case 1:
                        GameLoop.player.setFrameSequence(Player2.runFrames);
                        break;
                    case 2:
                        // Levels 1 and 9 climb with the alternate climb sequence; every other
                        // level uses the normal one.
                        if (level != 1 && level != 9)
                            GameLoop.player.setFrameSequence(Player2.climbFrames);
                        else
                            GameLoop.player.setFrameSequence(Player2.climbFramesAlt);
                        break;
                    case 3:
                        GameLoop.player.setFrameSequence(Player2.jumpFrames);
                        break;
                    case 4:
                        GameLoop.player.setFrameSequence(Player2.fallFrames);
                        break;
                    }
                    Player2.state = savedState;
                    // Returns the player to the exact reference pixel saved at the catch. Any
                    // movement made by the animation is discarded.
                    GameLoop.player.setRefPixelPosition(savedX, savedY);
                }
            }

            // During state 6 the frame stops here. Gems, input, the hint, enemies and the door are
            // all skipped, so enemies freeze in place and cannot kill the player.
            return nextScene;
        }

        // Normal frames draw in painter's order: background, foreground, then the gems, so later
        // items appear on top.
        GameLoop.graphics.drawImage(background, 0, 0, 0);
        GameLoop.graphics.drawImage(foreground, 0, 0, 0);
        // Drawing uses the counts GameLoop.gemCount and bonusGemCount, while the hiding loops
        // below walk the full array lengths. Only the first gemCount entries are ever painted.
        for (int i = 0; i < GameLoop.gemCount; i++) {
            GameLoop.gems[i].paint(GameLoop.graphics);
        }
        for (int i = 0; i < GameLoop.bonusGemCount; i++) {
            GameLoop.bonusGems[i].paint(GameLoop.graphics);
        }

        /* Гравець падає за межі рівня */
        if (Player2.state == 5) {
            // fallCounter grows by one each frame, and the drop per frame is fallCounter >> 2, so
            // the fall speeds up every four frames. Frames 1 to 3 move 0 pixels, frames 4 to 7
            // move 1, and frames 8 to 11 move 2.
            fallCounter++;
            // Clamps x to 304 while falling. Any x above that is pulled back to 304 each frame.
            if (GameLoop.player.getX() > 304) // Не виходити за правий край
                GameLoop.player.setPosition(304, GameLoop.player.getY() + (fallCounter >> 2));
            else
                GameLoop.player.setPosition(GameLoop.player.getX(), GameLoop.player.getY() + (fallCounter >> 2));

            // The player is drawn and animated only while y < 144. From 144 to 151 the fall
            // continues invisibly.
            if (GameLoop.player.getY() < 144) {
                GameLoop.player.paint(GameLoop.graphics);
                GameLoop.player.nextFrame();
            }

            /* Гравець впав зовні екрана, скинути ресурси та перезапустити  */
            if (GameLoop.player.getY() >= 152) {
                if (GameLoop.player.getY() >= 152) {
                    // With lives left, the fall state is cleared and the player is put on the
                    // level's respawn point. Some respawn points differ from the constructor's
                    // start points, for example (88, 190) on level 1. With no lives left, state,
                    // counter and position stay as they are, but 21 is still returned.
                    if (GameLoop.lives > 0) {
                        fallCounter = 0;
                        Player2.state = 0;
                        // Levels share respawn points by group: 1, 9 and 12 use (88, 190); 2, 3,
                        // 6, 7, 11 and 13 use (120, 190); 4 and 14 use (144, 24). Level 8 reuses
                        // its start formula.
                        switch (level) {
                        case 1:
                        case 9:
                        case 12:
                            GameLoop.player.setRefPixelPosition(88, 190);
                            break;
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                        case 11:
                        case 13:
                            GameLoop.player.setRefPixelPosition(120, 190);
                            break;

                        case 4:
                        case 14:
                            GameLoop.player.setRefPixelPosition(144, 24);
                            break;
                        case 5:
                            GameLoop.player.setRefPixelPosition(64, 40);
                            break;
                        case 8:
                            GameLoop.player.setRefPixelPosition(8 * (5 + GameLoop.levelOffsetX / 2), 104);
                            break;
                        case 10:
                            GameLoop.player.setRefPixelPosition(56, 24);
                            break;
                        }
                    }
                    nextScene = 2;
                    // Returning 21 skips input, the marker and the enemies for this frame.
                    // nextScene was set to 2 just above, so the next ordinary return resumes play.
                    return 21;
                }
            }
        }

        // Makes collected gems invisible. This loop covers the whole gems array, not just the
        // first gemCount entries that are painted.
        for (int i = 0; i < GameLoop.gems.length; i++)
            if (GameLoop.gems[i].collected)
                GameLoop.gems[i].setVisible(false);

        for (int i = 0; i < GameLoop.bonusGems.length; i++)
            if (GameLoop.bonusGems[i].collected)
                GameLoop.bonusGems[i].setVisible(false);

        // Input is handled after the gems are drawn but before the marker, the enemies and the
        // door. All collisions below therefore use the position reached in this frame.
        GameLoop.player.handleInput(keyStates);

        /* Запуск падіння маркера */
        if (GameLoop.player.halfway && !dropping && !dropDone) {
            // The halfway flag is consumed here so it cannot start a second drop. Together with
            // dropDone, this keeps the marker to a single drop per level.
            GameLoop.player.halfway = false;
            dropping = true;
            // % and * bind left to right, so this is (next % 8) × 10. For a non-negative draw, x
            // is one of 160, 170 … 230; for example, next() = 13 gives 13 % 8 = 5, so x = 210.
            dropX = 160 + GameLoop.random.next() % 8 * 10;
        }

        if (dropping && !dropDone) {
            world.marker.setVisible(true);
            // The fall speed is dropFrames >> 4 pixels per frame. The marker stays at its start
            // height for the first 15 frames, moves 1 pixel per frame from frame 16 to 31, 2
            // pixels per frame from 32 to 47, and so on.
            dropFrames++;
            world.marker.setPosition(dropX, world.marker.getY() + (dropFrames >> 4));
            world.marker.paint(GameLoop.graphics);

            // The catch needs a pixel-level hit while the player is not already in state 6.
            // dropFrames is zeroed on both the catch and the miss, ready for the next LevelScene.
            if (GameLoop.player.collidesWith(world.marker, true) && Player2.state != 6) {
                dropping = false;
                dropDone = true;
                dropFrames = 0;
                world.marker.setVisible(false);
                GameLoop.graphics.setColor(0x000000);

                // Save current info
                savedX = GameLoop.player.getRefPixelX();
                savedY = GameLoop.player.getRefPixelY();
                savedState = Player2.state;

                // A catch adds 50 points. It then switches the player to state 6 with count 0 and
                // jump frames, so the early-return branch at the top of updateAndPaint takes over
                // from the next frame.
                GameLoop.score += 50;
                GameLoop.player.halfway = false;
                Player2.state = 6;
                Player2.count = 0;
                GameLoop.player.setFrameSequence(Player2.jumpFrames);

            } else if (world.marker.getY() > 179 + 5) {
                // A marker that passes y = 184 (179 + 5) without being caught is hidden and marked
                // done, so it never falls again in this level.
                GameLoop.player.halfway = false;
                dropping = false;
                dropDone = true;
                dropFrames = 0;
                world.marker.setVisible(false);
            }
        }

        /* Підказка, коли гравець виконав завдання рівня */
        if (GameLoop.player.finished) {
            // The hint depends on the level group and GameLoop.language. Languages 0 and 1 use a
            // single line (message) whose text differs by group, while any other language value
            // uses the same two English lines on every level.
            String message = null, message2 = null;

            switch (level) {
            case 1:
            case 6:
            case 9:
            case 12:
                if (GameLoop.language == 0) {
                    message = "\u8df3\u4e0a\u99f1\u99dd";
                } else if (GameLoop.language == 1) {
                    message = "\u8df3\u4e0a\u9a86\u9a7c";
                } else {
                    message = "REACH";
                    message2 = "THE DOOR";
                }
                break;
            case 2:
            case 3:
            case 5:
            case 7:
            case 10:
            case 11:
            case 13:
                if (GameLoop.language == 0) {
                    message = "騎上小鳥";
                } else if (GameLoop.language == 1) {
                    message = "骑上小鸟 ";
                } else {
                    message = "REACH";
                    message2 = "THE DOOR";
                }
                break;
            case 4:
            case 8:
            case 14:
                if (GameLoop.language == 0) {
                    message = "到達門";
                } else if (GameLoop.language == 1) {
                    message = "到达门";
                } else {
                    message = "REACH";
                    message2 = "THE DOOR";
                }
                break;
            }

            // The board slides down 30 pixels per frame (+32 − 2), centred on x = 160, until its y
            // is no longer below −30. Starting from −150, for example, it moves to −120, −90, −60
            // and −30, and the hint appears from the next frame.
            if (world.woodSprite.getY() < -30) {
                world.woodSprite.setPosition(160 - world.woodSprite.getWidth()
                        / 2, world.woodSprite.getY() + 32 - 2);
                world.woodSprite.paint(GameLoop.graphics);
            } else {
                world.woodSprite.paint(GameLoop.graphics);
                world.drawMessage(message, 8, true);

                // message2 is drawn only for language 2. Languages 0 and 1 set only the first
                // line.
                if (GameLoop.language == 2)
                    world.drawMessage(message2, 25, true);
            }
        }

        /* Двері після виконання завдання, інакше вороги рівня */

        switch (level) {
        // Every case follows the same pattern. Once the player is finished, the arrow blinks, the
        // door is drawn and the door may open; until then, the level's enemies move and a
        // pixel-level hit calls die(). Level 1 has no enemy branch.
        case 1:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                // The door keeps advancing while its sequence index is below the last one.
                // Starting from index 0, it takes 18 frames of nextFrame, and the level ends on
                // the 19th frame after the player reached the door.
                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        // Sets GameLoop.menuDelayUntil to 500 ms after the current time, and
                        // switches nextScene to 14. Every later call returns 14 because nothing in
                        // this class resets nextScene until a new LevelScene is built.
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        // The tune is picked from the level's parity: even levels play song 5 and
                        // odd levels play song 6. For level 1 that means song 6.
                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                // The door test runs after the animation block, so opening starts on the following
                // frame. Hiding the player also ends further hits, because Sprite.collidesWith
                // returns false when either sprite is invisible. A player in fall state 5 cannot
                // open the door.
                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            }
            break;
        case 2:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // The spider animates every frame. Touching any of its opaque pixels kills the
                // player, but only until the level is finished.
                spider.nextFrame();
                spider.paint(GameLoop.graphics);
                if (GameLoop.player.collidesWith(spider, true))
                    GameLoop.player.die();
            }
            break;
        case 3:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // Uses a fixed bound of 2, which matches the two beetles built for level 3.
                // moveAndPaint moves and draws each beetle before its collision test.
                for (int i = 0; i < 2; i++) {
                    beetles[i].moveAndPaint(GameLoop.graphics);
                    // check for collision
                    if (GameLoop.player.collidesWith(beetles[i], true))
                        GameLoop.player.die();
                }
            }
            break;
        case 4:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // The second argument is the vertical gap to the player divided by 30, truncated
                // toward zero. For example, boss y = 140 and player y = 20 give 120 / 30 = 4,
                // while a gap of 29 gives 0. While the player falls off (state 5), the boss is not
                // moved or drawn, but its collision is still tested.
                if (Player2.state != 5) {
                    boss.oscillate(GameLoop.graphics, (boss.getY() - GameLoop.player.getY()) / 30);
                }

                if (GameLoop.player.collidesWith(boss, true))
                    GameLoop.player.die();
            }
            break;
        case 5:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // Unlike levels 4, 8 and 14, level 5 keeps moving the skeleton during a fall off
                // the level.
                boss.oscillate(GameLoop.graphics, (boss.getY() - GameLoop.player.getY()) / 30);
                // check for collision
                if (GameLoop.player.collidesWith(boss, true))
                    GameLoop.player.die();
            }
            break;
        case 6:
        {
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {

                // Level 6 has exactly one beetle, so this loop runs once, for beetles[0].
                for (int i = 0; i <= 0; i++) {
                    beetles[0].moveAndPaint(GameLoop.graphics);

                    // check for collision
                    if (GameLoop.player.collidesWith(beetles[0], true))
                        GameLoop.player.die();
                }

                // The bat is moved and drawn with argument 0. Its collision is then tested through
                // bats.length, which is 1 here.
                bats[0].oscillate(GameLoop.graphics, 0);

                for (int i = 0; i < bats.length; i++)
                    // check for collision
                    if (GameLoop.player.collidesWith(bats[i], true))
                        GameLoop.player.die();
            }
        }
        break;
        case 7:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // loop beetles
                for (int i = 0; i < 2; i++) {
                    beetles[i].moveAndPaint(GameLoop.graphics);
                    // check for collision
                    if (GameLoop.player.collidesWith(beetles[i], true))
                        GameLoop.player.die();
                }

                spider.nextFrame();
                spider.paint(GameLoop.graphics);
                if (GameLoop.player.collidesWith(spider, true))
                    GameLoop.player.die();
            }
            break;
        case 8:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                if (Player2.state != 5) {
                    boss.oscillate(GameLoop.graphics, (boss.getY() - GameLoop.player.getY()) / 30);
                }

                // Each bat is moved, drawn and tested in the same pass. The mummy is tested after
                // all the bats, whether or not it was moved this frame.
                for (int i = 0; i < bats.length; i++) {
                    bats[i].oscillate(GameLoop.graphics, 0);
                    // check for collision
                    if (GameLoop.player.collidesWith(bats[i], true))
                        GameLoop.player.die();
                }
                if (GameLoop.player.collidesWith(boss, true))
                    GameLoop.player.die();

            }
            break;
        case 9:
        {
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {

                // Both bats of level 9 are moved by direct index, which relies on the constructor
                // having allocated two. Their collisions are then tested in a separate loop.
                bats[0].oscillate(GameLoop.graphics, 0);
                bats[1].oscillate(GameLoop.graphics, 0);

                for (int i = 0; i < bats.length; i++)
                    // check for collision
                    if (GameLoop.player.collidesWith(bats[i], true))
                        GameLoop.player.die();

                // Level 9 has a single beetle, so this loop runs once.
                for (int i = 0; i <= 0; i++) {
                    beetles[i].moveAndPaint(GameLoop.graphics);

                    // check for collision
                    if (GameLoop.player.collidesWith(beetles[i], true))
                        GameLoop.player.die();
                }
            }
        }
        break;
        case 10:
        {
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {

                // Level 10 moves the skeleton even during a fall off the level. It then tests the
                // two beetles with a fixed bound of 2.
                boss.oscillate(GameLoop.graphics, (boss.getY() - GameLoop.player.getY()) / 30);

                if (GameLoop.player.collidesWith(boss, true))
                    GameLoop.player.die();

                // loop beetles
                for (int i = 0; i < 2; i++) {
                    beetles[i].moveAndPaint(GameLoop.graphics);
                    // check for collision
                    if (GameLoop.player.collidesWith(beetles[i], true))
                        GameLoop.player.die();
                }
            }
        }
        break;

        case 11:
        {
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {

                // The level 11 bats have no custom hit box, so pixel tests cover their whole 48×35
                // frames.
                bats[0].oscillate(GameLoop.graphics, 0);
                bats[1].oscillate(GameLoop.graphics, 0);

                for (int i = 0; i < bats.length; i++)
                    // check for collision
                    if (GameLoop.player.collidesWith(bats[i], true))
                        GameLoop.player.die();

                spider.nextFrame();
                spider.paint(GameLoop.graphics);
                if (GameLoop.player.collidesWith(spider, true))
                    GameLoop.player.die();
            }
        }
        break;

        case 12:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // Level 12 draws its beetles before its bats, so where they overlap the bats
                // appear on top.
                for (int i = 0; i < 2; i++) {
                    beetles[i].moveAndPaint(GameLoop.graphics);

                    if (GameLoop.player.collidesWith(beetles[i], true))
                        GameLoop.player.die();
                }

                bats[0].oscillate(GameLoop.graphics, 0);
                bats[1].oscillate(GameLoop.graphics, 0);

                for (int i = 0; i < bats.length; i++)
                    if (GameLoop.player.collidesWith(bats[i], true))
                        GameLoop.player.die();
            }
            break;
        case 13:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        nextScene = 14;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                // The bats are looped by array length, while the three beetles use a fixed bound.
                // Changing the beetle count needs this bound changed too.
                for (int i = 0; i < bats.length; i++) {
                    bats[i].oscillate(GameLoop.graphics, 0);

                    if (GameLoop.player.collidesWith(bats[i], true))
                        GameLoop.player.die();
                }

                for (int i = 0; i < 3; i++) {
                    beetles[i].moveAndPaint(GameLoop.graphics);

                    if (GameLoop.player.collidesWith(beetles[i], true))
                        GameLoop.player.die();
                }

                spider.nextFrame();
                spider.paint(GameLoop.graphics);

                if (GameLoop.player.collidesWith(spider, true))
                    GameLoop.player.die();
            }
            break;
        case 14:
            if (GameLoop.player.finished) {
                arrow.nextFrame();
                arrow.paint(GameLoop.graphics);

                door.paint(GameLoop.graphics);

                if (doorOpening) {
                    if (door.getFrame() < door.getFrameSequenceLength() - 1) {
                        door.nextFrame();
                    } else {
                        doorOpening = false;
                        world.resetSprites();
                        GameLoop.menuDelayUntil = System.currentTimeMillis() + 500;
                        // The last level ends differently: the door leads to scene 6 and sets
                        // world.gameWon. Level 14 is even, so song 5 plays.
                        nextScene = 6;
                        world.gameWon = true;

                        if (level % 2 == 0) // Вибір однієї з двох мелодій
                            world.playSong(5);
                        else
                            world.playSong(6);
                    }
                }

                if ((GameLoop.player.collidesWith(door, true) & Player2.state != 5)) {
                    GameLoop.player.setVisible(false);
                    doorOpening = true;
                }
            } else {
                if (Player2.state != 5) {
                    boss.oscillate(GameLoop.graphics, (boss.getY() - GameLoop.player.getY()) / 30);
                }

                if (GameLoop.player.collidesWith(boss, true))
                    GameLoop.player.die();

                // Level 14 has one beetle, handled by direct index 0 instead of a loop.
                beetles[0].moveAndPaint(GameLoop.graphics);
                if (GameLoop.player.collidesWith(beetles[0], true))
                    GameLoop.player.die();

                spider.nextFrame();
                spider.paint(GameLoop.graphics);
                if (GameLoop.player.collidesWith(spider, true))
                    GameLoop.player.die();
            }
            break;
        }

        // Returns 2 during play. From the frame the door animation ends, it returns 14, or 6 on
        // level 14.
        return nextScene;
    }
}
