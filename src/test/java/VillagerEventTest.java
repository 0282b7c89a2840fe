import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Walking into the villager: the player stops, his two-page dialog types out, fire shows the rest, the next page, then
 * closes it; the script drops a potion, walks the villager 64 px and sets the skeletons chasing; then the player moves
 * again and the event never runs again.
 */
public class VillagerEventTest extends EventTestCase {
    /** The pickup at this x, or null. */
    static DrawableSprite drop(int x) {
        // Pickups are matched by x alone. The first one at that x is returned.
        java.util.Vector v = objects(game().backLayer, 2);
        for (int i = 0; i < v.size(); i++) {
            if (((DrawableSprite) v.elementAt(i)).x == x) {
                return (DrawableSprite) v.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void theVillagersDialogPagesWithFireTheScriptGoesOnAndTheEventDoesNotRepeat() {
        startNewGame();
        EnemyActor villager = actor(6);
        placePlayer(240, 3);
        holdUntil(RIGHT, "the villager's dialog", 5000, () -> game().subState == 1);
        assertTrue(scriptRunning());
        assertTrue(game().controlsLocked);
        assertEquals("the player stopped", 0, Game.player.state);
        DialogBox d = dialog();
        assertEquals("村民：勇者大人，魔王就在东边的城堡里！", d.pages[0]);
        assertFalse("still typing", d.isFinished());
        int x = Game.player.x;
        // Controls are locked while the dialog runs, so holding RIGHT must not move the player.
        hold(RIGHT, 300);
        assertEquals("no walking during the dialog", x, Game.player.x);
        press(FIRE);
        assertTrue("fire shows the rest", d.isFinished());
        assertEquals(0, d.pageIndex);
        press(FIRE);
        assertEquals(1, d.pageIndex);
        assertEquals(0, step());
        closeDialog();
        assertFalse(d.visible);

        // 掉落物品 2,1,288,150: a potion; 走动 6,3,64: the villager walks, the script waits for him
        waitFor("the potion dropped", 3000, () -> drop(288) != null);
        assertEquals(2, drop(288).itemType);
        assertEquals(1, drop(288).itemId);
        waitFor("the villager walking", 3000, () -> villager.x > 310);
        // The script stays on the 走动 row (step 2) until the villager has finished walking.
        assertEquals(2, step());
        waitFor("the script's end", 10000, () -> !scriptRunning());
        // The villager starts at 304 and walks 64 px, so he ends at 368.
        assertEquals(304 + 64, villager.x);
        assertEquals("改变AI 2,2", 2, actor(2).targetSide);
        assertTrue(Tools.containsShort(Game.doneEvents, 1));
        assertFalse(game().controlsLocked);

        // Walking back across the area must not start the event again, because event 1 is now in
        // doneEvents.
        holdUntil(LEFT, "the player walking back", 3000, () -> Game.player.x < 240);
        holdUntil(RIGHT, "the player across the event area", 5000, () -> Game.player.x > 290);
        assertEquals(0, game().subState);
        assertFalse("the event did not run again", scriptRunning());
    }
}
