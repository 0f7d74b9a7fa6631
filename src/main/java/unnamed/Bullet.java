/*
 * Controls one projectile sprite: loadSprite builds a square image scaled from screenWidth and
 * parks it off screen, draw paints it at posX/posY, and checkCollision tests it against a target
 * sprite. On a hit it plays sound 4, moves away and adds 5 points, saving any new best score. Set
 * screenWidth and screenHeight before loadSprite; fireState is static and shared.
 */
package unnamed;

import com.bigmonsterapps.primary.ResourceLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class Bullet {

	private Sprite sprite;

	public int posX;

	public int posY;

	public int screenHeight;

	public int screenWidth;

	public static int fireState;

	Game game;

	public Bullet(Game game) {
		this.game = game;
	}

	public final void updatePosition() {
		fireState = 0;
		posX = screenWidth + sprite.getWidth();
		posY = Game.spawnPositions[3];
		System.out.println(posX + " " + posY);
	}

	public final void loadSprite() {

		try {
			// Each side is screenWidth/25 by integer division, so a 240-pixel screen gives 9
			// pixels.
			Image spriteImage = ResourceLoader.loadImage("/game/bullet.png", screenWidth / 25, screenWidth / 25);
			sprite = new Sprite(spriteImage);
		} catch (Exception e) {
		}

		updatePosition();
	}

	/**
	 * Needs a sprite from loadSprite that release has not cleared.
	 */
	protected final void draw(Graphics g) {
		sprite.setPosition(posX, posY);
		sprite.paint(g);
	}

	public final boolean checkCollision(Sprite enemySprite) {

		// Passing true compares opaque pixels rather than just bounding boxes.
		if (sprite.collidesWith(enemySprite, true)) {

			// Reset the bullet and award points, saving a new best score
			try {
				game.sounds.playSound(4);
			} catch (MediaException e) {
				e.printStackTrace();
			}
			posX = screenWidth + sprite.getWidth();
			// Twice the screen height sits below the visible area.
			posY = 2 * screenHeight;
			Score score = game.scoreboard;
			score.points += 5;

			if (score.points > score.bestScore) {
				score.bestScore = score.points;
				ResourceLoader.saveString("bestscore", "" + score.bestScore);
			}

			fireState = 0;

			return true;
		}

		return false;
	}

	public final void release() {
		sprite = null;
	}

}
