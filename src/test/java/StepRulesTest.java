/*
 * Runs as one ordered sequence on a single game started before the first test, so each test sees
 * what the one before it left behind. addEvent builds an event record and appends it to the
 * scene's effectList, and setSteps writes the script counters directly. obstaclesAt and hasEvent
 * read results back out of LinePathBuilder.tempPath and effectList. The last test also goes
 * through the system menu's save and load, to show that done events and animation records come
 * back from the save.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The script rules: advanceStep's modes, 选择了 / 战斗结果 run only the matching row, one-shot events run once and loop
 * events on each entry, and what scripts leave behind (done events, animation records, cleared bosses) holds after a
 * scene change and a reload. Test events are added to the scene's event list with scripts of their own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StepRulesTest extends EventTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
    }

    /** An event over the ground at x (8 px wide) with these script rows ("step,command,args"). */
    static void addEvent(int id, boolean loop, int x, String[] rows) {
        // hp carries the event id that doneEvents and hasEvent match on, alive marks a loop event,
        // and points is an x, y, width, height rectangle 8 by 48 at y 160.
        ActorData e = new ActorData();
        e.hp = (short) id;
        e.flag = true;
        e.alive = loop;
        e.points = new short[] { (short) x, 160, 8, 48 };
        e.texts = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Each row becomes its comma fields, so "1,选择了,乙,记录动画,92,1,0" is step 1 with the
            // condition 选择了 乙, followed by the command 记录动画 with args 92,1,0.
            e.texts[i] = rows[i].split(",");
        }
        // Arrays cannot grow, so a copy one longer replaces effectList, with the new event last.
        ActorData[] old = (ActorData[]) get(game(), "effectList");
        ActorData[] list = new ActorData[old.length + 1];
        System.arraycopy(old, 0, list, 0, old.length);
        list[old.length] = e;
        set(game(), "effectList", list);
    }

    static void setSteps(int x, int y, int w) {
        set(game(), "currentStep", (short) x);
        set(game(), "cachedY", (short) y);
        set(game(), "cachedW", (short) w);
    }

    /** How many obstacles 加障碍 put at this x. */
    static int obstaclesAt(int x) {
        int n = 0;
        // tempPath holds four shorts per obstacle, the first of which is its x; a null path counts
        // as no obstacles.
        for (int i = 0; LinePathBuilder.tempPath != null && i < LinePathBuilder.tempPath.length; i += 4) {
            n += LinePathBuilder.tempPath[i] == x ? 1 : 0;
        }
        return n;
    }

    static boolean hasEvent(int id) {
        ActorData[] list = (ActorData[]) get(game(), "effectList");
        for (int i = 0; i < list.length; i++) {
            if (list[i].hp == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_advanceStepMode0AlwaysMode1OnlyWithCachedYMode2AfterCachedW() {
        // Starting from step 5 with cachedW 2, mode 0 moves on at once and leaves cachedW at 1.
        setSteps(5, 0, 2);
        game().advanceStep(0);
        assertEquals(6, step());
        assertEquals(1, ((Number) get(game(), "cachedW")).intValue());
        game().advanceStep(1);
        assertEquals("mode 1 waits (a dialog's close moves on)", 6, step());
        set(game(), "cachedY", (short) 1);
        game().advanceStep(1);
        assertEquals(7, step());
        // With cachedW 2, mode 2 holds on its first call and moves on at its second, after which
        // cachedW is 0; a third call moves on again.
        setSteps(7, 0, 2);
        game().advanceStep(2);
        assertEquals(7, step());
        game().advanceStep(2);
        assertEquals(8, step());
        assertEquals(0, ((Number) get(game(), "cachedW")).intValue());
        game().advanceStep(2);
        assertEquals(9, step());
    }

    @Test
    public void b_choiceAndFightResultRunOnlyTheMatchingRowsCommand() {
        set(game(), "choiceTarget", "乙");
        set(game(), "fightResult", Byte.valueOf((byte) -1));
        // Cleared so that only this event's records appear in the expected array.
        Game.animRecords = null;
        addEvent(99, false, 120, new String[] { "0,选择了,甲,记录动画,91,1,0", "1,选择了,乙,记录动画,92,1,0",
                "2,战斗结果,1,记录动画,93,1,0", "3,战斗结果,-1,记录动画,94,1,0" });
        placePlayer(90, 3);
        holdUntil(RIGHT, "the test event done", 5000, () -> Tools.containsShort(Game.doneEvents, 99));
        // With choice 乙 and result -1, only rows 1 and 3 record, giving 92,1,0 and then 94,1,0;
        // the step still reaches 4 after all four rows.
        assertArrayEquals(new short[] { 92, 1, 0, 94, 1, 0 }, Game.animRecords);
        assertEquals(4, step());
        assertFalse(scriptRunning());
    }

    @Test
    public void c_aOneShotEventRunsOnceALoopEventOnEachEntry() {
        // Reset so that obstaclesAt counts only what the two test events add.
        LinePathBuilder.tempPath = null;
        addEvent(98, false, 150, new String[] { "0,加障碍,2000,0,1,1" });
        addEvent(97, true, 180, new String[] { "0,加障碍,3000,0,1,1" });
        placePlayer(130, 3);
        holdUntil(RIGHT, "the player past both", 5000, () -> Game.player.x > 200);
        holdUntil(LEFT, "the player back", 5000, () -> Game.player.x < 130);
        holdUntil(RIGHT, "the player past both again", 5000, () -> Game.player.x > 200);
        assertEquals("one-shot", 1, obstaclesAt(2000));
        // Each of the three entries into the loop event (right, left, right) adds an obstacle,
        // while the one-shot event adds one and then sits in doneEvents.
        assertEquals("loop: right, left, right", 3, obstaclesAt(3000));
        assertTrue(Tools.containsShort(Game.doneEvents, 98));
        assertFalse(Tools.containsShort(Game.doneEvents, 97));
        LinePathBuilder.tempPath = null;
    }

    @Test
    public void d_doneEventsRecordsAndClearedBossesHoldAfterASceneChangeAndAReload() {
        // as the villager, the pillar and the won boss fight leave them
        Game.doneEvents = new short[] { 1, 3 };
        Game.animRecords = new short[] { 1, 2, 0 };
        Game.clearedBosses = new byte[] { 5 };
        actor(4).targetSide = 0; // the bat keeps away
        toCastle();
        assertNull("清除BOSS: the boss does not return", actor(5));
        Game.player.setPosition(20, 160);
        holdUntil(LEFT, "scene 1", 30000, () -> Game.currentMapIndex == 1 && game().mode == 2 && Game.player != null);
        assertFalse(hasEvent(1));
        assertFalse(hasEvent(3));
        assertTrue(hasEvent(2));
        // The record 1,2,0 is expected to leave effect 1 on sequence 2.
        assertEquals(2, effect(1).sprite.sequence);

        // saved, forgotten, loaded from the menu
        MenuTestCase.openMenu();
        MenuTestCase.openTab(4);
        MenuTestCase.chooseSystemItem("记录存取");
        press(FIRE); // 写入记录
        press(FIRE);
        waitFor("the save", 5000, () -> !MenuTestCase.menu().saving && Game.saveStates[0] != null);
        // Cleared after the save so that only the load can bring them back.
        Game.doneEvents = null;
        Game.animRecords = null;
        // Four SOFT_RIGHT presses back out of the menu into play.
        for (int i = 0; i < 4; i++) {
            press(SOFT_RIGHT);
        }
        MenuTestCase.openMenu();
        MenuTestCase.openTab(4);
        MenuTestCase.chooseSystemItem("记录存取");
        press(DOWN);
        press(FIRE); // 读取记录
        press(FIRE);
        waitFor("the load", 10000, () -> !MenuTestCase.menu().loading && Tools.containsShort(Game.doneEvents, 1) && game().actorLayer != null);
        for (int i = 0; i < 4; i++) {
            press(SOFT_RIGHT);
        }
        assertEquals(0, game().subState);
        assertFalse(hasEvent(1));
        assertFalse(hasEvent(3));
        assertEquals(2, effect(1).sprite.sequence);
        // Walking right for 600 ms over the villager's ground must not start its done script
        // again.
        placePlayer(250, 3);
        hold(RIGHT, 600);
        assertFalse("the done villager event stays done", scriptRunning());
    }
}
