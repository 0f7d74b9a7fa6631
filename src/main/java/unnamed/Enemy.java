/*
 * Moves one obstacle leftward along a lane and shows a blast when it is hit. Game sets size to the
 * screen width, then calls loadImages, which builds both sprites from size and places the enemy
 * through reset and respawn. After that, Game calls update every tick and drawEnemy every paint.
 * While the game runs, update slides the sprite left and respawns it past the right edge once it
 * leaves the screen. It also tests for hits by the player and the jumper, which play a sound or
 * start a blast and then respawn the enemy.
 */
package unnamed;

import com.bigmonsterapps.primary.ResourceLoader;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class Enemy{

	//Variables for the moving units
    private int x;
    /**
     * Index into Game.lanePositions; the sprite is drawn vertically centred on that lane's line.
     */
    private int lane;

	//Frame sequence                           
    private int[] idleFrames =   {0};
    private int[] blastFrames =  {0,1,2,3,4,5,6,7,8,9};
    /**
     * The position is captured at the moment of the hit, so the blast stays where the enemy was
     * while the enemy itself respawns elsewhere.
     */
    private int blastX,blastY;
    private boolean blasting;
    
    //Sprite objects for all moving units
    private Sprite sprite;
    private Sprite blastSprite;
    
    private int delay;
    /**
     * Counts blast ticks; update ends the blast after six, so only frames 0 to 5 of blastFrames
     * are ever reached.
     */
    private int blastFrame = 0;

    //Reference to Game object
    Game screen;
    
    //The size constant
    public int size;
    
    public Enemy(final Game gameScreen,int index){
        
		screen = gameScreen;
    }
    
    public final void reset(){
    	
    	int min = 0; // the minimum number (in a range)
    	
    	//Populate the vector with a range of numbers
    	Vector delays = new Vector(100);
    	int size=0;
    	// Draws values from 0 to 9 until all ten are held, so the vector ends as a shuffled 0..9;
    	// contains matches by Integer.equals, so repeats are skipped.
    	do{
    		int chosenDelay = randomInRange(min, 10);
    		if(!delays.contains(new Integer(chosenDelay))){
    			delays.addElement(new Integer(chosenDelay));
    			size++;
    		}
    	} while(size < 10);
    	
    	for (int i=0; i < 7; i++) {
    		
            Integer.parseInt(delays.elementAt(i).toString());
            
    		//every monster appears with no delay
    		delay = 0;
    	}
    	blasting = false;
    }

    private void resetTransform() {
        //Reset the sprite transform
        sprite.setTransform(Sprite.TRANS_NONE);
    }
    
    public final void loadImages(int i) {
        try {
            
	        // Each frame is scaled to a sixth of size, for example 40 px square on a 240-wide
	        // screen; a load failure is swallowed and leaves the sprite null.
	        Image tempImage = ResourceLoader.loadImage("/game/enemy.png", idleFrames.length * (size / 6), size / 6);
	        sprite = new Sprite(tempImage, tempImage.getWidth() / idleFrames.length, tempImage.getHeight());
	        sprite.setFrameSequence(idleFrames);
	        tempImage = null;
	        
	        tempImage = ResourceLoader.loadImage("/game/blast.png", blastFrames.length * (size / 6), size / 6);
	        blastSprite = new Sprite(tempImage, tempImage.getWidth() / blastFrames.length, tempImage.getHeight());
	        blastSprite.setFrameSequence(blastFrames);
	        tempImage = null;

        } catch (Exception e) {
        }
        // respawn reads the sprite's width, so these calls must come after the images are loaded.
        reset();
        respawn();
        resetTransform();
    }

private void respawn() {

    	// The range here is negative, and randomInRange folds the remainder positive and adds low.
    	// With size 240 and a 40-px sprite, x lands in 480..679, well to the right of the screen.
    	x = randomInRange(2 * size, size + sprite.getWidth());
		lane = randomInRange(0, 3);
	}

	private static int randomInRange(int low, int high) {
        // The result runs from low to high - 1, because the remainder is made positive before low
        // is added. For example, randomInRange(0, 3) gives 0, 1 or 2.
        int value = (new Random().nextInt() % (high - low));
        if (value < 0) {
            value = -value;
        }
        value = low + value;
		return value;
	}

	protected final void drawEnemy(final Graphics g){

            if (blasting) {
	            //============
	            //  Show the blast sprite
	            //============
            	blastSprite.setPosition(blastX, blastY);
            	blastSprite.paint(g);
            }
            
            //============
            //  Draw sprite
            //============
            sprite.setPosition(x, Game.lanePositions[lane] - (sprite.getHeight() / 2));
            sprite.paint(g);
    }

	public final void update() {

		if (Game.gameState == Game.stateRunning) {
			
            if (blasting) {
            	//blast the moster
            	blastSprite.nextFrame();
            	blastFrame++;
            	if(blastFrame == 6){
            		blasting = false;
            		blastFrame = 0;
            	}
            }
    		// The enemy keeps moving until its right edge has passed x = 0.
    		if(x > -sprite.getWidth()){
    			x-=6;
    		} else {
				respawn();
				resetTransform();
			}
            sprite.nextFrame();
        }
		//Check for collision detection between the player and the enemy
		int collisionType;
		// These collision checks run in every game state, not only while running; a hit on the
		// player plays sound 3 and respawns the enemy.
		if (screen.player.sprites[screen.player.spriteIndex].collidesWith(this.sprite, true)) {
			try {
				screen.sounds.playSound(3);
			} catch (MediaException e) {
				e.printStackTrace();
			}
			collisionType = 1;
		} else {
			collisionType = 0;
		}
		
		//Respawn the character
		if(collisionType != 0){
			respawn();
		}
		
		//If the monster has been hit	
		if (screen.jumper.checkCollision(this.sprite)) {

			//draw the blast
			blasting = true;
			blastFrame = 0;
			blastSprite.setFrame(0);
			blastX = x;
			blastY = Game.lanePositions[lane] - (sprite.getHeight() / 2);
			
			//Respawn the monster
			respawn();
		}
    }

	public final void release() {
		sprite=null;
	}
}
