package unnamed;

import java.util.TimerTask;

/**
 * The game loop: each run of the game timer updates and repaints one frame.
 */
public final class GameLoopTask extends TimerTask {

    private Game game;

    public GameLoopTask(Game game) {
        this.game = game;
    }

    public final void run() {
        game.updateFrame();
    }
}
