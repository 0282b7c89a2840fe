import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The m.ps addMenu item opens its addMenuLink URL, then the MIDlet ends. */
public class LinkTest extends MidletTestCase {
    @Test
    public void linkItemRequestsItsUrlAndEnds() {
        startToCover(false);
        assertEquals("更多游戏", Config.title);
        chooseCoverItem("更多游戏");
        waitFor("the MIDlet to end", 5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main));
        // Exactly one platform request, carrying Config.version, precedes the end.
        assertEquals(1, platformRequests.size());
        assertEquals(Config.version, platformRequests.elementAt(0));
    }
}
