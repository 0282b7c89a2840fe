/*
 * Walks the player into the castle gate's event, answers its choice list both ways, then walks
 * back from scene 2 to scene 1. Under NAME_ASCENDING, b_ starts where a_ ends, in scene 2 at entry
 * 1, so the two tests only work together and in this order.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The castle gate (a loop event): its choice list, 再准备一下 ends the script (结束脚本), 进入魔王城 runs 换场景 2,1;
 * scene 2's left edge (换场景 1,2) leads back to scene 1's entry 2; the world map then shows both scenes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GateTest extends EventTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
        actor(4).targetSide = 0; // the bat keeps away
    }

    /**
     * Holding RIGHT walks into the gate's area until subState 1 opens the dialog; closeDialog
     * pages through it until the box leaves mode 0, and it must then be in list mode.
     */
    static void openGateChoice() {
        holdUntil(RIGHT, "the gate's dialog", 5000, () -> game().subState == 1);
        assertEquals("守卫：前面就是魔王城。", dialog().pages[0]);
        closeDialog();
        assertEquals(DialogBox.MODE_LIST, dialog().mode);
    }

    @Test
    public void a_eachAnswerLeadsToItsOwnStep() {
        placePlayer(986, 3);
        openGateChoice();
        assertArrayEquals(new String[] { "进入魔王城", "再准备一下" }, dialog().listItems);
        assertEquals(0, dialog().selectedIndex);
        // Moves the selection from index 0 to index 1, the second answer.
        press(DOWN);
        press(FIRE); // 再准备一下
        waitFor("the script's end", 3000, () -> !scriptRunning());
        assertEquals("ended at 选择了 再准备一下 → 结束脚本", 2, step());
        assertEquals(1, Game.currentMapIndex);
        assertEquals(0, game().subState);
        assertFalse(game().controlsLocked);
        assertFalse("a loop event is not recorded as done", Tools.containsShort(Game.doneEvents, 2));

        // The player has to leave the area, to below x 980, before walking RIGHT can trigger the
        // event again.
        holdUntil(LEFT, "the player out of the gate's area", 3000, () -> Game.player.x < 980);
        openGateChoice(); // it runs again on the next entry
        // The reopened list is back at index 0, so FIRE picks the first answer with no DOWN press.
        press(FIRE); // 进入魔王城
        waitFor("scene 2", 30000, () -> Game.currentMapIndex == 2 && game().mode == 2 && Game.player != null);
        assertEquals(320, game().mapWidth);
        assertEquals(40, Game.player.x); // entry 1
        assertEquals(160, Game.player.y);
    }

    @Test
    public void b_theLeftEdgeLeadsBackAndTheWorldMapShowsBothScenes() {
        // The key is held and game().mode is polled every millisecond instead of through waitFor,
        // so the short loading phase (mode 1) is not missed; the key is released afterwards either
        // way.
        boolean loading = false;
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(LEFT);
        for (long end = System.currentTimeMillis() + 10000; !loading && System.currentTimeMillis() < end; sleep(1)) {
            loading = game().mode == 1;
        }
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(LEFT);
        assertTrue("the loading screen", loading);
        waitFor("scene 1", 30000, () -> Game.currentMapIndex == 1 && game().mode == 2 && Game.player != null);
        assertEquals(1024, game().mapWidth);
        assertEquals(968, Game.player.x); // entry 2, facing left
        assertEquals(2, Game.player.layer);
        assertArrayEquals(new short[] { 1, 2 }, Game.stageIds);
        // The first SOFT_RIGHT opens subState 3 and a second SOFT_RIGHT closes it again.
        press(SOFT_RIGHT);
        assertEquals(3, game().subState);
        press(SOFT_RIGHT);
        assertEquals(0, game().subState);
    }
}
