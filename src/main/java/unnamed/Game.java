package unnamed;

import com.bigmonsterapps.primary.Midlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Game view class.
 * 
 * 
 * Controls:
 *  - FIRE - jump
 *  - Soft keys - pause / exit menu
 *  
 */

public final class Game extends Canvas {
    
    // HUD variable
    public Score scoreboard;
    
    public SoundManager sounds;

    /**
     * Ten enemies, each constructed with its index. Every loop below iterates by array length, so
     * resizing this array needs no other change.
     */
    private Enemy[] enemies = new Enemy[10];
    private RoadLayer roads[] = new RoadLayer[1];
    
    private Timer gameTimer;
    /**
     * Milliseconds between game-loop ticks. The timer period is fixed when startGame schedules it,
     * but updateFrame, paint and Score.tick keep dividing by this field, so it must stay above 0.
     * For example, 1000 / 60 = 16 frames per second.
     */
    public int frameDelay = 60;

    public Player player;
    Bullet jumper;
    
    // The game's height and width
    public int height;
    public int width;

    // The state of the game
    public static int gameState;
    /**
     * gameState and these codes are static, so every Game instance shares one state. Enemy and
     * RoadLayer read it directly.
     */
    public static int stateRunning = 0;
    private static int statePaused = 1;
    private static int stateGameOver = 2;
    private static int stateExitMenu = 3;

    // Timer to keep track of the dynamic advertise frequency
    private int adTimer = 0;

    // The height coordinates of the lanes
    public static int lanePositions[];
    static int spawnPositions[];

    // The Midlet object
    private Midlet midlet;

    /**
     * Class constructor.
     * 
     * Initialize all variables.
     * 
     * @param midlet The Midlet class instance
     */
    public Game(Midlet midlet) {
    	
        // Immediately display in full screen on all phones. Don't remove this.
        setFullScreenMode(true);
        
        // Get the width and height of the game
        width = getWidth();
        height = getHeight();
        this.midlet = midlet;
        
        // Fill scoreboard
        scoreboard = new Score(this);
        
        // Initialize player
        player = new Player(this);
        
        // Initialize the jumper
        jumper = new Bullet(this);

    	//Initialize road layer
        for(int i=0;i<roads.length;i++){
        	roads[i] = new RoadLayer(this);
        }
        

        
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Enemy(this, i);
        }

        
        
        // Initialize sounds
        sounds = new SoundManager(this);
    }
    
    /**
     * Starts the game.
     * 
     *  Loads sprites, initializes variables, runs the thread, resets the game
     *  and all objects.
     */
    public final void startGame() {
        // Restart the score
        scoreboard.start();

        // Reset the player
        player.reset();

        // Load game sounds
        try {
            // Each player is built from a class-path resource. An IOException or MediaException
            // skips the remaining loads and is ignored, so the game still starts without those
            // sounds.
            sounds.backgroundPlayer = Manager.createPlayer(sounds.getClass().getResourceAsStream("/background_Music.mid"), "audio/midi");
            sounds.backgroundPlayer.prefetch();
            // A loop count of -1 repeats the background music indefinitely.
            sounds.backgroundPlayer.setLoopCount(-1);
            sounds.bangPlayer = Manager.createPlayer(sounds.getClass().getResourceAsStream("/bang_Music.wav"), "audio/x-wav");
            sounds.bangPlayer.prefetch();
            sounds.blastPlayer = Manager.createPlayer(sounds.getClass().getResourceAsStream("/blast_Music.wav"), "audio/x-wav");
            sounds.blastPlayer.prefetch();
            sounds.pingPlayer = Manager.createPlayer(sounds.getClass().getResourceAsStream("/ping_Music.wav"), "audio/x-wav");
            sounds.pingPlayer.prefetch();
        } catch (IOException e) {
        } catch (MediaException e) {
        }
        //Enable sounds
        SoundManager.soundEnabled=true;
        
        // Initialize the jumper
        jumper.screenWidth = getWidth();
        // updateFrame parks a landed jumper at x = 2 * screenHeight.
        jumper.screenHeight = getHeight();
        
        //Initialise the roads
        for(int i=0;i<roads.length;i++){
            // Road images are scaled to these sizes in loadImages, so they must be set before the
            // loads below.
            roads[i].width = getWidth(); 
            roads[i].height = getHeight();
        }
        
        //Initialise the enemies
        for (int i = 0; i < enemies.length; i++) {
            // Enemy frames are scaled to size / 6, so a 240-wide screen gives 40 px frames.
            enemies[i].size = getWidth(); 
        }

        // Set the game state to running
        gameState = stateRunning;
    	
        // Initialize game lanes
        lanePositions = new int[4];
        spawnPositions  = new int[4];

        // Calculate initial lane height
        int initLaneHeight = (2 * Midlet.company_Banner.getHeight()) + (height / 12);

        //Initialise Lanes
        for (int i = 0; i < lanePositions.length; i++) {
            lanePositions[i] = initLaneHeight;
            spawnPositions[i] = lanePositions[i];
            initLaneHeight += (height / 6);
        }
        
        // Load all the stuff.
        player.loadSprites();
        // These loads must follow player.reset() and the size assignments above, because every
        // image is scaled from those values.
        jumper.loadSprite();
        scoreboard.loadShadow();
        for (int i = 0; i < roads.length; i++) {
            roads[i].loadImages(i);
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].loadImages(i);
        }

        //Show the game canvas
        Display.getDisplay(midlet).setCurrent(midlet.canvas_Game);

        // Start playing the game's sound
        try {
            this.sounds.playSound(1);
        } catch (MediaException e) {
            e.printStackTrace();
        }

        // Cancel old timer
        if (gameTimer != null) {
            // Cancelling the old timer keeps a repeated startGame from running two loops that both
            // call updateFrame.
            gameTimer.cancel();
            gameTimer = null;
        }
        // If no timer
        if (gameTimer == null) {
            // Create a new timer
            gameTimer = new Timer();
            // Schedule its first run and repetition interval
            gameTimer.schedule(new GameLoopTask(this), 50, frameDelay);
        }
    }

    /**
     * Reset / Restart the game.
     * 
     * Optional - called from the outside to reset the game 
     * and its objects.
     */
    private void resetGame() {
        
        // Create initial lane positions
        int initLaneHeight = (2 * Midlet.company_Banner.getHeight()) + (height / 12);
        
        //reInitialise Lanes
        for (int i = 0; i < lanePositions.length; i++) {
            // Same lane formula as startGame; keep the two in step.
            lanePositions[i] = initLaneHeight;
            spawnPositions[i] = lanePositions[i];
            initLaneHeight += (height / 6);
        }

        //Reset the restartScore
        scoreboard.restart();
        
        //Reset the player's position
        player.centerPlayer();
        
        //Reset the jumper's position
        jumper.updatePosition();
        
        //Reset the roads
        for(int i=0;i<roads.length;i++){
            roads[i].randomizeLanes();
        }
        
        //Reset the enemies
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].reset();
        }
        
        // Set the game state to running
        gameState = stateRunning;
        
        // Start playing the game's sound
        try {
            // playSound is declared to throw MediaException, so it is caught here and the reset
            // completes either way.
            this.sounds.playSound(1);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paint the screen.
     * 
     * Paint background, game objects, HUD, pause and game over messages.
     * 
     * @param g - Graphics context interface 
     */
    protected final void paint(final Graphics g) {

        // Set the color to white
        g.setColor(0xffffff); 

        // Fill the background with white color
        g.fillRect(0, 0, this.width, this.height);

        /* Paint the game objects */
        //------------------------------------------// 
        for(int i=0;i<roads.length;i++){
            // Draw order sets layering: roads, then jumper, enemies and player. The HUD and state
            // messages come last so they cover the rest.
            roads[i].drawRoad(g);
        }
        
        jumper.draw(g);
        
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].drawEnemy(g);
        }
        
        //Draw player sprite
        player.sprites[player.spriteIndex].setPosition(player.x, player.y);
        // spriteIndex must stay below sprites.length or this indexing throws.
        player.sprites[player.spriteIndex].paint(g);
        
        //------------------------------------------//

        /** 
         * Paint the Head-Up Display - 
         * last in order to always be on top of the other objects 
         */
        scoreboard.drawHud(g);
        
        // Paint only the advertisement banner at the bottom
        if (gameState == stateExitMenu) {
            // The banner flag is true only in the exit-menu state. The last argument is frames per
            // second, e.g. 1000 / 60 = 16.
            midlet.paintAdBanner(g, width / 2,
                                    this.height - Midlet.company_Banner.getHeight(), 
                                    true, 1000 / frameDelay);
        } else {
            midlet.paintAdBanner(g, width / 2,
	                                this.height - Midlet.company_Banner.getHeight(), 
	                                false, 1000 / frameDelay);
        }

        //Check for game state and display appropriate message 
		if (gameState == stateRunning) {
			// While running, a "PAUSE" button is drawn bottom-left, two font heights tall. Anchor
			// 0 means TOP | LEFT, so text drawn 1.5 lines above the bottom sits inside the box.
			final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
			
			final String pauseString = " PAUSE ";
            
            //Position pause box
            g.setColor(0x00000000);
            g.setFont(font);
            g.fillRoundRect(0,
            				this.height - (2 * font.getHeight()),
            				font.stringWidth(pauseString),
            				2 * font.getHeight(),
            				10,
            				10);
            
            //Write text
            g.setColor(0x00FFFFFF);
            g.drawString(pauseString,
					 	 0,
					 	 this.height - ((int) (1.5 * font.getHeight())),
					 	 0);
       
        } else if (gameState == statePaused) {  
        	final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			 
			//Position text
            g.setColor(0x00FFFFFF);
            g.setFont(font);
            g.drawString("GAME PAUSED",
            			 (width / 2)  - (font.stringWidth("GAME PAUSED") / 2),
            			 (height / 2) - (font.getHeight()), 
            			 0);
            final String cont = "TAP/OK TO CONTINUE";
            g.drawString(cont,
            			 (width / 2)  - (font.stringWidth(cont) / 2),
            			 (height / 2) + (font.getHeight()), 
            			 0);

            final String exitString = "EXIT  ";
            //Position exitBox
            g.setColor(0x00000000);
            // Exit box is drawn bottom-right, as wide as exitString. pointerReleased treats touches
            // in this corner of the banner strip as exit.
            g.fillRoundRect((width - font.stringWidth(exitString)),
            					(height - (2 * font.getHeight())),
            					font.stringWidth(exitString),
            					2 * font.getHeight(),
            					10, 10);
            
            //Write text
            g.setColor(0x00FFFFFF);
            g.drawString(" " + exitString, 
            			 (width - font.stringWidth(exitString)),
            			 (height - (int)(1.5 * font.getHeight())),
            			 0);        
        } else if (gameState == stateGameOver) {  
        	final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			
			//Position text
            g.setColor(0x00FFFFFF);
            g.setFont(font);
            g.drawString("GAME OVER",
            			 (width / 2)  - (font.stringWidth("GAME OVER") / 2),
            			 (height / 2) - (font.getHeight()), 
            			 0);
            final String cont = "TAP/OK TO RESTART";
            g.drawString(cont,
            			 (width / 2)  - (font.stringWidth(cont) / 2),
            			 (height / 2) + (font.getHeight()), 
            			 0);

            final String exitString = " EXIT ";
            //Position exitBox
            g.setColor(0x00000000);
            g.fillRoundRect((width - font.stringWidth(exitString)),
            					(height - (2 * font.getHeight())),
            					font.stringWidth(exitString),
            					2 * font.getHeight(),
            					10, 10);
            
            //Write text
            g.setColor(0x00FFFFFF);
            g.drawString(" " + exitString, 
            			 (width - font.stringWidth(exitString)),
            			 (height - (int)(1.5 * font.getHeight())),
            			 0);        
        }
    }

    /**
     * Process key presses.
     * 
     * Controls handling.
     * 
     * @param keyCode key code of the pressed key 
     */
    protected final void keyPressed(final int keyCode) {

        // Check for the key pressed 
        switch (keyCode) {
            // Raw key codes are compared, not game actions. -5 jumps, and -1/-2 toggle the exit
            // menu except after game over. -3/-4 do nothing on press.
            case -5: jump(); break;
            case -4: return;
            case -3: return;
            case -2: if(gameState!=stateGameOver)toggleExitMenu(); return;
            case -1: if(gameState!=stateGameOver)toggleExitMenu(); return;
        }
    }

    /**
     * Stop key events
     * 
     * @param keyCode key code of the released key 
     */
    protected final void keyReleased(final int keyCode) { 
        
        // Check for key release
        switch (keyCode) {
            case -4: player.releaseLeft(); break;
            case -3: player.releaseRight(); break;
            case -2: break;
            case -1: break;
            case -7: if(gameState==statePaused)exitGame();break;
            // The order of these checks matters. togglePause and resetGame both leave the state
            // running, so at most one of the three actions happens per release.
            case -5: if(gameState==statePaused)togglePause(); if(gameState==stateGameOver)resetGame(); 
            			if(gameState==stateExitMenu)midlet.AdAction(); break;
            // -6 pauses only while running, and -7 exits only while paused.
            case -6: if(gameState==stateRunning)togglePause(); break;
        }
    }

    //--------------------------------
    // Game objects controls
    //--------------------------------
   
    /**
     * Launches the jumper from the player's position.
     */
    private void jump() {

        // If the game is running and the jumper is not in the air
        if (Bullet.fireState == 0 && gameState == stateRunning) {
        	// Only one jump at a time: fireState is static on Bullet, 0 on the ground and 1 in the
        	// air. The jumper starts at the horizontal centre of the player sprite.
        	jumper.posX = (player.x + (player.sprites[0].getWidth() / 2));
        	jumper.posY = player.y;
        	Bullet.fireState = 1;
        }
    }
    //--------------------------------
    // Controls handling
    //--------------------------------
    
    /**
     * Pointer Pressed - for touch screens.
     * 
     * @param x Pointer position X
     * @param y Pointer position Y
     */
    protected final void pointerPressed(final int x, final int y) {
        
    	// Jump unless the touch is on the bottom banner area
		if (y < height - Midlet.company_Banner.getHeight()) {
            // Touches in the banner strip at the bottom never jump; pointerReleased handles them
            // as buttons.
            jump();
        }
    }
    
    /**
     * Pointer Released - for touch screens.
     * 
     * @param x Pointer position X
     * @param y Pointer position Y
     */
    protected final void pointerReleased(final int x, final int y) { 

		final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        
        // If the game is running
        if (gameState == stateRunning) { 
        	// In the banner strip, left of the "PAUSE " width pauses, and right of it opens the
        	// exit menu and triggers the ad action. x exactly at that width does neither.
        	if(x < font.stringWidth("PAUSE ") && y > height - Midlet.company_Banner.getHeight())
        		togglePause();
        	else if(x > font.stringWidth("PAUSE ") && y > height - Midlet.company_Banner.getHeight())
        	{
        		toggleExitMenu();
        		midlet.AdAction();
        	}
        } else if (gameState == statePaused) { 
            // When paused, a touch in the bottom-right EXIT area exits; anywhere else resumes.
            if (x > width - font.stringWidth("EXIT ") && y > height - Midlet.company_Banner.getHeight()) {
            	exitGame();
            }else{
            	togglePause();
            }
        } else if (gameState == stateExitMenu) {
			// Any touch closes the exit menu.
			toggleExitMenu();
		} else if (gameState == stateGameOver) {
			if (x > width - font.stringWidth("EXIT ") && y > height - Midlet.company_Banner.getHeight()) {
            	exitGame();
            }else{
            	resetGame();
            }
		}
    }
      
    /**
     * Empty method.
     */
    protected final void pointerDragged(final int x, final int y) {
    }
    
    
    
    /**
     * Called on lost focus.
     * 
     * Pause the game and display the pause screen. 
     */
    protected final void hideNotify() {
        super.hideNotify();
        // Both running and exit-menu states fall into togglePause's else branch, so losing focus
        // pauses either one.
        if (gameState != statePaused && gameState != stateGameOver) this.togglePause();
    }

    /**
     * Called on gained focus.
     */
    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * Game Over method.
     * 
     * Shows the billboard ad, sets the game over state and stops
     * the game's sounds.
     */
    public final void gameOver() {

        // Show the billboard ad
		midlet.InAppBillboard();

        // Set the game state
        gameState = stateGameOver;

        // Stop the game's sounds
        try {
            this.sounds.stopAll();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggle Exit Menu state.
     */
    private static void toggleExitMenu() {
        
        // If the game was in menu state
        if (gameState == stateExitMenu) {
        
            // Set it to running state
            gameState = stateRunning;
        } else { // Otherwise set the menu screen
            gameState = stateExitMenu;
        }
    }
    
    /**
     * Toggle Pause state.
     */
    private void togglePause() {
        
        // If the game was in pause state
        if (gameState == statePaused) {
        
            // Set it to running state
            gameState = stateRunning;

            try {
                // Resume the game's sound
                this.sounds.playSound(1);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else { // Otherwise set the pause screen
            // Reached from running or exit-menu state.
            gameState = statePaused;

            try {
                // Stop the game's sounds
                this.sounds.stopAll();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    //--------------------------------
    // Game loop
    //--------------------------------
    /**
     * Main game loop.
     * 
     * Update screen, repaint, run in loop.
     */
	public final void updateFrame() {

    	// Game logic advances only while running. repaint below still runs every tick, so pause
    	// and game-over screens stay drawn.
    	if (gameState == stateRunning) {
        
        	// If the ad timer has not reached the show interval (in milliseconds)
        	if (adTimer < (15000 / frameDelay)) {
            	// Increment the timer
          		adTimer++;
        	} else { // Otherwise refresh the small ad and restart the timer
            	midlet.adSmall.refreshAd();
            	adTimer = 0; 
        	}

        //increase the scoreboard time
        scoreboard.tick();
        
        //if player's score reaches a certain point, check for the sprite change and the speed
        if (scoreboard.points % 500 == 0) {
        	// Player allocates a single sprite, so spriteIndex stays 0 and this branch never runs.
        	// Otherwise each step takes 5 ms off frameDelay down to 10. The sprite advances only
        	// once frameDelay is already below 60.
        	if(player.spriteIndex < player.sprites.length-1){
        		//increase the player's sprite
        		if(frameDelay < 60)
        			player.spriteIndex++;
        		//boost the game's speed
        		if(frameDelay > 10)
        			frameDelay -= 5;
        	}
        }
        
        //update enemies's position
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].update();
        }
		
        //update lanes
        for (int i = 0; i < roads.length; i++) {
            roads[i].update();
        }
        
        //update and check player's
        player.updateMovement();
        
        //move the jumper up while it is in the air, otherwise move it away
        if (gameState == stateRunning && Bullet.fireState == 1) {
            if (jumper.posY > 0) {
                // The jumper rises 6 px per tick. At the top it lands and is moved to x = 2 ×
                // screen height, e.g. 640 for a 320-high screen.
                jumper.posY -= 6;
            } else {
                Bullet.fireState = 0;
                jumper.posX = 2 * jumper.screenHeight;
            }
        }

		}

        // Call for repaint and service repaints
        repaint();
        // serviceRepaints returns only after the pending paint is done, so each frame is drawn
        // before the next tick.
        serviceRepaints();
    }
    
    /**
     * Exit the game.
     * 
     *  Release all sprites.
     *  Set the menu to 'Game Menu'.
     *  Display the advertise.
     */
    private void exitGame() {
        
        // Set the parent display
        midlet.callToProcessing(1);

        // Sprites are dropped here, so the game loop stops; startGame reloads them and starts it
        // again.
        gameTimer.cancel();
        for (int i = 0; i < player.sprites.length; i++) {
            player.sprites[i]=null;
        }
        
        //Release the road sprites
        for(int i=0;i<roads.length;i++){
            roads[i].release();
        }
        
        //Release the enemy sprites
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].release();
        }
        
        //release the scoreboard stuff
        scoreboard.unloadShadow();
        
        //Release 
        jumper.release();

        //Release the sounds; startGame loads them again
        sounds.backgroundPlayer.close();
        sounds.bangPlayer.close();
        sounds.blastPlayer.close();
        sounds.pingPlayer.close();
    }
}
