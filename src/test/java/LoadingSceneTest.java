/*
 * Starts a new game and, once scene 1 is running, checks what loading left behind: the tip lines,
 * the bar's target, the map size, the player's start point and the camera position.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The loading screen shows a tip and a bar; then scene 1 plays with the player at its start point. */
public class LoadingSceneTest extends MidletTestCase {
    @Test
    public void loadingShowsATipAndABarThenTheFirstSceneWithThePlayerAtItsStart() {
        startNewGame();
        GameCanvas2 game = GameCanvas.instance.game;
        String tips = Tools.readTextFile("/txt/tips.txt");
        String[] tip = (String[]) get(game, "loadingLines");
        assertTrue(tip.length > 0 && tips.indexOf(tip[0]) > 0);
        assertEquals("the bar's target followed the load to its end", 100, ((Number) get(game, "loadTarget")).intValue());
        assertEquals(1, Game.currentMapIndex);
        assertEquals(1024, game.mapWidth);
        assertEquals(240, game.mapHeight);
        assertEquals(40, Game.player.x);
        assertEquals(208, Game.player.y);
        assertEquals(3, Game.player.layer);
        assertEquals(0, Game.player.state);
        assertEquals(0, game.cameraX);
        // The camera is at the map's bottom edge: map height 240 minus the canvas height, so a
        // 208-pixel canvas gives cameraY 32.
        assertEquals(240 - GameCanvas.instance.getHeight(), game.cameraY);
        // The HUD's number images are awaited because they may appear after the scene is already
        // running.
        waitFor("the HUD's number strips", 2000, () -> GameCanvas.instance.redNumberImage != null && GameCanvas.instance.blueNumberImage != null);
    }
}
