/*
 * Uses items from the in-game menu's item tab and checks HP, MP, a stat and the bag after each
 * use, then tests an equipment instance's growth directly. Under NAME_ASCENDING, a_ ends with the
 * menu closed and only the key left in the bag; b_ never opens the menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 道具: using an item changes HP or MP (or a stat), a needless use and a key item are refused; equipment growth. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemUseTest extends MenuTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
    }

    /**
     * The bag's list lives in the menu field named skillList and is read by reflection.
     */
    static ScrollList bag() {
        return (ScrollList) get(menu(), "skillList");
    }

    @Test
    public void a_itemsHealOrAreRefused() {
        // Starting from 40 HP shows a heal of exactly 50 (40 to 90).
        Game.playerStats[3] = 40; // wounded
        Game.addItem(4); // 魔王城钥匙
        Game.addItem(3); // 力量果
        openMenu();
        openTab(3);
        // The bag keeps insertion order: the two starting potions (ids 1 and 2), then the key,
        // then the fruit, which is why RIGHT reaches the key before the fruit.
        assertEquals(4, bag().getItemCount());
        press(FIRE);
        assertEquals("回复药被使用了", alert());
        assertEquals(90, Game.playerStats[3]);
        // The used-up entry is removed and the selection moves to the next one.
        assertFalse(Tools.containsShort(Game.itemIds, 1));
        assertEquals("魔法药", bag().getSelectedItemName());
        press(FIRE); // MP is full
        assertEquals("魔法药没必要使用", alert());
        assertTrue(Tools.containsShort(Game.itemIds, 2));
        press(RIGHT);
        press(FIRE);
        assertEquals("魔王城钥匙不可使用", alert());
        assertTrue(Tools.containsShort(Game.itemIds, 4));
        int strength = Game.player.getStat(2);
        press(RIGHT);
        press(FIRE);
        assertEquals("力量果被使用了", alert());
        assertEquals(strength + 1, Game.player.getStat(2));
        // One SOFT_RIGHT leaves the tab and the second closes the menu.
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);

        // Key code 57 is the digit 9.
        press(57); // a fireball spends MP
        waitFor("MP spent", 3000, () -> Game.playerStats[5] < Game.playerStats[6]);
        openMenu();
        openTab(3);
        press(FIRE);
        assertEquals("魔法药被使用了", alert());
        assertEquals(Game.playerStats[6], Game.playerStats[5]);
        assertFalse(Tools.containsShort(Game.itemIds, 2));
        // Both potions and the fruit are used up, so only the key is left.
        assertEquals(1, bag().getItemCount());
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
    }

    @Test
    public void b_equipmentLevelsUpWithUseAndSellsByLevel() {
        EquipInstance charm = new EquipInstance();
        charm.id = 5;
        // 51 exp keeps level 1, and one more reaches 52, the level-2 threshold; the next threshold
        // is then 52 + 13 × 9 = 169, and the sell price grows by 100 per level.
        charm.wear(51);
        assertEquals(1, charm.level);
        assertEquals(100, charm.getSellPrice());
        charm.wear(1);
        assertEquals(2, charm.level);
        assertEquals(52 + 13 * 9, charm.expToNext);
        assertEquals("幸运护符升到2级了", alert());
        assertEquals(200, charm.getSellPrice());
        int luck = Game.player.getStat(5);
        Game.equipmentSlots[3] = charm;
        assertEquals("幸运+3 and the level bonus", luck + 4, Game.player.getStat(5));
    }
}
