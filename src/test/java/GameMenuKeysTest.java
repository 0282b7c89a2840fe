import static org.junit.Assert.*;

import org.junit.Test;

/** In the scene the left soft key opens the in-game menu and # the SMS service; the right soft key closes each. */
public class GameMenuKeysTest extends MidletTestCase {
    @Test
    public void menuAndSmsServiceOpenAndClose() {
        startNewGame();
        GameCanvas2 game = GameCanvas.instance.game;
        press(SOFT_LEFT);
        assertEquals(4, game.subState);
        // The in-game menu is held in the field loadingBar.
        assertNotNull(game.loadingBar);
        press(SOFT_RIGHT);
        assertEquals(0, game.subState);
        // 35 is the key code of '#'.
        press(35);
        assertEquals(5, game.subState);
        assertNotNull(game.dialogPanel);
        press(SOFT_RIGHT);
        assertEquals(0, game.subState);

        // With this model the menu checks wait instead of asserting at once, since images are
        // freed and reloaded around it.
        Main.model = "L6"; // config.txt model L6/L7: the map images are let go while the menu is open (config: back-layer cache on)
        press(SOFT_LEFT);
        waitFor("the menu", 5000, () -> game.subState == 4);
        press(SOFT_RIGHT);
        waitFor("the menu closed", 5000, () -> game.subState == 0);
    }
}
