/*
 * JUnit tests that drive the cover menu with key presses and check its state number, scroll
 * offsets and music flags after each step. The start hook reaches the cover once for the whole
 * class, so all tests share one StartScreen, and each test that leaves the menu comes back to
 * state 1 before it ends. NAME_ASCENDING sorts a_soundQuestion first, because '_' sorts before
 * 'b', so it sees music still off before the settings test turns it on.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;

/** The cover menu's screens, each left with a soft key back to the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoverMenuTest extends MidletTestCase {
    @BeforeClass
    public static void start() {
        startToCover(false);
    }

    /**
     * Reads a private menu field by reflection and goes through Number, so the field's exact
     * numeric type does not matter.
     */
    static int scroll(String field) {
        return ((Number) get(GameCanvas.instance.menu, field)).intValue();
    }

    @Test
    public void a_soundQuestionAnsweredNoLeavesMusicOff() {
        assertFalse(Main.playMusic);
        assertNull(Main.music);
    }

    @Test
    public void helpScrollsAndReturns() {
        StartScreen menu = GameCanvas.instance.menu;
        chooseCoverItem("游戏帮助");
        assertEquals(4, menu.state);
        assertTrue(menu.helpLines.length > 0);
        // At the top, UP leaves the offset at 0, so scrolling is clamped there.
        press(UP);
        assertEquals("scrolled above the top", 0, scroll("helpScroll"));
        // Each DOWN shifts the text up by one font height and each UP shifts it back by one,
        // giving -2 and then -1 font heights.
        press(DOWN);
        press(DOWN);
        assertEquals(-2 * Tools.fontHeight, scroll("helpScroll"));
        press(UP);
        assertEquals(-Tools.fontHeight, scroll("helpScroll"));
        // Leaving help resets helpScroll to 0, so the next visit starts at the top.
        press(SOFT_RIGHT);
        assertEquals(1, menu.state);
        assertEquals(0, scroll("helpScroll"));
    }

    @Test
    public void aboutShowsTheAboutTextScrollsAndReturns() {
        StartScreen menu = GameCanvas.instance.menu;
        chooseCoverItem("关于我们");
        assertEquals(9, menu.state);
        assertEquals("本游戏为手机动作冒险游戏。", menu.aboutLines[0]);
        // Forty presses are enough to reach the end; a negative offset shows the text is taller
        // than the screen.
        for (int i = 0; i < 40; i++) {
            press(DOWN);
        }
        int bottom = scroll("aboutScroll");
        assertTrue(bottom < 0);
        press(DOWN);
        assertEquals("scrolled past the end", bottom, scroll("aboutScroll"));
        // About is left with the left soft key, while help uses the right one.
        press(SOFT_LEFT);
        assertEquals(1, menu.state);
    }

    @Test
    public void settingsToggleMusicAndKeepTheVolumeWithinBounds() {
        StartScreen menu = GameCanvas.instance.menu;
        chooseCoverItem("游戏设置");
        assertEquals(5, menu.state);
        // The first FIRE turns music on and starts the cover tune; the second turns it off, which
        // is polled because it may not be immediate.
        press(FIRE);
        assertTrue(Main.playMusic);
        assertNotNull(Main.music);
        assertEquals("/start/cover.mid", Main.music.currentName);
        press(FIRE);
        waitFor("the music off", 3000, () -> !Main.playMusic);
        // DOWN moves to the volume row; holding RIGHT for 3.5 s climbs to the cap of 100 and stays
        // there.
        press(DOWN);
        int before = Main.musicVolumn;
        press(LEFT);
        assertTrue(Main.musicVolumn < before);
        hold(RIGHT, 3500);
        assertEquals(100, Main.musicVolumn);
        // The row below the volume returns to the menu on FIRE; the settings screen is then
        // reopened to check that SOFT_RIGHT also leaves it.
        press(DOWN);
        press(FIRE);
        assertEquals(1, menu.state);
        chooseCoverItem("游戏设置");
        press(SOFT_RIGHT);
        assertEquals(1, menu.state);
    }

    @Test
    public void continueListsTheSlotsAndRefusesAnEmptyOne() {
        StartScreen menu = GameCanvas.instance.menu;
        chooseCoverItem("继续游戏");
        assertEquals(10, menu.state);
        assertEquals(3, Game.saveSlots.length);
        // Four DOWN presses over three slots end on slot 2 (0→1→2→2→2), so the cursor stops at the
        // last slot instead of wrapping, which would give 1.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        assertEquals(2, ((Number) get(menu, "saveSlot")).intValue());
        // Slot 2 holds no save, so loading is refused with an alert and the screen stays at state
        // 10.
        press(FIRE);
        assertEquals("没有存档数据", alert());
        assertEquals(10, menu.state);
        press(SOFT_LEFT);
        assertEquals(1, menu.state);
    }
}
