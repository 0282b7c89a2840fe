/*
 * Opens the system tab of a new game's menu and checks the music toggle and volume, the staff and
 * version sub-pages, and leaving for the cover, which resets the game's static state.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** 系统: 音乐开关 with its volume, 制作人员, 版本说明, and 离开游戏 back to the cover. */
public class SystemMenuTest extends MenuTestCase {
    @Test
    public void musicStaffVersionAndLeavingTheGame() {
        startNewGame();
        assertFalse(Main.playMusic);
        openMenu();
        openTab(4);
        chooseSystemItem("音乐开关"); // on: the scene's music
        assertTrue(Main.playMusic);
        assertEquals("/music/field.mid", Main.music.currentName);
        // A second FIRE on 音乐开关 turns the music back off.
        press(FIRE);
        assertFalse(Main.playMusic);
        int volume = Main.musicVolumn;
        press(LEFT);
        assertTrue(Main.musicVolumn < volume);
        // Holding RIGHT for 3.5 s raises the volume to 100 and no further.
        hold(RIGHT, 3500);
        assertEquals(100, Main.musicVolumn);

        chooseSystemItem("制作人员");
        // subState 1 is the staff page and 2 the version page, and SOFT_RIGHT returns to 0.
        assertEquals(1, num(menu(), "subState"));
        assertEquals("策划", ((String[]) get(menu(), "staffLines"))[0]);
        press(SOFT_RIGHT);
        chooseSystemItem("版本说明");
        assertEquals(2, num(menu(), "subState"));
        assertEquals("版本1.0", ((String[]) get(menu(), "versionLines"))[0]);
        press(SOFT_RIGHT);
        assertEquals(0, num(menu(), "subState"));

        chooseSystemItem("离开游戏");
        waitFor("the cover", 10000, () -> GameCanvas.state == 3 && GameCanvas.instance.menu != null
                && GameCanvas.instance.menu.state == 1);
        assertNull(GameCanvas.instance.game);
        assertNull(Game.player);
        assertEquals(-1, Game.currentMapIndex);
    }
}
