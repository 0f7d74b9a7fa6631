/*
 * Holds four media players and starts the one picked by numeric id, but only while the static
 * soundEnabled flag is set; stopAll stops all four regardless of that flag. No player is assigned
 * here, so each must be set before either method runs.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

	public static boolean soundEnabled;

	Player backgroundPlayer;

	Player bangPlayer;

	Player blastPlayer;

	Player pingPlayer;

	/**
	 * The game argument is not used.
	 */
	public SoundManager(Game game) {
	}

	/**
	 * Ids: 1 background music, 2 bang, 3 blast, 4 ping; others, or disabled sound, play nothing.
	 */
	public final void playSound(int i) throws MediaException {

		if (soundEnabled) {

			if (i == 1) {
				backgroundPlayer.start();
				return;
			}

			if (i == 3) {
				blastPlayer.start();
				return;
			}

			if (i == 2) {
				bangPlayer.start();
				return;
			}

			if (i == 4) {
				pingPlayer.start();
				return;
			}

		}

	}

	public final void stopAll() throws MediaException {

		backgroundPlayer.stop();
		blastPlayer.stop();
		bangPlayer.stop();
		pingPlayer.stop();

	}

}
