package unnamed;

import javax.microedition.media.Player;

public final class SoundManager {

	public static boolean soundEnabled;

	Player fireSound;

	Player hitSound;

	Player scoreSound;

	Player gameOverSound;

	public SoundManager(Game game) {
	}

	/**
	 * Ids: 1 fire, 2 hit, 3 score, 4 game over; others, or disabled sound, play nothing.
	 */
	public final void playSound(int i) {

		if (soundEnabled) {

			if (i == 1) {
				fireSound.start();
				return;
			}

			if (i == 3) {
				scoreSound.start();
				return;
			}

			if (i == 2) {
				hitSound.start();
				return;
			}

			if (i == 4) {
				gameOverSound.start();
				return;
			}

		}

	}

	/**
	 * Runs regardless of soundEnabled.
	 */
	public final void stopAll() {

		fireSound.stop();
		scoreSound.stop();
		hitSound.stop();
		gameOverSound.stop();

	}

}
