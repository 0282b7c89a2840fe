/*
 * Chooses the exit item from the cover, waits until Main is no longer the current MIDlet, and
 * checks that no platform request was made.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏 ends the MIDlet. */
public class ExitTest extends MidletTestCase {
    @Test
    public void exitEndsTheMidlet() {
        startToCover(false);
        chooseCoverItem("退出游戏");
        waitFor("the MIDlet to end", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main));
        assertTrue(platformRequests.isEmpty());
    }
}
