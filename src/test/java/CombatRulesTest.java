import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Damage, exp and level-ups, drops. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatRulesTest extends SceneTestCase {
    static EnemyActor p;

    /**
     * Tests run in name order. b_ relies on a_ leaving the thrower at 16 - 13 = 3 HP.
     */
    @BeforeClass
    public static void start() {
        startNewGame();
        p = Game.player;
        actor(4).targetSide = 0; // the bat stays out of it
    }

    /**
     * Waits out the previous attack, stands 20 left of the target and strikes until its HP drops.
     */
    static void hit(EnemyActor e) {
        int hp = e.stats[3];
        waitFor("the last attack to end", 3000, () -> !p.isMoving);
        placePlayer(e.x - 20, 3);
        press(FIRE);
        waitFor("a hit", 3000, () -> e.stats[3] < hp);
    }

    @Test
    public void a_damageIsAttackMinusDefenceAtLeastOne() {
        EnemyActor t = actor(3);
        hit(t);
        assertEquals(16 - (5 + 5 + 3), t.stats[3]); // attack 5 + 铁剑 5 + 短剑 3, thrower defence 0
        EnemyActor v = actor(6);
        hit(v);
        assertEquals(9999 - 1, v.stats[3]); // the villager's defence 99
    }

    @Test
    public void b_killGivesExpLevelsAndDrops() {
        EnemyActor t = actor(3);
        p.stats[1] = 56 + 126 - 5; // 5 short of level 3
        int maxHp = p.stats[4], attack = p.stats[7];
        Game.party[1].exp = 51; // the 火球之魂, 1 short of its level 2
        p.stats[15] = 100; // luck: every drop falls
        int pickups = objects(game().backLayer, 2).size();
        hit(t);
        assertEquals(0, t.stats[3]); // 3 HP left, hit for 13
        assertEquals(3, p.stats[0]);
        assertEquals(56 + 126 + 14 * 4 * 4, p.stats[2]);
        assertEquals(maxHp + 2 * 10, p.stats[4]);
        assertEquals(attack + 2 * 2, p.stats[7]);
        assertEquals(2, Game.party[1].level);
        waitFor("the drops", 3000, () -> objects(game().backLayer, 2).size() == pickups + 2); // 15 money and a blue heart 5
    }

    @Test
    public void c_candleDropGrowsTheAccessory() {
        EquipInstance charm = new EquipInstance();
        // Equipment id 5 in slot 3 grows from candle drops.
        charm.id = 5;
        Game.equipmentSlots[3] = charm;
        HitEffect candle = (HitEffect) objects(game().backLayer, 6).elementAt(1);
        placePlayer(candle.x - 20, 3);
        press(FIRE);
        waitFor("the candle to break", 2000, () -> candle.finished == 1);
        assertEquals(1, charm.exp); // (100 - chance 100) / luck, at least 1
    }
}
