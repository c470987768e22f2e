import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main controllable character in the game.
 */
public final class Player2 extends Sprite {
  public static int sharedValue;
  private int climbStep;         // Vertical step when moving along the decor layer
  /**
   * 0 idle, 1 running, 2 on the decor layer, 3 jump step, 4 airborne, 5 dead, 6 strip animation.
   * The field is static, so every Player2 shares it.
   */
  public static int state = 0;   // Current state
  public static int count;       // Calls of the strip animation (state 6) so far
  private int riseIndex;         // Index into the jump rise amounts
  private int[] riseSteps;       // Upward distance per jump step
  private int[] moveSteps;       // Horizontal distance per movement step
  public int gemCount;           // Gems collected in current level
  private boolean facingRight;   // Direction: true = right, false = left
  private boolean grounded;      // Set on ground contact, cleared when a jump starts
  private int fallSpeed;         // Fall speed
  private int moveIndex;         // Index into moveSteps
  private GameLoop game;

  /**
   * Creates a new Player sprite and initializes its animation data.
   */
  public Player2(Image img, int frameWidth, int frameHeight, MasterThief midlet, GameLoop game) {
    // Frames are always 55x55. The size arguments and midlet are ignored.
    super(img, 55, 55);
    this.game = game;
    
    grounded = false;
    facingRight = true;
    moveIndex = 0;

    fallSpeed = 0;
    riseSteps = new int[] { 18, 15, 9, 5, 3, 1};
    // Running raises moveIndex to at most 7, giving 14 pixels per call.
    moveSteps = new int[] { 0, 1, 3, 5, 8, 11, 12, 14};
    
    // height must be set before the collision rectangle below reads it.
    height = 55;
    climbStep = 8;
    
    // Reference pixel at the centre of the 55x55 frame
    defineReferencePixel(27, 27);
        
    // Only a 16 pixel wide strip of the frame collides
    defineCollisionRectangle(19, 0, 16, height);

    setFrameSequence(idleFrames);
    
    // The idle sequence has one frame, so nextFrame leaves it unchanged but still advances the
    // shared generator.
    if (GameLoop.rng.nextRawInt() % 2 == 0)
      nextFrame();
  }

  /**
   * Moves the player up or down along the decor layer. Used when up or down
   * is pressed while touching it.
   *
   * @param up true to move up by climbStep, false to move down
   */
  private void climb(boolean up) {
    // Except on levels 1, 9 and 12, this backs off the decor layer until clear, then steps 2
    // pixels back so the sprite touches it again. Each loop ends only once movement clears the
    // overlap.
    if (state != 2) {
      if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
        if (facingRight) {
          while (collidesWith(GameLoop.decorLayer, true)){
            setRefPixelPosition(getRefPixelX() - 2, getRefPixelY());  
          }

        } else {
          while (collidesWith(GameLoop.decorLayer, true)){
            // MicroEmulator's getRefPixelX leaves the mirror out and reads one less than was set
            move(1, 0);
          }
        }
        if (facingRight) {
          setRefPixelPosition(getRefPixelX() + 2, getRefPixelY());
          
        } else {
          setRefPixelPosition(getRefPixelX() - 2, getRefPixelY());
        }
      }
      
      state = 2;
      fallSpeed = 0;
      riseIndex = 0;
      if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
      setFrameSequence(climbFrames);
      } else {
        setFrameSequence(climbFramesAlt);        
      }
    } else {
      // Already on the layer, so only the climb animation advances.
      nextFrame();
    }

    // Each call climbs 8 pixels.
    if (up) {
      setRefPixelPosition(getRefPixelX(), getRefPixelY() - climbStep);
    } else {
      setRefPixelPosition(getRefPixelX(), getRefPixelY() + climbStep);
    }
  
  }

  /**
   * Applies jump and falling movement based on current input and lands the
   * player on the collision layer.
   *
   * @param keyState Current keyboard/controller input flags
   */
  private void fall(int keyState) {
    fallSpeed += 4;

    //jumping state
    if (state == 3) {
      if (facingRight) {
        // The rise per step comes from riseSteps. The right edge clamps to 312 once x reaches 272.
        setRefPixelPosition(getRefPixelX() + moveSteps[moveIndex], getRefPixelY() - riseSteps[riseIndex]);
        if(getRefPixelX() >= 312 - 40){
          setRefPixelPosition(312, getRefPixelY());
        }
      } else {
        setRefPixelPosition(getRefPixelX() - moveSteps[moveIndex], getRefPixelY() - riseSteps[riseIndex]);
        if(getRefPixelX() <= 8){
          setRefPixelPosition(8, getRefPixelY());
        }        
      }

      //Check for collision during jump
      while (collidesWith(GameLoop.collisionLayer, false)) {
        setRefPixelPosition(getRefPixelX()+1, getRefPixelY()+1);
        fallSpeed = 0;
        state = 4;
        setFrameSequence(fallFrames);
      }
      // A jump lasts a single call; the next call already applies gravity as state 4.
      riseIndex++;
      fallSpeed = 0;
      state = 4;
      return;
    }

    if (facingRight) {
      setRefPixelPosition(getRefPixelX() + moveSteps[moveIndex], getRefPixelY() + fallSpeed);
      if(getRefPixelX() >= 312){
        setRefPixelPosition(312, getRefPixelY());
      }        
    } else {
      setRefPixelPosition(getRefPixelX() - moveSteps[moveIndex], getRefPixelY() + fallSpeed);
      if(getRefPixelX() <= 8){
        setRefPixelPosition(8, getRefPixelY());
      }        
     }

    // This lifts the player one pixel at a time until free of the ground. Ground contact sets
    // grounded, which re-enables jumping.
    while (collidesWith(GameLoop.collisionLayer, false)) {
      setRefPixelPosition(getRefPixelX(), getRefPixelY()-1);
      fallSpeed = 0;

      if (keyState == 0) {
        state = 0;
        moveIndex = 0;
        grounded = true;
        setFrameSequence(idleFrames);
        if (GameLoop.rng.nextRawInt() % 2 == 0)
          nextFrame();
      } else {
        if (state != 1) {
          state = 1;
          moveIndex = 0;
          grounded = true;
          setFrameSequence(runFrames);
        }
      }
    }

    // No ground contact, so speed rises 8 per call overall: drops of 4, 12, 20, and so on.
    if (fallSpeed != 0) {
      fallSpeed += 4;
      setFrameSequence(fallFrames);
      state = 4;
    }

  }
  
  /**
   * Asks the game loop to play sound 7.
   */
  public final void notifyGame() {
          	game.playSong(7);
  }

  //=========================================================================
  // Only animation and player movement code
  //=========================================================================
  /**
   * Handles player input and updates game state accordingly. Manages movement,
   * jumping, collisions, and animation based on input.
   *
   * @param key Input key code combination
   */
  public final void handleInput(int key) {
    // Ignore everything but left, right, up and down
    if ((key & GameCanvas.LEFT_PRESSED) == 0 && (key & GameCanvas.RIGHT_PRESSED) == 0 && (key & GameCanvas.UP_PRESSED) == 0 && (key & GameCanvas.DOWN_PRESSED) == 0) {
      // Other bits survive whenever an arrow is also held.
      key = 0;
    }
    
    // A dead player is neither moved nor painted.
    if (state == 5) {
      return;
    }

    // Idle with no input only animates; gravity and pickups are skipped.
    if (state == 0 && key == 0) {
      nextFrame();
      paint(GameLoop.graphics);
      return;
    }
    
    // Slow down when no key is pressed
    if (key == 0 && state != 2) {
      // Releasing the keys decelerates one moveSteps entry per call until idle.
      moveIndex--;
    }
    
    // Reset to idle animation when no movement
    if (moveIndex < 0){
      state = 0;
      moveIndex =0;
      setFrameSequence(idleFrames);

      if (GameLoop.rng.nextRawInt() % 2 == 0)
        nextFrame();
    } else if (state==1){
      nextFrame();
    }
    
    // left key pressed
    if ((key & GameCanvas.LEFT_PRESSED) != 0) {
      setTransform(TRANS_MIRROR);
      // Turning around restarts acceleration from 0.
      if (facingRight) {
        moveIndex = 0;
        facingRight = false;
      }
      if (state != 3) {
        if (state == 2) {
          // if not level 1, 9 or 12
          if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
            // Leaving the decor layer sideways starts a jump at moveIndex 4, which is 8 pixels per
            // call.
            moveIndex = 4;
            state = 3;
          }else if (collidesWith(GameLoop.decorLayer, true) ) {
            nextFrame();
            setRefPixelPosition(getRefPixelX() -12, getRefPixelY());
          } else {
            moveIndex = 7;
            state = 3;
          }
        } else if (moveIndex < 7) {
          moveIndex++;
          if (state != 1) {
            state = 1;
            setFrameSequence(runFrames);
          }
        }
      }
    }


    // right key pressed
    if ((key & GameCanvas.RIGHT_PRESSED) != 0) {
      setTransform(TRANS_NONE);
      if (!facingRight) {
        moveIndex = 0;
        facingRight = true;
      }
      if (state != 3) {
        if (state == 2) {
          // if not level 1, 9 or 12
          if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
            moveIndex = 4;
            state = 3;
          }else if (collidesWith(GameLoop.decorLayer, true) ) {
            nextFrame();
            setRefPixelPosition(getRefPixelX() + 12, getRefPixelY());
          } else {
            moveIndex = 7;
            state = 3;
          }
      
        } else if (moveIndex < 7) {
          moveIndex++;
          if (state != 1) {
            state = 1;
            setFrameSequence(runFrames);
          }
        }
      }
    }

    // Up key pressed: move up along the decor layer or jump
    if ((key & GameCanvas.UP_PRESSED) != 0) {
      if (collidesWith(GameLoop.decorLayer, true)) {
        climb(true);
      } else {
        // A jump needs ground contact since the last one.
        if (state != 3 && state != 4 && grounded) {
          state = 3;
          riseIndex = 0;
          setFrameSequence(jumpFrames);
          grounded = false;
        }
      }
    
    }
    
    // Down key pressed: move down along the decor layer
    if ((key & GameCanvas.DOWN_PRESSED) != 0) {
      if (collidesWith(GameLoop.decorLayer, true)) {
        climb(false);
      }
    }

    // Apply gravity unless held by the decor layer
    if (state != 2) {
      fall(key);
    } else if (state == 2 && !collidesWith(GameLoop.decorLayer, true)) {
      fall(key);
    }
    
    paint(GameLoop.graphics);


    // Reset position if player falls off bottom of screen
    if (getRefPixelY() > 240 - 48) {
      setRefPixelPosition(getRefPixelX(), 144);
      fallSpeed = 0;
    }

    // Prevent player from going above top of screen
    if (getRefPixelY() < 24) {
      setRefPixelPosition(getRefPixelX(), 24);
    }


    // Check for gem collisions and update score
    for (int i = 0; i < GameLoop.gems.length; i++) {

      // collected ensures each gem scores only once. Bonus gems do not count toward gemCount.
      if (collidesWith(GameLoop.gems[i], false)) {
        if (GameLoop.gems[i].collected == false) {
          game.playSong(2);
          GameLoop.score += 10;
          GameLoop.gems[i].collected = true;
          gemCount++;
        }
      }
    }

    // Check for bonus gem collisions and update score
    for (int i = 0; i < GameLoop.bonusGems.length; i++) {
      if (collidesWith(GameLoop.bonusGems[i], false)) {
        if (GameLoop.bonusGems[i].collected == false) {
          game.playSong(2);
          GameLoop.score += 20;
          GameLoop.bonusGems[i].collected = true;          
        }
      }
    }

    // Check for half and full win
    if (gemCount == GameLoop.gemCount/2) {
    	halfway = true;
    }
    if (gemCount == GameLoop.gemCount) {
    	finished = true;  }
    }
      
  /**
   * Set once all gems of the level have been collected.
   */
  public boolean finished = false;
  /**
   * Set once half of the level gems have been collected.
   */
  boolean halfway = false;
    
  /**
   * Marks the player as dead, switches the sprite to the death animation,
   * decrements the lives and plays sound 9.
   */
 public final void die() {
    // Repeated calls cost only one life per death.
    if (state == 5) {
      return;
    }

    state = 5;
    GameLoop.lives--;
    
    setFrameSequence(deadFrames);
    fallSpeed = 0;
    
    game.playSong(9);
  }  
 
  
  /** Frame sequence for idle animation */
  public static int idleFrames[] = {0};
  
  /** Frame sequences for different animation states */
  public static int runFrames[] = {2, 2, 3, 3, 5, 5, 6, 6, 7, 7};
  public static int climbFrames[] = { 10, 11, 11, 12 };
  public static int climbFramesAlt[] = { 10, 11, 11,12}; 
  public static int jumpFrames[] = { 14, 15 , 16, 15, 16};
  public static int fallFrames[] = {11};
  private static int deadFrames[] = {24};
  private int height;
}
