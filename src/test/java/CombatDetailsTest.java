import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 魔力源泉 while crouched, running fire, double attack, a stone knocked back, a skeleton coming back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatDetailsTest extends SceneTestCase {
    static EnemyActor p;

    /**
     * One player serves all the tests, with 9999 HP so no test's hits can kill it.
     */
    @BeforeClass
    public static void start() {
        startNewGame();
        p = Game.player;
        p.stats[4] = p.stats[3] = 9999;
    }

    @Test
    public void a_crouchedManaSpringGivesMpEvery30Frames() {
        Game.unlockedSpirits = new short[] { 1 }; // 魔力源泉 switched on in the menu
        p.stats[5] = 10;
        keyDown(DOWN);
        waitFor("the first point", 5000, () -> p.stats[5] == 11);
        int frame = GameCanvas.instance.frameCounter;
        waitFor("the second point", 5000, () -> p.stats[5] == 12);
        // The points come 30 frames apart, give or take one.
        assertEquals(30, GameCanvas.instance.frameCounter - frame, 1);
        // Releasing DOWN stands the player up, and standing gives no MP for 2.5 s.
        hold(DOWN, 50);
        sleep(2500);
        assertEquals(12, p.stats[5]); // standing: nothing
    }

    /** The villager (9999 HP, defence 99) takes 1 per strike. */
    @Test
    public void b_heldRunningFireRepeats() {
        EnemyActor v = actor(6);
        placePlayer(v.x - 20, 3);
        int hp = v.stats[3];
        // With defence 99, each strike takes 1 HP, so the HP loss counts the strikes.
        hold(FIRE, 1500); // 铁剑: one strike
        assertEquals(hp - 1, v.stats[3]);
        hold(55, 1500); // 7: the 短剑 in the sub slot, runningFire
        // At least three more strikes from running fire.
        assertTrue(v.stats[3] <= hp - 1 - 3);
    }

    @Test
    public void c_doubleAttackStrikesTwice() {
        waitFor("the last strike to end", 3000, () -> !p.isMoving);
        EnemyActor v = actor(6);
        placePlayer(v.x - 20, 3);
        EquipInstance spear = new EquipInstance();
        // Equipment id 3 strikes twice per press.
        spear.id = 3;
        Game.equipmentSlots[0] = spear;
        int hp = v.stats[3];
        press(FIRE);
        waitFor("the spear's two strikes", 2000, () -> v.stats[3] == hp - 2);
        // Waits to show no third strike follows.
        sleep(500);
        assertEquals(hp - 2, v.stats[3]);
    }

    @Test
    public void d_stoneKnockedBackByTheDaggerThenLands() {
        EnemyActor t = actor(3);
        actor(4).targetSide = 0; // the bat stays out of it
        placePlayer(t.x + 96, 2); // where the stone comes down
        // Waits for a fresh throw so the stone is followed from its start.
        waitFor("no stone in the air", 5000, () -> objects(game().actorLayer, 8).size() == 0);
        waitFor("a new stone", 8000, () -> objects(game().actorLayer, 8).size() > 0);
        Enemy stone = (Enemy) objects(game().actorLayer, 8).elementAt(0);
        assertSame(t, stone.carrier);
        // Polls every 2 ms so the key lands while the stone is 70 past the thrower.
        while (stone.x < t.x + 70) {
            sleep(2);
        }
        press(55); // the dagger is out on the 2nd and 3rd frame after the key, as the stone comes down
        waitFor("the stone to be knocked back", 3000, () -> stone.hurtsEnemies && stone.velocityX < 0 || !stone.visible);
        assertTrue(stone.hurtsEnemies); // now it hurts enemies
        waitFor("the stone to land", 3000, () -> !stone.visible);
        assertEquals(9999, p.stats[3]);
        assertFalse(t.spawnedProjectile);
    }

    @Test
    public void e_autoLiveSkeletonComesBack() {
        EnemyActor s = actor(2);
        // With 1 HP, a single strike kills.
        s.stats[3] = 1;
        waitFor("the last strike to end", 3000, () -> !p.isMoving);
        placePlayer(s.x - 20, 3);
        press(FIRE);
        waitFor("the skeleton to die", 3000, () -> !s.visible);
        waitFor("the skeleton to come back", 15000, () -> s.visible);
        // It comes back at full HP.
        assertEquals(s.stats[4], s.stats[3]);
        assertTrue(s.state < EnemyActor.STATE_DIE_START);
    }
}
