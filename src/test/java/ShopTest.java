/*
 * Plays one run from a new game to the clear save, continues that slot, and then works 神秘商店
 * through key presses, checking money, the equipment pool and the item list after each buy or
 * sell. The helpers read the menu's private shopPage and shopList through the base class's
 * reflective get and num. Each step relies on the one before it: the continue has to follow the
 * clear save, and the sell steps expect what the buy steps left in the bag.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The clear save of an ending unlocks 神秘商店 for the next round (继续游戏 of that slot);
 * buying and selling change money and the bags, refusals show their messages.
 */
public class ShopTest extends MenuTestCase {
    /**
     * The pages seen here are 3 for buying equipment, 4 for buying items, 5 for selling equipment
     * and 6 for selling items.
     */
    static int page() {
        return num(menu(), "shopPage");
    }

    static ScrollList wares() {
        return (ScrollList) get(menu(), "shopList");
    }

    @Test
    public void clearSaveOpensTheShopWhereBuyingAndSellingChangeMoneyAndBags() {
        startNewGame();
        assertFalse(Game.shopUnlocked);
        place(990, 208); // the gate: 进入魔王城
        hold(RIGHT, 300);
        waitFor("the gate dialog", 5000, () -> game().subState == 1);
        closeDialog();
        press(FIRE);
        waitFor("scene 2", 20000, () -> Game.currentMapIndex == 2 && game().mode == 2 && game().subState == 0);
        place(140, 160); // the boss: 加入魔王 ends the game
        hold(RIGHT, 300);
        waitFor("the boss dialog", 5000, () -> game().subState == 1);
        closeDialog();
        // DOWN moves to the dialog's second choice, and the FIRE that follows takes it to reach
        // the ending.
        press(DOWN);
        press(FIRE);
        waitFor("the ending story", 10000, () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.storyId == 3);
        StoryScene story = GameCanvas.instance.extraScreen;
        waitFor("the end of the story", 60000, () -> (Boolean) get(story, "allDone") && (Boolean) get(story, "animDone"));
        press(FIRE);
        assertEquals(2, story.state);
        press(FIRE); // the clear save in slot 1
        waitFor("the cover", 15000, () -> GameCanvas.state == 3 && GameCanvas.instance.menu != null
                && GameCanvas.instance.menu.state == 1 && num(GameCanvas.instance.menu, "phase") == 3);
        assertTrue(Game.saveSlots[0].startsWith("2周目"));
        // The clear save alone leaves the shop locked; it opens only once 继续游戏 loads that slot.
        assertFalse(Game.shopUnlocked);
        chooseCoverItem("继续游戏");
        press(FIRE);
        waitFor("the next round", 20000, () -> GameCanvas.state == 4 && game().mode == 2 && Game.player != null);
        assertTrue(Game.shopUnlocked);
        assertEquals(1, Game.difficulty);
        assertEquals(1, Game.currentMapIndex);
        assertEquals(40, Game.player.x);

        openMenu();
        openTab(4);
        chooseSystemItem("神秘商店");
        assertEquals(7, num(menu(), "state"));
        press(FIRE); // 买
        press(FIRE); // 买装备: 幸运护符 200, 长枪 300
        assertEquals(3, page());
        // 100 is less than the 200 that 幸运护符 costs, so the next FIRE is refused and money stays
        // the same.
        assertEquals(100, Game.money);
        press(FIRE);
        assertEquals("你的钱不够", alert());
        Game.money = 1000;
        press(FIRE);
        assertEquals("买下了幸运护符", alert());
        assertEquals(800, Game.money);
        assertEquals(5, Game.equipPool[Game.equipPool.length - 1].id);
        press(RIGHT);
        press(FIRE);
        // 长枪 is already in the bag, so the purchase is refused and nothing is charged.
        assertEquals("装备已有", alert());
        assertEquals(800, Game.money);
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE); // 买道具: 回复药 50
        assertEquals(4, page());
        int items = Game.itemIds.length;
        press(FIRE);
        assertEquals("买下了回复药", alert());
        // 800 - 50 = 750.
        assertEquals(750, Game.money);
        assertEquals(items + 1, Game.itemIds.length);

        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE); // 卖
        press(FIRE); // 卖装备: the bag's 长枪, at level 2 worth 2 x 150
        assertEquals(5, page());
        assertEquals("长枪", wares().getSelectedItemName());
        // Level 2 doubles the selling price to 2 x 150 = 300, so the money goes from 750 to 1050.
        Game.equipPool[0].level = 2;
        press(FIRE);
        assertEquals("卖出了长枪", alert());
        assertEquals(1050, Game.money);
        assertFalse(Game.hasEquip(3));
        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE); // 卖道具: 回复药 25
        assertEquals(6, page());
        press(FIRE);
        assertEquals("卖出了回复药", alert());
        // 1050 + 25 = 1075, and the item list is back to its length from before the potion was
        // bought.
        assertEquals(1075, Game.money);
        assertEquals(items, Game.itemIds.length);
    }
}
