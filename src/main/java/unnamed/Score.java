package unnamed;

import com.bigmonsterapps.primary.ResourceLoader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * HUD state: a shrinking time bar, current points and the stored best score.
 */
public final class Score {
	
	private Game screen;
    private Font font;
    
    private Image shadowImage;
    
    private int width;
    private int tickCounter;
    private int elapsed;
    private int timeLost;
    
    public int points;
	public int bestScore;
	
	public Score(Game gameScreen) {
        
        // Get parent class - Game
        this.screen = gameScreen;

        this.font = Font.getFont(Font.FACE_SYSTEM, 
       						 	 Font.STYLE_BOLD,
       						 	 Font.SIZE_MEDIUM);

    }
	
	public final void start() {
        
        this.width = screen.width;
        this.points = 0;
        tickCounter = 0;
        timeLost=0;
        elapsed=0;
        loadBestScore();
	 }
	
	public final void restart() {
		points = 0;
        elapsed=0;
        timeLost = 0;
        tickCounter = 0;
        loadBestScore();
	}
	
	public final void loadShadow(){
		try {
            // Scaled to the HUD width by three text lines (time, best, points). start() must run
            // first to set width.
            shadowImage = ResourceLoader.loadImage("/game/shadow.png", this.width, 3*this.font.getHeight());
        } catch (Exception e) {
        }
	}
	
	/**
	 * A blank "bestscore" record gives 0. Any other text goes through Integer.parseInt, which
	 * throws NumberFormatException if it is not a number.
	 */
	private void loadBestScore() {
        // Retrieve the saved best score
       String bestScoreString = ResourceLoader.readRecord("bestscore").trim();
       //If the string is empty
       if (bestScoreString == null || ("").equals(bestScoreString)) {
           bestScore = 0;
       } else { 
       	   bestScore = (Integer.parseInt(bestScoreString));
       }
    }
	
	public final void drawHud(Graphics g){
		
		//draw shadow
		g.drawImage(shadowImage, this.width/2, 0, Graphics.HCENTER | Graphics.TOP);

		//draw the time in rectangle
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString("TIME : ", 0, 0, 0);
	    // The bar starts after the label plus extra spaces, leaving a gap.
	    int xPos = font.stringWidth("TIME :   ");
		g.setColor(0xFF0000);
		// Full bar is width / 4, e.g. 60 px on a 240-wide screen. It shrinks in step with the
		// elapsed time.
		g.fillRoundRect(xPos, 0, (this.width/4) - timeLost, font.getHeight(), 10, 10);
		g.setColor(0x000000);
		g.drawRoundRect(xPos, 0, (this.width/4) - timeLost, font.getHeight(), 10, 10);
		
		//draw the current score
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString("BEST   : " + bestScore, 0, font.getHeight(), 0);
		g.drawString("POINTS : " + points, 0, 2 * font.getHeight(), 0);
	}

	public final void tick() {
		
		int gameTime = 40;
		// 1000 / 60 = 16 frames per second, so gameTimeLimit = 640.
		int framesPerSecond = 1000 / screen.frameDelay;
		int gameTimeLimit = framesPerSecond * gameTime;
		
		//Increment the tick counter
		tickCounter += framesPerSecond;
		//check if game is over
		if(elapsed >= gameTimeLimit){
			// gameOver changes the state, so updateFrame stops calling tick after this.
			screen.gameOver();
			return;
		}
		// At 16 per tick a step comes every 16 ticks (about 1 s at 60 ms). The limit of 640 is
		// reached after 40 steps.
		if(tickCounter >= 256){
			//advance the elapsed time
			elapsed+=framesPerSecond;
			//shrink the time rectangle
			timeLost = (this.width / 4) * elapsed / gameTimeLimit;
			// On the last step the bar width becomes exactly 0.
			if (elapsed >= gameTimeLimit)timeLost=this.width /4;
			tickCounter=0;
		}
	}

	public final void unloadShadow() {
		shadowImage=null;
	} 

}
