/*
 * Draws the backdrop: a background image and a road image, both scaled to the width and height
 * that Game sets before loadImages. drawRoad paints the background at the origin and then two
 * stacked copies of the road, one at scrollOffset and one a full road height above it.
 */
package unnamed;

import com.bigmonsterapps.primary.ResourceLoader;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RoadLayer {
	
	//Game reference
	Game screen;
	
	private Sprite roadSprite,backgroundSprite;
	
	public int width;
	public int height;
	
	private int scrollOffset;
	
	public RoadLayer(Game gameScreen){
        
		screen = gameScreen;
    }
	
    public final void loadImages(int i){
        try {
	        Image tempImage = ResourceLoader.loadImage("/game/road.png", width, height);
	        roadSprite = new Sprite (tempImage, tempImage.getWidth(), tempImage.getHeight());
	        tempImage = null;
	        
	        tempImage = ResourceLoader.loadImage("/game/bg_1.png", width, height);
	        backgroundSprite = new Sprite (tempImage, tempImage.getWidth(), tempImage.getHeight());

        } 
        catch (Exception e) {
        }
        randomizeLanes();
    }
    
    public final void randomizeLanes(){
        
        int numChoices = 100; // the maximum number (in a range)
    	int min = 0; // the minimum number (in a range)
        
    	//Populate the vector with a range of numbers
    	Vector laneDirections = new Vector(numChoices);
    	int size=0;
    	do{
    		// Fresh Random per draw; a value from 0..99 is kept only if new, and the loop ends
    		// once all 100 are held, which takes about 520 draws on average.
    		int chosenDir = min + Math.abs(new Random().nextInt() % (numChoices-min));
    		if(!laneDirections.contains(new Integer(chosenDir))){
    			laneDirections.addElement(new Integer(chosenDir));
    			size++;
    		}
    	} while(size < numChoices);
    	
    	for (int i=0; i < 7; i++) {
    		Integer.parseInt(laneDirections.elementAt(i).toString());
    	}
    }

    protected final void drawRoad(final Graphics g){

	    backgroundSprite.setPosition(0, 0);
	    backgroundSprite.paint(g);
	    
        //============
        //  Draw sprite
        //============
        
        roadSprite.setPosition(0, scrollOffset);
        roadSprite.paint(g);
	    
        // The second copy sits directly above the first, so a downward offset of up to one road
        // height still keeps the screen covered; at offset 0 this copy lies entirely above the
        // top.
        roadSprite.setPosition(0, scrollOffset - roadSprite.getHeight());
        roadSprite.paint(g);
    }

	public final void update() {
        if (Game.gameState == Game.stateRunning) {
        	// scrollOffset is only ever assigned 0, here, so the road is drawn at a fixed
        	// position.
        	if(height <= 0)scrollOffset=0;
        }
	}

	public final void release() {
		roadSprite=null;
	} 

}
