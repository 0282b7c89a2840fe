/*
 * Moves the player on a new game by holding keys, and checks his position, his facing layer and
 * the camera against the screen width and the 1024 px map.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Walking left and right moves the player and, past the screen's middle, the camera; the map's edges stop both. */
public class WalkCameraTest extends MidletTestCase {
    @Test
    public void walkingMovesThePlayerAndTheCameraAndStopsAtTheMapEdges() {
        startNewGame();
        GameCanvas2 game = GameCanvas.instance.game;
        int half = GameCanvas.instance.getWidth() / 2;
        hold(RIGHT, 1800);
        assertEquals(3, Game.player.layer);
        assertTrue(Game.player.x > half + 20);
        // Past the middle of the screen, the camera trails the player by half the screen width.
        waitFor("the camera to keep the player in the middle", 2000, () -> game.cameraX == Game.player.x - half);

        hold(LEFT, 3000);
        assertEquals("facing left", 2, Game.player.layer);
        assertEquals("the body stops at the left edge", 0, EnemyActor.boundingBox(Game.player.getFrameData())[0]);
        assertEquals(0, game.cameraX);

        Game.player.setPosition(1016, 208);
        hold(RIGHT, 1000);
        // The body's right edge is 6 px past x, so x stops at 1018.
        assertEquals("the body stops at the right edge", 1024, Game.player.x + 6);
        // The camera stops once its right side meets the map's end at 1024.
        waitFor("the camera at the map's right end", 20000, () -> game.cameraX == 1024 - GameCanvas.instance.getWidth());
    }
}
