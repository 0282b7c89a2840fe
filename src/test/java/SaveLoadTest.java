/*
 * Checks that a save slot brings the game back exactly. The first test makes progress of several
 * kinds and saves it to slot 0, declines and then accepts an overwrite, and changes money, MP and
 * position. It then loads the slot from the menu and again through 继续游戏 on the cover, each time
 * comparing a text snapshot of Game's static state built by reflection. The second test checks
 * that saving is refused while transformed and in the boss fight, and loads the first test's slot
 * from scene 2. NAME_ASCENDING keeps that order on the one game started before the tests.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Save in a slot, change things, load it from the menu, then quit and 继续游戏 it from the cover:
 * every piece of Game state and the hero's place are as saved. Saving is refused while transformed and in a fight.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest extends MenuTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
    }

    /** Every static field of Game that a slot keeps, and the hero's position and facing. */
    static String snapshot() {
        StringBuffer b = new StringBuffer();
        Field[] fields = Game.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            String n = f.getName();
            // Instance and final fields are skipped, as are the hero object, the slot tables,
            // scene texts, the level table, the restore position and every field starting with
            // resume; all other static fields go into the comparison.
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || n.equals("player") || n.equals("saveSlots")
                    || n.equals("saveStates") || n.equals("sceneTexts") || n.equals("levelUpTable") || n.equals("restorePosition")
                    || n.startsWith("resume")) {
                continue;
            }
            try {
                f.setAccessible(true);
                // Each field becomes one "name=value" line. Its value goes through describe, so
                // arrays and the game's record objects are compared by their contents rather than
                // by identity.
                b.append(n).append('=').append(describe(f.get(null))).append('\n');
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // The hero object is swapped out on load, so only its x, y and layer (its facing) are
        // kept. Whether its stats array is the very playerStats array is recorded too, so a loaded
        // hero that no longer shares it makes the snapshots differ.
        b.append("hero at ").append(Game.player.x).append(',').append(Game.player.y).append(" facing ").append(Game.player.layer)
                .append(Game.player.stats == Game.playerStats ? " sharing playerStats" : " NOT sharing playerStats");
        return b.toString();
    }

    /**
     * Recursive: an array becomes its elements, each followed by a space, inside brackets; for
     * example short[]{1, 1, 2} gives "[1 1 2 ]". Spirits, equipment and drops are flattened to
     * their fields, and anything else falls back to String.valueOf.
     */
    static String describe(Object o) {
        if (o == null) {
            return "null";
        }
        if (o.getClass().isArray()) {
            StringBuffer b = new StringBuffer("[");
            for (int i = 0; i < Array.getLength(o); i++) {
                b.append(describe(Array.get(o, i))).append(' ');
            }
            return b.append(']').toString();
        }
        if (o instanceof HeroLevel) {
            HeroLevel h = (HeroLevel) o;
            return "spirit" + h.heroId + "/" + h.level + "/" + h.exp + "/" + h.expToNext;
        }
        if (o instanceof EquipInstance) {
            EquipInstance e = (EquipInstance) o;
            return "equip" + e.id + "/" + e.level + "/" + e.exp + "/" + e.expToNext;
        }
        if (o instanceof DrawableSprite) {
            DrawableSprite t = (DrawableSprite) o;
            return "drop" + t.itemType + "/" + t.itemId + "/" + t.requiredId + "/" + t.amount + "/" + t.dropped + "/" + t.x + "," + t.y + "/map" + t.mapIndex;
        }
        return String.valueOf(o);
    }

    /**
     * 记录存取 on the system tab (4) opens the record list, which is menu sub-state 3.
     */
    static void toRecordMenu() {
        openMenu();
        openTab(4);
        chooseSystemItem("记录存取");
        assertEquals(3, num(menu(), "subState"));
    }

    @Test
    public void a_savedGameLoadsAsSavedFromTheMenuAndFromTheCover() {
        // some progress of every kind: a wall and a candle broken, an event done with its animation recorded, a spirit taken
        place(596, 208);
        // Attacks up to ten times, 300 ms apart, until the broken wall shows up in triggerList.
        press(RIGHT);
        for (int i = 0; i < 10 && Game.triggerList == null; i++) {
            press(FIRE);
            sleep(300);
        }
        assertNotNull("the wall broken", Game.triggerList);
        place(826, 208);
        hold(RIGHT, 300);
        waitFor("the pillar dialog", 8000, () -> game().subState == 1);
        closeDialog();
        waitFor("the pillar event done", 5000, () -> Tools.containsShort(Game.doneEvents, 3));
        place(640, 208);
        waitFor("治愈之魂 taken", 3000, () -> Tools.containsShort(Game.treasureTaken, 3));
        place(185, 208);
        press(RIGHT);
        press(FIRE);
        waitFor("the candle broken", 3000, () -> Tools.containsShort(Game.itemCounts, 1));
        // The wait lets the dropped money land so its resting place is what the snapshot records.
        sleep(1500); // the dropped money lands

        toRecordMenu();
        press(FIRE); // 写入记录
        assertEquals(4, num(menu(), "subState"));
        // The slot list opens on slot 0, so this FIRE saves there.
        press(FIRE);
        waitFor("the save", 5000, () -> !menu().saving && Game.saveStates[0] != null);
        assertEquals("存档完成", alert());
        final String saved = snapshot();
        final byte[] first = Game.saveStates[0];
        // A used slot sets confirmOverwrite first. RIGHT moves to 否, and the unchanged byte array
        // shows that nothing was written.
        press(FIRE); // a used slot asks first: 否 keeps it
        assertTrue((Boolean) get(menu(), "confirmOverwrite"));
        press(RIGHT);
        press(FIRE);
        assertFalse((Boolean) get(menu(), "confirmOverwrite"));
        assertSame(first, Game.saveStates[0]);
        // LEFT returns to 是. A new save stores a new array, so the wait checks identity rather
        // than contents.
        press(FIRE); // 是 overwrites
        press(LEFT);
        press(FIRE);
        waitFor("the overwrite", 5000, () -> !menu().saving && Game.saveStates[0] != first);
        assertTrue(Game.saveSlots[0].startsWith("Lv1 场景1"));
        // Four back presses take the menu from the slot list out to play.
        for (int i = 0; i < 4; i++) {
            press(SOFT_RIGHT);
        }

        // move, pick up the candle's money, spend MP on a fireball
        int money = Game.money;
        // The first treasure entry is the candle's money, worth 30.
        DrawableSprite coin = Game.treasureList[0];
        place(coin.x, 208);
        waitFor("the money picked up", 3000, () -> Game.money == money + 30);
        // Raw key 57 ('9') casts the fireball; MP (playerStats[5]) falling below its maximum ([6])
        // shows it was cast.
        press(57);
        waitFor("MP spent", 3000, () -> Game.playerStats[5] < Game.playerStats[6]);
        hold(LEFT, 400);
        // The state must differ from the save, or the comparison after loading would prove
        // nothing.
        assertFalse(saved.equals(snapshot()));

        toRecordMenu();
        press(DOWN);
        press(FIRE); // 读取记录
        assertEquals(5, num(menu(), "subState"));
        EnemyActor oldHero = Game.player;
        // Loading builds a new hero object, so the wait tells the old one apart from the loaded
        // one.
        press(FIRE);
        assertTrue(menu().loading);
        waitFor("the load", 10000, () -> !menu().loading && Game.player != null && Game.player != oldHero);
        assertEquals("读取完成", alert());
        assertEquals(saved, snapshot());
        boolean inScene = false;
        // The loaded hero has to be one of the actor layer's widgets, not just Game.player.
        for (int i = 0; i < game().actorLayer.widgets.length; i++) {
            inScene |= game().actorLayer.widgets[i] == Game.player;
        }
        assertTrue("the scene rebuilt around the loaded hero", inScene);

        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        chooseSystemItem("离开游戏");
        waitFor("the cover", 10000, () -> GameCanvas.state == 3 && GameCanvas.instance.menu != null && GameCanvas.instance.menu.state == 1
                && num(GameCanvas.instance.menu, "phase") == 3);
        assertNull(Game.player);
        chooseCoverItem("继续游戏");
        assertEquals(10, GameCanvas.instance.menu.state);
        press(FIRE);
        assertEquals("读取存档中", alert());
        boolean loadingScreen = false;
        // Polls every millisecond instead of through waitFor, whose 50 ms step could miss the
        // short loading screen (mode 1).
        for (long end = System.currentTimeMillis() + 10000; !loadingScreen && System.currentTimeMillis() < end; sleep(1)) {
            loadingScreen = GameCanvas.state == 4 && game() != null && game().mode == 1;
        }
        assertTrue("the loading screen", loadingScreen);
        waitFor("the scene", 20000, () -> game().mode == 2 && Game.player != null);
        assertEquals(saved, snapshot());
    }

    @Test
    public void b_savingIsRefusedWhileTransformedAndInAFight() {
        // Raw key 48 ('0') toggles the transformation; the same key turns it off again below.
        press(48);
        waitFor("the transform", 3000, () -> Game.player.inTransform);
        toRecordMenu();
        // FIRE on 写入记录 is refused with an alert, and the menu stays on the record list.
        press(FIRE);
        assertEquals("变身后不能使用", alert());
        assertEquals(3, num(menu(), "subState"));
        for (int i = 0; i < 3; i++) {
            press(SOFT_RIGHT);
        }
        press(48);
        waitFor("the hero again", 3000, () -> !Game.player.inTransform);

        // through the gate to the castle, then 绝不屈服 starts the boss fight
        place(990, 208);
        hold(RIGHT, 300);
        waitFor("the gate dialog", 5000, () -> game().subState == 1);
        closeDialog();
        press(FIRE); // 进入魔王城
        waitFor("scene 2", 20000, () -> Game.currentMapIndex == 2 && game().mode == 2 && game().subState == 0);
        toRecordMenu(); // loading the scene-1 save here rebuilds scene 1
        // DOWN, then FIRE on 读取记录 and FIRE on slot 0, which holds the first test's scene-1 save.
        press(DOWN);
        press(FIRE);
        press(FIRE);
        waitFor("the load", 10000, () -> !menu().loading && Game.player != null);
        assertEquals(1, Game.currentMapIndex);
        // 1024 is scene 1's map width, so the map itself was rebuilt, not only its index.
        assertEquals(1024, game().mapWidth);
        for (int i = 0; i < 4; i++) {
            press(SOFT_RIGHT);
        }
        place(990, 208);
        hold(RIGHT, 300);
        waitFor("the gate dialog", 5000, () -> game().subState == 1);
        closeDialog();
        press(FIRE);
        waitFor("scene 2", 20000, () -> Game.currentMapIndex == 2 && game().mode == 2 && game().subState == 0);
        // The boss dialog triggers just right of this spot in scene 2.
        place(140, 160);
        hold(RIGHT, 300);
        waitFor("the boss dialog", 5000, () -> game().subState == 1);
        closeDialog();
        press(FIRE); // 绝不屈服
        waitFor("the fight", 5000, () -> game().inFight);
        // Once inFight is set, saving is refused with its own alert.
        toRecordMenu();
        press(FIRE);
        assertEquals("战斗中不能使用", alert());
        assertEquals(3, num(menu(), "subState"));
    }
}
