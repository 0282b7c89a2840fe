/*
 * Checks the first scene's objects on one game started before the tests, run in name order because
 * each test leaves state that a later one checks. The wall, lever and treasure are checked again
 * after a trip to scene 2 and back. The candle is hit again last to show that it drops no second
 * pickup. Objects are found by their widget type in the back layer: 6 candle, 2 pickup, 11 wall, 5
 * door, 4 lever, 7 lift.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The first scene's objects: candle, wall, door, lever with its lift, a treasure that stays taken. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneObjectsTest extends SceneTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
        // Raises HP and max HP to 9999 so that enemies cannot end the run during the tests.
        Game.player.stats[4] = Game.player.stats[3] = 9999;
    }

    static void waitAlert(String text) {
        waitFor(text, 3000, () -> text.equals(alert()));
    }

    /**
     * Holds the key for 1.2 s, then waits for the alert that reaching the object raises; the
     * alert, not the position, proves the contact.
     */
    static void walk(int rawKey, String until) {
        hold(rawKey, 1200);
        waitAlert(until);
    }

    @Test
    public void a_candleBreaksAndDropsMoney() {
        HitEffect candle = (HitEffect) objects(game().backLayer, 6).elementAt(0);
        placePlayer(candle.x - 20, 3);
        int money = Game.money;
        int pickups = objects(game().backLayer, 2).size();
        press(FIRE);
        waitFor("the candle to break", 2000, () -> candle.finished == 1);
        // Breaking the candle adds exactly one pickup to the layer.
        assertEquals(pickups + 1, objects(game().backLayer, 2).size());
        walk(RIGHT, "获得金钱30");
        assertEquals(money + 30, Game.money);
    }

    @Test
    public void b_wallOpensAfterHits() {
        ActionSprite wall = (ActionSprite) objects(game().backLayer, 11).elementAt(0);
        placePlayer(wall.x - 20, 3);
        // Up to eight hits, 250 ms apart, until the wall leaves phase 0; phase 2 is open.
        for (int i = 0; i < 8 && wall.phase == 0; i++) {
            press(FIRE);
            sleep(250);
        }
        waitFor("the wall to open", 3000, () -> wall.phase == 2);
        assertArrayEquals(new short[] { 1, 1, 2 }, Game.triggerList); // wall 1 at its last frame, kept for the scene's next load
    }

    @Test
    public void c_doorRefusesWithoutItsKeyAndOpensWithIt() {
        HitSprite door = (HitSprite) objects(game().backLayer, 5).elementAt(0);
        placePlayer(door.x - 30, 3);
        // Without the key the door stops the hero on its left, and its state stays 0.
        walk(RIGHT, "需要铁钥匙");
        assertTrue(Game.player.x < door.x);
        assertEquals(0, door.state);
        // Equipment id 6 is added directly as the key the door asks for.
        EquipInstance key = new EquipInstance();
        key.id = 6;
        Game.addEquip(key);
        walk(RIGHT, "使用铁钥匙");
        assertEquals(1, door.state);
    }

    @Test
    public void d_leverStartsTheLiftThatCarriesThePlayerUp() {
        Lever lever = (Lever) objects(game().backLayer, 4).elementAt(0);
        AnimSprite lift = (AnimSprite) objects(game().backLayer, 7).elementAt(0);
        assertFalse(lift.enabled);
        placePlayer(lever.x - 14, 3);
        press(FIRE);
        waitAlert("某个升降台被启动了");
        assertTrue(lever.pressed);
        assertTrue(lift.enabled);
        // points[0] is the lift's first x; riding it ends at y 144, and walking right afterwards
        // keeps the hero on that ledge.
        placePlayer(lift.points[0], 3);
        waitFor("the lift to carry the player up to the high ledge", 15000, () -> Game.player.y == 144);
        hold(RIGHT, 500);
        assertEquals(144, Game.player.y);
    }

    @Test
    public void e_takenTreasureStaysTakenAndTheSceneRemembers() {
        placePlayer(600, 3);
        // The spirit taken here is id 3, appended last to heroPool.
        walk(RIGHT, "获得治愈之魂");
        assertEquals(3, Game.heroPool[Game.heroPool.length - 1].heroId);
        int spirits = Game.heroPool.length;
        // Walking back over the spot must not add the spirit a second time.
        hold(LEFT, 300);
        hold(RIGHT, 600);
        assertEquals(spirits, Game.heroPool.length);
        // through the gate to scene 2 and back
        placePlayer(980, 3);
        hold(RIGHT, 500);
        waitFor("the gate's dialog", 3000, () -> game().subState == 1);
        // FIRE pages through the text until the dialog switches to its choice mode.
        while (game().subState == 1 && ((DialogBox) get(game(), "choiceDialog")).mode == 0) {
            press(FIRE);
        }
        press(FIRE); // 进入魔王城
        waitFor("scene 2", 30000, () -> Game.currentMapIndex == 2 && game().mode == 2);
        // From x 30 in scene 2, walking left leads back into scene 1.
        Game.player.setPosition(30, 160);
        hold(LEFT, 500);
        waitFor("scene 1", 30000, () -> Game.currentMapIndex == 1 && game().mode == 2 && game().backLayer != null);
        // The taken spirit's pickup (type 2, requiredId 3) must be absent from the rebuilt layer.
        for (int i = 0; i < game().backLayer.widgets.length; i++) {
            assertFalse(game().backLayer.widgets[i].type == 2 && game().backLayer.widgets[i].requiredId == 3);
        }
        assertEquals(2, ((ActionSprite) objects(game().backLayer, 11).elementAt(0)).phase); // the wall stays open
        assertTrue(((Lever) objects(game().backLayer, 4).elementAt(0)).pressed); // and the lift on
        assertTrue(((AnimSprite) objects(game().backLayer, 7).elementAt(0)).enabled);
    }

    @Test
    public void f_candleDropsItsMoneyOnlyOnce() {
        HitEffect candle = (HitEffect) objects(game().backLayer, 6).elementAt(0);
        int pickups = objects(game().backLayer, 2).size();
        placePlayer(candle.x - 20, 3);
        press(FIRE);
        waitFor("the candle to break", 2000, () -> candle.finished == 1);
        sleep(500);
        // The pickup count is compared with the count before the hit, so a second drop would show
        // here.
        assertEquals(pickups, objects(game().backLayer, 2).size());
    }
}
