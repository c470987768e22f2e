import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main controllable character in the game.
 */
public final class Player2 extends Sprite {
  public static int sharedValue;
  private int offset;            // Vertical step when moving along the decor layer
  /**
   * 0 idle, 1 running, 2 on the decor layer, 3 jump step, 4 airborne, 5 dead, 6 strip animation.
   * The field is static, so every Player2 shares it.
   */
  public static int state = 0;   // Current state
  public static int count;       // Calls of the strip animation (state 6) so far
  private int fAi;               // Index into the jump rise amounts
  private int[] fA;              // Upward distance per jump step
  private int[] moveSteps;       // Horizontal distance per movement step
  public int gemCount;           // Gems collected in current level
  private boolean facingRight;   // Direction: true = right, false = left
  private boolean running;       // Set on ground contact, cleared when a jump starts
  private int fS;                // Fall speed
  private int mIndex;            // Index into moveSteps
  private GameLoop game;

  /**
   * Creates a new Player sprite and initializes its animation data.
   */
  public Player2(Image img, int frameWidth, int frameHeight, MasterThief midlet, GameLoop game) {
    // Frames are always 55x55. The size arguments and midlet are ignored.
    super(img, 55, 55);
    this.game = game;
    
    running = false;
    facingRight = true;
    mIndex = 0;

    fS = 0;
    fA = new int[] { 18, 15, 9, 5, 3, 1};
    // Running raises mIndex to at most 7, giving 14 pixels per call.
    moveSteps = new int[] { 0, 1, 3, 5, 8, 11, 12, 14};
    
    // height must be set before the collision rectangle below reads it.
    height = 55;
    offset = 8;
    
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
   * @param ceilingHit true to move up by the offset, false to move down
   */
  private void land(boolean ceilingHit) {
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
      fS = 0;
      fAi = 0;
      if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
      setFrameSequence(landFrames);
      } else {
        setFrameSequence(landFramesAlt);        
      }
    } else {
      // Already on the layer, so only the climb animation advances.
      nextFrame();
    }

    // Each call climbs 8 pixels.
    if (ceilingHit) {
      setRefPixelPosition(getRefPixelX(), getRefPixelY() - offset);
    } else {
      setRefPixelPosition(getRefPixelX(), getRefPixelY() + offset);
    }
  
  }

  /**
   * Applies jump and falling movement based on current input and lands the
   * player on the collision layer.
   *
   * @param keyState Current keyboard/controller input flags
   */
  private void fall(int keyState) {
    fS += 4;

    //jumping state
    if (state == 3) {
      if (facingRight) {
        // The rise per step comes from fA. The right edge clamps to 312 once x reaches 272.
        setRefPixelPosition(getRefPixelX() + moveSteps[mIndex], getRefPixelY() - fA[fAi]);
        if(getRefPixelX() >= 312 - 40){
          setRefPixelPosition(312, getRefPixelY());
        }
      } else {
        setRefPixelPosition(getRefPixelX() - moveSteps[mIndex], getRefPixelY() - fA[fAi]);
        if(getRefPixelX() <= 8 + 0){
          setRefPixelPosition(8 + 0, getRefPixelY());
        }        
      }

      //Check for collision during jump
      while (collidesWith(GameLoop.collisionLayer, false)) {
        setRefPixelPosition(getRefPixelX()+1, getRefPixelY()+1);
        fS = 0;
        state = 4;
        setFrameSequence(hitFrames);
      }
      // A jump lasts a single call; the next call already applies gravity as state 4.
      fAi++;
      fS = 0;
      state = 4;
      return;
    }

    if (facingRight) {
      setRefPixelPosition(getRefPixelX() + moveSteps[mIndex], getRefPixelY() + fS);
      if(getRefPixelX() >= 312 - 0){
        setRefPixelPosition(312 - 0, getRefPixelY());
      }        
    } else {
      setRefPixelPosition(getRefPixelX() - moveSteps[mIndex], getRefPixelY() + fS);
      if(getRefPixelX() <= 8 + 0){
        setRefPixelPosition(8 + 0, getRefPixelY());
      }        
     }

    // This lifts the player one pixel at a time until free of the ground. Ground contact sets
    // running, which re-enables jumping.
    while (collidesWith(GameLoop.collisionLayer, false)) {
      setRefPixelPosition(getRefPixelX(), getRefPixelY()-1);
      fS = 0;

      if (keyState == 0) {
        state = 0;
        mIndex = 0;
        running = true;
        setFrameSequence(idleFrames);
        if (GameLoop.rng.nextRawInt() % 2 == 0)
          nextFrame();
      } else {
        if (state != 1) {
          state = 1;
          mIndex = 0;
          running = true;
          setFrameSequence(runFrames);
        }
      }
    }

    // No ground contact, so speed rises 8 per call overall: drops of 4, 12, 20, and so on.
    if (fS != 0) {
      fS += 4;
      setFrameSequence(hitFrames);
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
    if ((key & 4) == 0 && (key & 32) == 0 && (key & 2) == 0 && (key & 64) == 0) {
      // Bits 4, 32, 2 and 64 are GameCanvas left, right, up and down. Other bits survive whenever
      // an arrow is also held.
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
      mIndex--;
    }
    
    // Reset to idle animation when no movement
    if (mIndex < 0){
      state = 0;
      mIndex =0;
      setFrameSequence(idleFrames);

      if (GameLoop.rng.nextRawInt() % 2 == 0)
        nextFrame();
    } else if (state==1){
      nextFrame();
    }
    
    // left key pressed
    if ((key & 4) != 0) {
      setTransform(TRANS_MIRROR);
      // Turning around restarts acceleration from 0.
      if (facingRight) {
        mIndex = 0;
        facingRight = false;
      }
      if (state != 3) {
        if (state == 2) {
          // if not level 1, 9 or 12
          if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
            // Leaving the decor layer sideways starts a jump at mIndex 4, which is 8 pixels per
            // call.
            mIndex = 4;
            state = 3;
          }else if (collidesWith(GameLoop.decorLayer, true) ) {
            nextFrame();
            setRefPixelPosition(getRefPixelX() -12, getRefPixelY());
          } else {
            mIndex = 7;
            state = 3;
          }
        } else if (mIndex < 7) {
          mIndex++;
          if (state != 1) {
            state = 1;
            setFrameSequence(runFrames);
          }
        }
      }
    }


    // right key pressed
    if ((key & 32) != 0) {
      setTransform(TRANS_NONE);
      if (!facingRight) {
        mIndex = 0;
        facingRight = true;
      }
      if (state != 3) {
        if (state == 2) {
          // if not level 1, 9 or 12
          if (GameLoop.level != 1 && GameLoop.level != 9 && GameLoop.level != 12) {
            mIndex = 4;
            state = 3;
          }else if (collidesWith(GameLoop.decorLayer, true) ) {
            nextFrame();
            setRefPixelPosition(getRefPixelX() + 12, getRefPixelY());
          } else {
            mIndex = 7;
            state = 3;
          }
      
        } else if (mIndex < 7) {
          mIndex++;
          if (state != 1) {
            state = 1;
            setFrameSequence(runFrames);
          }
        }
      }
    }

    // Up key pressed: move up along the decor layer or jump
    if ((key & 2) != 0) {
      if (collidesWith(GameLoop.decorLayer, true)) {
        land(true);
      } else {
        // A jump needs ground contact since the last one.
        if (state != 3 && state != 4 && running) {
          state = 3;
          fAi = 0;
          setFrameSequence(jumpFrames);
          running = false;
        }
      }
    
    }
    
    // Down key pressed: move down along the decor layer
    if ((key & 64) != 0) {
      if (collidesWith(GameLoop.decorLayer, true)) {
        land(false);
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
      fS = 0;
    }

    // Prevent player from going above top of screen
    if (getRefPixelY() < 24) {
      setRefPixelPosition(getRefPixelX(), 24);
    }


    Player2 p = this;
    // Check for gem collisions and update score
    for (int i = 0; i < GameLoop.gems.length; i++) {

      // collected ensures each gem scores only once. Bonus gems do not count toward gemCount.
      if (p.collidesWith(GameLoop.gems[i], false)) {
        if (GameLoop.gems[i].collected == false) {
          p.game.playSong(2);
          GameLoop.score += 10;
          GameLoop.gems[i].collected = true;
          p.gemCount++;
        }
      }
    }

    // Check for bonus gem collisions and update score
    for (int i = 0; i < GameLoop.bonusGems.length; i++) {
      if (p.collidesWith(GameLoop.bonusGems[i], false)) {
        if (GameLoop.bonusGems[i].collected == false) {
          p.game.playSong(2);
          GameLoop.score += 20;
          GameLoop.bonusGems[i].collected = true;          
        }
      }
    }

    // Check for half and full win
    if (p.gemCount == GameLoop.gemCount/2) {
    	p.halfway = true;
    }
    if (p.gemCount == GameLoop.gemCount) {
    	p.finished = true;  }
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
    fS = 0;
    
    game.playSong(9);
  }  
 
  
  /** Frame sequence for idle animation */
  public static int idleFrames[] = {0};
  
  /** Frame sequences for different animation states */
  public static int runFrames[] = {2, 2, 3, 3, 5, 5, 6, 6, 7, 7};
  public static int landFrames[] = { 10, 11, 11, 12 };
  public static int landFramesAlt[] = { 10, 11, 11,12}; 
  public static int jumpFrames[] = { 14, 15 , 16, 15, 16};
  public static int hitFrames[] = {11};
  private static int deadFrames[] = {24};
  private int height;

  static {
    (new int[1])[0] = 0;
    (new int[1])[0] = 0;
    (new int[1])[0] = 0;
    (new int[1])[0] = 0;
  }
}
