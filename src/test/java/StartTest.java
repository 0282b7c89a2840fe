/*
 * Starts the MIDlet and answers yes to the sound question, then checks that GameCanvas.state moves
 * through 2 (the logos) to 3, a cover menu whose first item is 开始游戏.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The start: splash, sound question, logos, cover menu. */
public class StartTest extends MidletTestCase {
    @Test
    public void startsThroughSoundQuestionAndLogosToTheCoverMenu() {
        startMidlet();
        answerSound(true);
        assertTrue(Main.playMusic);
        waitFor("the logos", 3000, () -> GameCanvas.state == 2);
        waitFor("the cover menu", 20000, () -> GameCanvas.state == 3 && GameCanvas.instance.menu.state == 1);
        assertEquals("开始游戏", GameCanvas.instance.menu.menuItems[0]);
    }
}
