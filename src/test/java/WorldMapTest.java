import static org.junit.Assert.*;

import org.junit.Test;

/** The right soft key opens the world map centred on scene 1's rectangle; arrows scroll it within the visited area; the key closes it. */
public class WorldMapTest extends MidletTestCase {
    static int scrollX() {
        return ((Number) get(GameCanvas.instance.game, "mapScrollX")).intValue();
    }

    @Test
    public void worldMapOpensScrollsAndCloses() {
        startNewGame();
        GameCanvas2 game = GameCanvas.instance.game;
        int w = GameCanvas.instance.getWidth();
        press(SOFT_RIGHT);
        assertEquals(3, game.subState);
        assertNotNull(get(game, "backgroundImage"));
        // scene.txt map: 1=20,50,300,60
        assertEquals(20 + 300 / 2 - w / 2, scrollX());
        assertEquals(50 + 60 / 2 - GameCanvas.instance.getHeight() / 2, ((Number) get(game, "mapScrollY")).intValue());
        int x = Game.player.x;
        hold(RIGHT, 4000);
        assertEquals("the player stays", x, Game.player.x);
        int right = scrollX();
        // Scrolling stops 6 px past the area's right end (320). It moves in steps, so it may stop
        // up to 2 px short of that.
        assertTrue("scrolled right to the area's end: " + right, right >= 320 + 6 - w && right < 320 + 6 - w + 3);
        hold(LEFT, 6000);
        int left = scrollX();
        assertTrue("scrolled left to the area's start: " + left, left <= 20 - 6 && left > 20 - 6 - 3);
        press(SOFT_RIGHT);
        assertEquals(0, game.subState);
        // Closing the map releases its background image.
        assertNull(get(game, "backgroundImage"));
    }
}
