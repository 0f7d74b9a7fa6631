package unnamed;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.ResourceLoader;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Player sprite, its position, and horizontal movement within the screen.
 */
public final class Player{

	public Sprite[] sprites;
	private int[] frameSequence = {0};
	public int x;
	public int y;
	public int spriteIndex = 0;
	
	private int height;
	private int width;
	
	private int direction;
	
	Game screen;

	private int leftDirection=0;
	private int rightDirection=1;
	/**
	 * Direction codes.
	 */
	private int stoppedDirection=4;
	
	
	public Player(final Game gameScreen) {
        
		sprites = new Sprite[1];
		screen = gameScreen;
    }
    /**
     * Stop the player, reset the sprite and read the screen size.
     */
    public final void reset() {
        direction = stoppedDirection;
        spriteIndex = 0;
        
        // Sprite size is derived from this width, so reset must run before loadSprites.
        width = screen.getWidth();
        height = screen.getHeight();
        
    }
    
    public final void centerPlayer(){
    	spriteIndex=0;
    	// Horizontally centred, resting on top of the banner. With width 240 and a 48 px sprite, x
    	// = 96.
    	x = (width/2) - (sprites[0].getWidth()/2);
    	y = height - Midlet.company_Banner.getHeight() - sprites[0].getHeight();
    }

    /**
     * Creates the image(s) and sprite(s).
     */
    public final void loadSprites() {
    	try {
        Image[] images = new Image[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
	        // Each frame is width / 5 square, e.g. 48 px on a 240-wide screen.
	        images[i] = ResourceLoader.loadImage("/game/player"+(i+1)+".png", frameSequence.length * (this.width/5), this.width/5);
	        sprites[i] = new Sprite(images[i], images[i].getWidth()/ frameSequence.length, images[i].getHeight());
	        images[i] = null;
    	} 
        // Inside the try, so a load failure also skips positioning.
        centerPlayer();
    	}
        catch (Exception e) {
        }
    }
    /**
     * Stop player's left move.
     */
    public final void releaseLeft() {
        direction = stoppedDirection;
    }

    /**
     * Stop player's right move.
     */
    public final void releaseRight() {
        direction = stoppedDirection;
    }

    /**
     * Update player's positions and states. 
     */
    public final void updateMovement() {

        sprites[0].nextFrame();

        // Moves 3 px per tick and stops stepping once it reaches an edge.
        if (direction == leftDirection) { // If direction is left
            if (x > 0) { // If player is on screen
                x-=3;
            }
        } else {
            if (direction == rightDirection) { // If direction is right
                if (x < width-sprites[0].getWidth()) { // If player is on screen
            		x+=3;
                }
            }
        }
    }
}
