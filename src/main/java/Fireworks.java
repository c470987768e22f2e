/*
 * Draws a firework onto GameLoop.graphics, one step per animate call: a rocket climbs from a
 * bottom corner toward the centre, then bursts into 72 particles that spread and sink until reset
 * relaunches it. The constructor and reset fill the same state: random particle frames, nine burst
 * vectors, the start corner and a rocket speed. Randomness comes from a clock-seeded 24-bit linear
 * congruential generator in nextRawInt and nextInt. animate paints through s without a null check,
 * so it relies on the sprite sheet having loaded.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Particle-based fireworks effect. Its pseudo-random generator is also
 * used by other parts of the game.
 */
public final class Fireworks {
	private int speed;
	private Sprite s;
	private int x, y;
	/**
	 * True until the rocket's x crosses the middle band; animate then draws the burst instead.
	 */
	private boolean rising;
	private boolean fromLeft;
	/**
	 * Burst scale: offsets are vector*spread/50, so at spread 50 an offset equals its vector
	 * entry.
	 */
	private int spread = 0;
	private int step = 0;
	private int[][] vector;
	private int[] frameBases;
	private int burstTicks = 0;
	private int drop = 0;
	private int seed;
     
     public Fireworks(boolean fromLeft) {
    	 this.fromLeft = fromLeft;
         this.seed = (int) System.currentTimeMillis();
         // Row 0 holds x and row 1 holds y of nine vectors; column 8 is never written, so its
         // eight copies all land on one point.
         this.vector = new int[2][9];
         // One frame base per particle: 9 vectors times 8 mirrored copies equals 72. Each base is
         // 0, 5, 10, 15 or 20, and animate adds burstTicks%5, so frames run 0 to 24.
         this.frameBases = new int[72];
         this.rising = true;
         
         System.out.println("initializing...");
         for (int i = 0; i < 72; i++) {
             this.frameBases[i] = nextInt(5) * 5;
         }
        
        // Columns 0 to 2 are fixed and each about 80 long, so at spread 50 these particles sit
        // roughly 80 pixels out.
        vector[0][0] = 80;
        vector[1][0] = 0;
        vector[0][1] = 76;
        vector[1][1] = 24;
        vector[0][2] = 64;
        vector[1][2] = 47;
        
        System.out.println("difficult part");
         // Columns 3 to 7 scale by 10*i at an angle of i times a draw from 0 to 23 degrees. The
         // cos and sin parts take separate draws: for i=3 with draws 10 and 20, x = (int)(cos 30°
         // * 30) = 25 and y = (int)(sin 60° * 30) = 25.
         for (int i = 3; i < 8; i++) {
             this.vector[0][i] = (int) ((Math.cos(Math.toRadians(i*nextInt(24)))) * 10 * i);
             this.vector[1][i] = (int) ((Math.sin(Math.toRadians(i*nextInt(24)))) * 10 * i);
             System.out.println("vector[0][" + i + "] = " + vector[0][i] + " + nextSignedInt(5);");
             System.out.println("vector[1][" + i + "] = " + vector[1][i] + " + nextSignedInt(5);");
         }
         
         // The sheet loads only while s is null; on IOException it stays null after the message
         // and stack trace are printed.
         if (this.s == null) {
             try {
            	 this.s = new Sprite(Image.createImage("/fw.png"), 15, 15);
             } catch (IOException e) {
                 System.out.println("cant find firewirks art assets : "+e);
      			e.printStackTrace();
             }
         }
         
         if (fromLeft) {
        	 x = 0;
        	 y = 240;
         } else {
        	 x = 320;
        	 y = 240;
         }
         speed = nextInt(3) + 3;
     }
      /**
       * Returns to the launch state with the constructor's setup and fresh random values, keeping
       * fromLeft and an already loaded sprite; animate calls it once the burst has sunk far
       * enough.
       */
      public final void reset() {
      		 this.step = 0;
      		 this.spread = 0;
      		this.burstTicks = 0;
      		this.drop = 0;
      		
      		 this.seed = (int) System.currentTimeMillis();
      		this.vector = new int[2][9];
      		this.frameBases = new int[72];
      		this.rising = true;
      		
      		System.out.println("initializing...");
              for (int i = 0; i < 72; i++) {
                  this.frameBases[i] = nextInt(5) * 5;
              }
              
              vector[0][0] = 80;
              vector[1][0] = 0;
              vector[0][1] = 76;
              vector[1][1] = 24;
              vector[0][2] = 64;
              vector[1][2] = 47;
              
              System.out.println("difficult part");
              for (int i = 3; i < 8; i++) {
                  this.vector[0][i] = (int) ((Math.cos(Math.toRadians(i*nextInt(24)))) * 10 * i );
                  this.vector[1][i] = (int) ((Math.sin(Math.toRadians(i*nextInt(24)))) * 10 * i ) ;
                  System.out.println("vector[0][" + i + "] = " + vector[0][i] + " + nextSignedInt(5);");
                  System.out.println("vector[1][" + i + "] = " + vector[1][i] + " + nextSignedInt(5);");
              }
              
              if (this.s == null) {
                  try {
                 	 this.s = new Sprite(Image.createImage("/fw.png"), 15, 15);
                  } catch (IOException e) {
                      System.out.println("cant find firewirks art assets : "+e);
           			e.printStackTrace();
                  }
              }
              
              if (fromLeft) {
             	 x = 0;
             	 y = 240;
              } else {
             	 x = 320;
             	 y = 240;
              }
              speed = nextInt(3) + 3;
      }
     
	/**
	 * Each call paints four rocket images, or one burst frame of 72 particles, or nothing when it
	 * resets.
	 */
	public final void animate() {    
		// Rising rocket until it passes the middle of the screen
		if (rising) {
		// Each substep moves speed pixels sideways and 6 up and paints frame 4+6i (4, 10, 16, 22),
		// leaving a four-image trail. All four substeps run even after rising clears: from the
		// left at speed 5, x first exceeds 180 on substep 37, at x 185 and y 18.
		for (int i = 0; i < 4; i++ ) {
			if (fromLeft) { x += speed;
			 if (x > 180) {
				rising = false;
		      }
			} else {
				x -= speed;
				if (x < 140) {
					rising = false;
				}
			}
			y -= 6;
	        s.setPosition(x,y);
	        s.setFrame(4+i+i*5);
	        s.paint(GameLoop.graphics);
			}
		return;
		}
		
		// Explosion: particles spread out and fall; restart after a while
	    burstTicks++;     
        int frame = 0;
        	// drop grows by 1, 2, 3, ..., so after n calls it is n(n+1)/2. It first exceeds 600 at
        	// n=35 (630), which relaunches the rocket.
        	drop += burstTicks;
            if (drop > 600) {
            	reset();
            	return;
            }
        
    	this.step++;
    	// spread grows 1, 3, 6, 10 while accelerating, then by 2 per call.
    	if(spread >= 10) {
    		spread += 2;
    	} else {
			spread += this.step;		
		}
    	
                // Each vector is drawn as the four sign mixes of (vx, vy) and of (vy, vx), using 8
                // frameBases entries per column. Offsets scale by spread/50 and sink by drop/2.
                for (int col = 0; col < this.vector[0].length; col++) { 
                    // Multiplying before dividing by 50 keeps precision; every particle shifts up
                    // and left by spread and down by drop/2. Example: vector (80,0) at spread 20
                    // draws at x+12, y-20+drop/2.
                    s.setPosition((x + this.vector[0][col] * this.spread / 50) - this.spread, (y + this.vector[1][col] * this.spread / 50) - this.spread + drop/2);
                    // Each particle cycles through five consecutive frames starting at its base.
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x - this.vector[0][col] * this.spread / 50) - this.spread, (y + this.vector[1][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x + this.vector[0][col] * this.spread / 50) - this.spread, (y - this.vector[1][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x - this.vector[0][col] * this.spread / 50) - this.spread, (y - this.vector[1][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x + this.vector[1][col] * this.spread / 50) - this.spread, (y + this.vector[0][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x - this.vector[1][col] * this.spread / 50) - this.spread, (y + this.vector[0][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x + this.vector[1][col] * this.spread / 50) - this.spread, (y - this.vector[0][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                    s.setPosition((x - this.vector[1][col] * this.spread / 50) - this.spread, (y - this.vector[0][col] * this.spread / 50) - this.spread + drop/2);
                    s.setFrame(this.frameBases[frame++] + burstTicks%5);
                    s.paint(GameLoop.graphics);
                                     }    
	}
	
	public final int nextRawInt() {   //This returns a random integer, properly unsigned.
        // The int multiply wraps on overflow; the mask keeps the low 24 bits, so even a negative
        // clock seed yields a non-negative state.
        seed = ((seed * 0xDEECE66D) + 0x0B) & 0x00FFFFFF; // seed kept to 24 bits
        return seed >>> 8; // upper 16 of the 24 bits
    }
	
  /**
   * n must be positive; n of 0 throws ArithmeticException.
   */
  public final int nextInt(int n) { //This returns a random integer between 0 and n-1.
        seed = ((seed * 0xDEECE66D) + 0x0B) & 0x00FFFFFF; // seed kept to 24 bits
        return (seed >>> 8) % n; // upper 16 of the 24 bits
            }
		
	}
