/*
 * Boots the real Midlet once in headless MicroEmulator with in-memory record stores, then drives
 * its Game only through its own key, touch, paint and loop entry points. play() chooses Play,
 * waits for the display queue, forces one paint, stops the game timer on its own thread and swaps
 * each sound player for a proxy that logs calls into sounds. From then on frames advance only
 * through tick(), so frame counts in the tests are exact. System.out is redirected around each
 * test so the ad lines printed by AdBanner can be checked.
 */
package unnamed;

import static org.junit.Assert.*;

import com.bigmonsterapps.primary.Midlet;
import com.bigmonsterapps.primary.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as MicroEmulator runs it: the real Midlet, its Game Menu and its Game. The game timer
 * is stopped after each Play, and each test ticks the game loop itself.
 */
public class GameTest {

    /**
     * Shared by all tests because the Midlet starts once; each test that touches the game begins
     * with play(), which the tests expect to reset points, time bar and state.
     */
    private static Midlet midlet;
    private static Display display;
    private static Displayable firstScreen;
    private static Game game;

    /**
     * Entries read like "background stop", in call order; the pause test checks the last one.
     */
    private final ArrayList sounds = new ArrayList();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Record stores live in memory, so the best score saved by one test is seen by later ones
        // in the same run.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Midlet.class.getName()});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        // Taken right after startApp queued the Game Menu, so it is that List; commandAction and
        // the return-to-menu checks compare against it.
        firstScreen = current();
        game = midlet.canvas_Game;
    }

    @Before
    public void captureOutput() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /** The screen on display once the display's pending events have run. */
    private static Displayable current() throws InterruptedException {
        // callSerially runs after every event already queued, so waiting on the latch makes
        // getCurrent see setCurrent calls made before this.
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
        return display.getCurrent();
    }

    /** Chooses Play on the Game Menu, stops the game timer and records what the sounds do. */
    private void play() throws Exception {
        midlet.callToProcessing(1);
        current();
        // The List's selected index starts at 0, so this takes the Play branch of commandAction.
        midlet.commandAction(List.SELECT_COMMAND, firstScreen);
        current();
        // Showing the game queues its first paint, which places the sprites; it ends before a tick.
        game.repaint();
        game.serviceRepaints();
        final Timer timer = (Timer) field(game, "gameTimer");
        final CountDownLatch stopped = new CountDownLatch(1);
        // Cancelling from a task on the timer itself runs after any frame in progress, so no timer
        // frame overlaps the ticks the test runs next.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                stopped.countDown();
            }
        }, 0);
        stopped.await();
        // Replaced only after the timer is stopped, so only sound calls made by the test's own
        // ticks and input are logged.
        game.sounds.backgroundPlayer = recorder("background");
        game.sounds.bangPlayer = recorder("bang");
        game.sounds.blastPlayer = recorder("blast");
        game.sounds.pingPlayer = recorder("ping");
    }

    private Player recorder(final String name) {
        // Every call returns null, so it only suits Player calls whose result is ignored.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        sounds.add(name + " " + method.getName());
                        return null;
                    }
                });
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int intField(Object owner, String name) throws Exception {
        return ((Integer) field(owner, name)).intValue();
    }

    private static void setField(Object owner, String name, int value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // setInt needs an int field; a field of another type throws.
        field.setInt(owner, value);
    }

    private static Enemy enemy(int i) throws Exception {
        return ((Enemy[]) field(game, "enemies"))[i];
    }

    private static void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Runs on the test thread, so each frame has finished when tick returns.
            new GameLoopTask(game).run();
        }
    }

    private void pause() {
        // Releasing key code -6 pauses: the pause test expects gameState 1 afterwards.
        game.keyReleased(-6);
    }

    /** Puts the jumper on enemy 0 where it is drawn, the others away; the next tick hits it. */
    private void aimAtEnemy() throws Exception {
        // Indices 1 to 9 go to x = -width, left of the screen, so only enemy 0 can be hit.
        for (int i = 1; i < 10; i++) {
            setField(enemy(i), "x", -game.width);
        }
        // A paint first moves the sprites to their x, so the target sprite's position below is the
        // one drawn.
        game.repaint();
        game.serviceRepaints();
        Sprite target = (Sprite) field(enemy(0), "sprite");
        game.jumper.posX = target.getX();
        game.jumper.posY = target.getY();
        game.repaint();
        game.serviceRepaints();
    }

    @Test
    public void startShowsGameMenuAndPlayStartsTheGame() throws Exception {
        assertEquals("Game Menu", firstScreen.getTitle());
        play();
        assertSame(game, display.getCurrent());
        assertEquals(Game.stateRunning, Game.gameState);
        assertEquals(0, game.scoreboard.points);
        String best = ResourceLoader.readRecord("bestscore");
        // An empty record, as for a store never written, counts as a best score of 0.
        assertEquals(best.length() == 0 ? 0 : Integer.parseInt(best), game.scoreboard.bestScore);
    }

    @Test
    public void enemiesScrollLeftInTheirLanesAndComeBackFromTheRight() throws Exception {
        play();
        Enemy enemy = enemy(0);
        int x = intField(enemy, "x");
        tick(1);
        // One frame moves an enemy 6 pixels left.
        assertEquals(x - 6, intField(enemy, "x"));
        // x falls each frame until the enemy is respawned; the loop stops at that jump, or after
        // 200 frames.
        for (int i = 0; i < 200 && intField(enemy, "x") < x; i++) {
            x = intField(enemy, "x");
            tick(1);
        }
        assertTrue(intField(enemy, "x") >= 2 * game.width);
        Sprite sprite = (Sprite) field(enemy, "sprite");
        int lane = intField(enemy, "lane");
        assertTrue(lane >= 0 && lane < 3);
        tick(1);
        // The frame after a respawn centres the sprite on its lane: lane y minus half the sprite
        // height.
        assertEquals(Game.lanePositions[lane] - sprite.getHeight() / 2, sprite.getY());
    }

    @Test
    public void timeBarRunsOutIntoGameOverWithTheBillboard() throws Exception {
        int width = game.width;
        // Width is 240 only while play() runs, so the time bar set up then is 240 / 4 = 60 units
        // long.
        game.width = 240;
        play();
        game.width = width;
        // After 624 frames the bar is not yet full; 16 more fill it to 60, yet the game still runs
        // until frame 641 ends it.
        tick(624);
        assertTrue(intField(game.scoreboard, "timeLost") < 240 / 4);
        tick(16);
        assertEquals(240 / 4, intField(game.scoreboard, "timeLost"));
        assertEquals(Game.stateRunning, Game.gameState);
        assertFalse(out.toString().contains("Ad: billboard shown"));
        tick(1);
        assertEquals(2, Game.gameState);
        assertTrue(out.toString().contains("Ad: billboard shown"));
        assertTrue(sounds.contains("background stop"));
    }

    @Test
    public void exitFromPauseOrGameOverReturnsToTheMenuAndPlayStartsAfresh() throws Exception {
        play();
        game.scoreboard.points = 10;
        // Pause, then key -7, leaves for the Game Menu; the next Play must start again at 0
        // points.
        pause();
        game.keyReleased(-7);
        assertSame(firstScreen, current());
        play();
        assertEquals(0, game.scoreboard.points);

        game.gameOver();
        // A touch at the bottom-right corner on the game-over screen also returns to the menu.
        game.pointerReleased(game.width - 1, game.height - 1);
        assertSame(firstScreen, current());
        play();
        assertEquals(Game.stateRunning, Game.gameState);
    }

    @Test
    public void hitBlastsTheEnemyScoresAndStoresANewBestThatTheNextStartShows() throws Exception {
        play();
        // With points equal to the best, the hit's 5 points make a new best of best + 5, stored as
        // its decimal text.
        game.scoreboard.points = game.scoreboard.bestScore;
        int best = game.scoreboard.bestScore + 5;
        aimAtEnemy();
        tick(1);
        assertEquals(Boolean.TRUE, field(enemy(0), "blasting"));
        assertTrue(intField(enemy(0), "x") >= 2 * game.width);
        assertTrue(sounds.contains("ping start"));
        assertEquals(best, game.scoreboard.points);
        assertEquals("" + best, ResourceLoader.readRecord("bestscore"));

        pause();
        game.keyReleased(-7);
        play();
        assertEquals(0, game.scoreboard.points);
        assertEquals(best, game.scoreboard.bestScore);
    }

    @Test
    public void fireOrATouchLaunchesTheJumperWhichRisesAndLandsAtTheTop() throws Exception {
        play();
        // The jumper is launched from the horizontal centre of the player's first sprite, at the
        // player's y.
        int centre = game.player.x + game.player.sprites[0].getWidth() / 2;
        game.keyPressed(-5);
        assertEquals(1, Bullet.fireState);
        assertEquals(centre, game.jumper.posX);
        assertEquals(game.player.y, game.jumper.posY);
        tick(1);
        // It rises 6 pixels per frame.
        assertEquals(game.player.y - 6, game.jumper.posY);
        int ticks = 1;
        // Ticks until the jump ends, capped at 100 frames; then the jumper is parked at x = 2 *
        // height.
        while (Bullet.fireState == 1 && ticks++ < 100) {
            tick(1);
        }
        assertTrue(game.jumper.posY <= 0);
        assertEquals(2 * game.height, game.jumper.posX);

        // A touch on the bottom row does not launch; one at y = 10 does, again from the player's
        // centre.
        game.pointerPressed(centre, game.height - 1);
        assertEquals(0, Bullet.fireState);
        game.pointerPressed(centre, 10);
        assertEquals(1, Bullet.fireState);
        assertEquals(centre, game.jumper.posX);
    }

    @Test
    public void enemyRunningIntoThePlayerPlaysTheBlastAndComesBackFromTheRight() throws Exception {
        play();
        Enemy enemy = enemy(0);
        // Puts enemy 0 at the player's x in lane 2; the paint places its sprite there before the
        // frame checks the collision.
        setField(enemy, "x", game.player.x);
        setField(enemy, "lane", 2);
        game.repaint();
        game.serviceRepaints();
        tick(1);
        assertTrue(sounds.contains("blast start"));
        assertTrue(intField(enemy, "x") >= 2 * game.width);
    }

    @Test
    public void pauseStopsTheSoundsAndResumeRestartsTheMusic() throws Exception {
        play();
        pause();
        assertEquals(1, Game.gameState);
        assertTrue(sounds.contains("background stop") && sounds.contains("ping stop"));
        // Fire resumes, and the last sound call must be the music restarting.
        game.keyReleased(-5);
        assertEquals(Game.stateRunning, Game.gameState);
        assertEquals("background start", sounds.get(sounds.size() - 1));

        // A touch on the bottom row pauses; one in the middle of the screen resumes.
        game.pointerReleased(1, game.height - 1);
        assertEquals(1, Game.gameState);
        game.pointerReleased(game.width / 2, game.height / 2);
        assertEquals(Game.stateRunning, Game.gameState);

        // Losing the screen pauses the game as well.
        game.hideNotify();
        assertEquals(1, Game.gameState);
    }

    @Test
    public void afterGameOverFireOrATouchRestartsWithAFullTimeBar() throws Exception {
        play();
        tick(100);
        game.scoreboard.points = 10;
        game.gameOver();
        // After game over, fire restarts with 0 points and an empty time bar.
        game.keyReleased(-5);
        assertEquals(Game.stateRunning, Game.gameState);
        assertEquals(0, game.scoreboard.points);
        assertEquals(0, intField(game.scoreboard, "timeLost"));

        game.gameOver();
        game.pointerReleased(1, 1);
        assertEquals(Game.stateRunning, Game.gameState);
    }

    @Test
    public void theBannerTakesTheFocusByKeyOrTouchAndOpensTheAd() throws Exception {
        play();
        // Key -1 gives the banner the focus (state 3), fire then opens the ad, and key -2 hands
        // the focus back.
        game.keyPressed(-1);
        assertEquals(3, Game.gameState);
        game.keyReleased(-5);
        assertTrue(out.toString().contains("Ad: small banner opened"));
        game.keyPressed(-2);
        assertEquals(Game.stateRunning, Game.gameState);

        game.keyPressed(-2);
        game.pointerReleased(1, 1);
        assertEquals(Game.stateRunning, Game.gameState);

        out.reset();
        // Touching the bottom-right corner while running focuses the banner and opens the ad in
        // one step.
        game.pointerReleased(game.width - 1, game.height - 1);
        assertEquals(3, Game.gameState);
        assertTrue(out.toString().contains("Ad: small banner opened"));

        game.gameOver();
        // During game over, key -1 leaves the state at 2.
        game.keyPressed(-1);
        assertEquals(2, Game.gameState);
    }

    @Test
    public void theSmallAdRefreshesAfterEvery15SecondsOfPlayButNotWhilePaused() throws Exception {
        play();
        int ticks = 0;
        // Runs until one refresh happens, so the refresh count starts again from 0 here.
        while (!out.toString().contains("Ad: small banner refreshed") && ticks++ < 300) {
            tick(1);
        }
        out.reset();
        pause();
        // Paused frames must not count towards the next refresh.
        tick(300);
        game.keyReleased(-5);
        // Only running frames count: with 15000 / frameDelay of them no refresh comes, and the
        // next one brings it, e.g. frames 300 and 301 if frameDelay were 50.
        tick(15000 / game.frameDelay);
        assertFalse(out.toString().contains("Ad: small banner refreshed"));
        tick(1);
        assertTrue(out.toString().contains("Ad: small banner refreshed"));
    }

    @Test
    public void loadedImagesAreScaledToTheSizeAskedWithTheirAlpha() throws Exception {
        Image shadow = ResourceLoader.loadImage("/game/shadow.png", 50, 30);
        assertEquals(50, shadow.getWidth());
        assertEquals(30, shadow.getHeight());
        int[] pixel = new int[1];
        // Reads the bottom-right pixel of the scaled image and checks that its alpha byte (bits 24
        // to 31) kept the value 0x80.
        shadow.getRGB(pixel, 0, 1, 49, 29, 1, 1);
        assertEquals(0x80, pixel[0] >>> 24);
        // Opening a store that does not exist without create throws, and readRecord turns that
        // into an empty string.
        assertEquals("", ResourceLoader.readRecord("no such store"));
    }
}
