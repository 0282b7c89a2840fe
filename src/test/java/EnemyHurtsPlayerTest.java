import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.BeforeClass;
import org.junit.runners.MethodSorters;

/** Enemies hurt the player by body contact, by their attack and by a thrown stone (player defence 0: full damage). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemyHurtsPlayerTest extends SceneTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
        // Defence stat 8 at 0 and no armour let each hit remove exactly the enemy's table value.
        Game.player.stats[8] = 0;
        Game.equipmentSlots[2] = null; // the armour
    }

    /** Waits out the blink after the last hit, then returns the HP lost by the next one. */
    static int nextDamage(Runnable setup) {
        EnemyActor p = Game.player;
        // The next hit is measured only after the blink from the previous one has ended.
        waitFor("the blink to end", 5000, () -> !p.flashToggle);
        // Refilling HP to the maximum makes the loss max minus current. For example, max 50 and
        // current 47 means 3.
        p.stats[3] = p.stats[4];
        setup.run();
        waitFor("a hit", 8000, () -> p.stats[3] < p.stats[4]);
        return p.stats[4] - p.stats[3];
    }

    @Test
    public void a_contact() {
        EnemyActor bat = actor(4);
        bat.targetSide = 0; // hangs still and does not attack
        assertEquals(3, nextDamage(() -> Game.player.setPosition(bat.x, bat.y + 10))); // role.txt bodyAttack: 3
        assertTrue(Game.player.flashToggle);
    }

    @Test
    public void b_attack() {
        EnemyActor s = actor(2);
        assertEquals(8, nextDamage(() -> placePlayer(s.x - 20, 3))); // skeleton attack 8, bodyAttack 0
    }

    @Test
    public void c_thrownStone() {
        EnemyActor t = actor(3);
        assertEquals(5, nextDamage(() -> placePlayer(t.x + 85, 2))); // throwAttack: 5; the stone comes down there
    }
}
