/*
 * Full-screen canvas that turns taps and keys into input for GameLoop. pointerPressed maps taps on
 * the soft-key strips, the menu labels and two menu sprites to pendingKey codes and menuSelection,
 * and keyPressed stores any code there; both set keyWaiting for the loop to pick up. While
 * entering is true, keyReleased edits the six-slot name at nameIndex and ends entry on select or
 * the right soft key. Showing and hiding the canvas resume and pause the game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A GameCanvas subclass that handles touch input for the menus and
 * key input for name entry.
 */
public final class NameEntryCanvas extends GameCanvas {

	//name entry
	public static int maxLen = 6;
    public boolean entering;
    public char[] name = new char[]{' ', ' ', ' ', ' ', ' ', ' '};
    public int nameIndex;
    /**
     * Counts repeats of the same letter and goes back to 0 on the fourth repeat.
     */
    public int modIndex;
    public long lastModTime;
    public static Graphics g;
    private GameLoop gs;
 
    //key management
    private int lastKey = -1;
    private static long modTimeout = 0;
    private static int KEY_LEFT_SOFT = -6;
    private static int KEY_RIGHT_SOFT = -7;
    public boolean keyWaiting;
    /**
     * Codes left here: raw key codes, the two soft-key codes, -5 for a menu label, and -3 or -4
     * for the menu sprites.
     */
    public int pendingKey;

	public boolean menuTouched = false;
        
    public NameEntryCanvas(GameLoop gs) {
        // false keeps game-key events reaching keyPressed and keyReleased instead of being
        // suppressed by GameCanvas.
        super(false);
        
        this.setFullScreenMode(true);
        g = getGraphics();
        this.gs = gs;
        
    }
    
    /**
     * The platform calls this when the canvas becomes visible and calls hideNotify when it is
     * hidden.
     */
    protected final void showNotify() {
        gs.resumeGame();
    }
    
    protected final void hideNotify() {
        gs.pauseGame();
    }
    
    public final void pointerPressed(int px, int py) {
        // Set even when a tap hits nothing.
        keyWaiting = true;
        // check if left soft key area is pressed
        if(px > 0 && px < 50 && py > 210 && py < 240) {
            // During name entry (state 10), soft key taps are handled at once. Elsewhere they are
            // stored in pendingKey for the game loop to read.
            if (GameLoop.state == 10) {
            	// name entry: handle it like a released key
            	keyReleased(KEY_LEFT_SOFT);
            }else{
                this.pendingKey = KEY_LEFT_SOFT;          
            	return;
            }
        }
        // check if right soft key area is pressed
        else if (px > 220 && px < 320 && py > 210 && py < 240) {
            if(GameLoop.state == 10) {
            	keyReleased(KEY_RIGHT_SOFT);
            }else{
                this.pendingKey = KEY_RIGHT_SOFT;          
            	return;
            }
        }
        else if (GameLoop.state == 0) {   
        	// Each label's band is centred on x 160 and spans (length/2) 'W' widths per side, with
        	// length/2 truncated. Vertically only py > 60+32i is tested, so the last match wins: a
        	// tap at y 130 selects item 2, since 130 exceeds 60, 92 and 124 but not 156.
        	for (int i = 0; i < gs.mainMenuLabelsEn.length; i++)
        		if(px>(160-(gs.mainMenuLabelsEn[i].length()/2)*gs.mainFont.charWidth('W')) && px<(160+(gs.mainMenuLabelsEn[i].length()/2)*gs.mainFont.charWidth('W')) && py>60+32*i && py>60+32*i){
        		this.pendingKey = -5;
        		gs.menuSelection = i;
        	}
        }else if (GameLoop.state == 1) {
        	// Same test over the same labels, with rows starting at y 80.
        	for (int i = 0; i < gs.mainMenuLabelsEn.length; i++)
        		if(px>(160-(gs.mainMenuLabelsEn[i].length()/2)*gs.mainFont.charWidth('W')) && px<(160+(gs.mainMenuLabelsEn[i].length()/2)*gs.mainFont.charWidth('W')) && py>80+32*i && py>80+32*i) {
        		this.pendingKey = -5;
        		gs.menuSelection = i;
        	}
        	
        } else if (GameLoop.state == 11 || GameLoop.state == 12 || GameLoop.state == 18) {
        	// A tap in state 12 or 18 stops scrolling; state 11 leaves it.
        	if(GameLoop.state != 11 && gs.scrolling) {
        		gs.scrolling = false;
        	}
        	
        	// Boxes are padded 10 pixels per side; a tap inside both boxes ends with pendingKey
        	// -4, as that check runs last.
        	if (px > gs.menuSprites[0].getX()-10 &&         		 
        		px < gs.menuSprites[0].getX() + gs.menuSprites[0].getWidth()+10 && 
        		py > gs.menuSprites[0].getY()-10 && 
        		py < gs.menuSprites[0].getY() + gs.menuSprites[0].getHeight()+10) {
        		menuTouched = true;
        		this.pendingKey = -3;     		
        	}
        	if (px > gs.menuSprites[1].getX()-10 &&         		 
        		px < gs.menuSprites[1].getX() + gs.menuSprites[1].getWidth()+10 &&
        		py > gs.menuSprites[1].getY()-10 && 
        		py < gs.menuSprites[1].getY() + gs.menuSprites[1].getHeight()+10) {
        		menuTouched = true;
        		this.pendingKey = -4;    
        	}
        }
    }
    
    public final void keyPressed(int keyCode) {
        keyWaiting = true;
        this.pendingKey = keyCode;
    }

    /**
     * Also reached from pointerPressed for soft-key taps in state 10. A letter that differs from
     * the last one first moves to the next slot if the current one is filled, never past the last;
     * the same letter again on a filled slot rewrites it. A, B gives "AB" at nameIndex 1; A, A
     * leaves a single 'A'.
     */
    public final void keyReleased(int key) {
        if (entering) {
            // letters A-Z and a-z
        	if ((key >= 65 && key <= 90) || (key >= 97 && key <= 122)) {            

                if (this.lastKey == key && name[nameIndex] != ' ') {
                    this.modIndex++;
                    this.lastModTime = System.currentTimeMillis();
                    this.lastKey = key;
                    switch (key) {
                        case 55:
            	            if (this.modIndex < 4) {
                                name[nameIndex] = (char)key;
                            } else if (this.modIndex == 4) {
                                name[nameIndex] = (char)key;
                            } else {
                                this.modIndex = 0;
                                name[nameIndex] = (char)key;
                            }
                            break;
                        case 56:
                            if (this.modIndex < 3) {
                                name[nameIndex] = (char)('T'+modIndex);
                            } else if (this.modIndex == 3) {
                                name[nameIndex] = (char)key;
                            } else {
                                this.modIndex = 0;
                                name[nameIndex] = 'T';
                            }
                            break;
                        case 57:
                            if (this.modIndex < 4) {
                                name[nameIndex] = (char)('W'+modIndex);
                            } else if (this.modIndex == 4) {
                                name[nameIndex] = (char)key;
                            } else {
                                this.modIndex = 0;
                                name[nameIndex] = 'W';
                            }
                            break;
                        default:
                            if (this.modIndex < 3) {
                                name[nameIndex] = (char)key;
                            } else if (this.modIndex == 3) {
                                name[nameIndex] = (char)key;
                            } else {
                                this.modIndex = 0;
                                name[nameIndex] = (char)key;
                            }
                            
                            break;
                    }
                } else if (this.nameIndex < maxLen) {
                    // On a filled last slot (nameIndex 5), a new letter overwrites it instead of
                    // advancing.
                    if (name[nameIndex] != ' ' && this.nameIndex < maxLen - 1) {
                        this.nameIndex++;
                    }
                    this.modIndex = 0;
                    this.lastModTime = System.currentTimeMillis();
                    this.lastKey = key;
                    switch (key) {
                        case 56:
                            name[nameIndex] = 'T';
                            break;
                        case 57:
                            name[nameIndex] = 'W';
                            break;
                        case 49:
                            name[nameIndex] = '-';
                            break;
                        default:
                            name[nameIndex] = (char)key;
                            break;
                    }
                }
            } else if (key == -8 || key == KEY_LEFT_SOFT) {
                // delete the last character
                if (this.nameIndex > 0 || name[0] != ' ') {
                    if (name[nameIndex] != ' ') {
                        name[nameIndex] = ' ';
                        this.lastModTime = System.currentTimeMillis();
                    } else {
                        this.nameIndex--;
                        name[nameIndex] = ' ';
                        this.lastModTime = System.currentTimeMillis();
                    }
                }
            } else if (key == -4) {
                        // Clearing lastKey makes the next letter count as new, so A, then this
                        // key, then A gives "AA".
                        this.lastModTime = System.currentTimeMillis();
                        this.modIndex = 0;
                        this.lastKey = 0;
            } else if (key == -5 || key == KEY_RIGHT_SOFT) {
                // finish entering
                if (this.nameIndex > 0) {
                    this.entering = false;                  
                }

            }
        }
    }    

}
