import static org.junit.Assert.*;

import org.junit.Test;

/** The menu opens with the left soft key; its five tabs; equipping changes the status numbers. */
public class MenuTabsTest extends MenuTestCase {
    @Test
    public void everyTabOpensAndEquippingChangesTheStatus() {
        startNewGame();
        place(640, 208); // take 治愈之魂
        // Taking the spirit grows heroPool to two.
        waitFor("治愈之魂 taken", 3000, () -> Game.heroPool.length == 2);
        press(48); // 0: bat transform (蝙蝠之魂 in the 变身 slot)
        waitFor("the transform", 3000, () -> Game.player.inTransform);
        openMenu();
        GameMenu m = menu();
        assertEquals(1, num(m, "state"));

        openTab(0); // 状态: the status page
        assertEquals(2, num(m, "state"));
        int attack = Game.player.getAttackPower();
        int defense = Game.player.getDefense();
        press(SOFT_RIGHT);

        openTab(1); // 灵魂
        assertEquals(3, num(m, "state"));
        press(FIRE); // slot 超能力: tick 魔力源泉
        // The first FIRE opens the slot's list.
        press(FIRE);
        assertTrue(Tools.containsShort(Game.unlockedSpirits, 1));
        // A second FIRE on the ticked entry unticks it.
        press(FIRE);
        assertFalse(Tools.containsShort(Game.unlockedSpirits, 1));
        press(SOFT_RIGHT);
        press(DOWN); // slot 魔法: 治愈之魂 for 火球之魂, then 卸下
        press(FIRE);
        press(RIGHT);
        assertEquals("治愈之魂", ((ScrollList[]) get(m, "spiritLists"))[1].getSelectedItemName());
        press(FIRE);
        assertEquals(3, Game.party[1].heroId);
        // The replaced spirit goes to the end of heroPool.
        assertEquals(2, Game.heroPool[Game.heroPool.length - 1].heroId);
        press(FIRE);
        press(FIRE);
        assertNull(Game.party[1]);
        // An unequipped spirit also returns to the end of heroPool.
        assertEquals(3, Game.heroPool[Game.heroPool.length - 1].heroId);
        press(DOWN);
        press(DOWN); // slot 变身: 卸下 the bat ends the transform
        press(FIRE);
        press(FIRE);
        assertNull(Game.party[3]);
        // Emptying the transform slot ends the transform in progress.
        assertFalse(Game.player.inTransform);
        press(SOFT_RIGHT);

        openTab(2); // 装备: main weapon 铁剑 -> 长枪, compared +3
        assertEquals(4, num(m, "state"));
        press(FIRE);
        press(RIGHT);
        // Gives the comparison a frame to update before it is read.
        sleep(200);
        assertEquals(5, ((short[]) get(m, "beforeStats"))[0]);
        assertEquals(8, ((short[]) get(m, "afterStats"))[0]);
        press(FIRE);
        assertEquals(3, Game.equipmentSlots[0].id);
        // The old weapon goes to the end of equipPool.
        assertEquals(1, Game.equipPool[Game.equipPool.length - 1].id);
        press(DOWN);
        press(DOWN); // clothes: 卸下 皮甲
        press(FIRE);
        press(FIRE);
        assertNull(Game.equipmentSlots[2]);
        press(SOFT_RIGHT);
        assertEquals(attack + 3, Game.player.getAttackPower());
        // The new weapon adds 3 attack, and removing 皮甲 takes 3 defence.
        assertEquals(defense - 3, Game.player.getDefense());

        openTab(3); // 道具: the bag, same ids merged
        assertEquals(5, num(m, "state"));
        assertEquals(2, ((ScrollList) get(m, "skillList")).getItemCount());
        press(SOFT_RIGHT);

        openTab(4); // 系统
        assertEquals(6, num(m, "state"));
        chooseSystemItem("特殊服务");
        assertEquals(6, num(m, "subState"));
        // These two back out of the service page and the system list.
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        press(SOFT_RIGHT); // the right soft key closes the menu
        assertEquals(0, game().subState);
        // Closing drops the menu object.
        assertNull(menu());
    }
}
