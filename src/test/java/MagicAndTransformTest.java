/*
 * Casts magic and transforms with the player at 999 HP, so enemy hits cannot end the run, and
 * checks MP costs, damage, healing and the transform's animation table. Tests share one game and
 * run by name; each waits for the last action or alert to end before pressing again. c_ relies on
 * b_ leaving the healing spirit in slot 1.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Magic (9) with the 火球之魂 in slot 1 and transform (0) into the 蝙蝠之魂's form, with and without enough MP. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MagicAndTransformTest extends SceneTestCase {
    static EnemyActor p;

    @BeforeClass
    public static void start() {
        startNewGame();
        p = Game.player;
        // Sets both maximum and current HP to 999.
        p.stats[4] = p.stats[3] = 999;
    }

    @Test
    public void a_fireballCostsMpAndHurtsTheThrower() {
        EnemyActor t = actor(3);
        placePlayer(t.x - 60, 3);
        int hp = t.stats[3];
        // Key code 57 is the digit 9; the MP is taken at once from the starting 30, while the
        // damage only lands when the fireball arrives.
        press(57);
        assertEquals(30 - 5, p.stats[5]); // spirit.txt magic: cost 5
        waitFor("the fireball to hit", 3000, () -> t.stats[3] < hp);
        assertEquals(hp - 10, t.stats[3]); // spirit.txt effect: 10
    }

    @Test
    public void b_healingSpiritHealsAndLearns() {
        HeroLevel heal = new HeroLevel();
        heal.heroId = 3; // 治愈之魂 equipped in slot 1
        Game.party[1] = heal;
        // A new cast is only possible once the fireball from a_ has finished.
        waitFor("the fireball to end", 3000, () -> !p.isMoving);
        placePlayer(60, 3); // away from the thrower's stones
        p.stats[3] = 900;
        p.stats[5] = 30;
        // Counts type-8 actors before the cast, so it can be checked that the heal launches
        // nothing.
        int flying = objects(game().actorLayer, 8).size();
        press(57);
        assertEquals(930, p.stats[3]); // spirit.txt effect column 6: 30
        assertEquals(30 - 8, p.stats[5]);
        // 30 HP healed gives 30 / 3 = 10 exp.
        assertEquals(10, heal.exp); // a third of the HP healed
        assertEquals(flying, objects(game().actorLayer, 8).size()); // nothing flies
    }

    @Test
    public void c_noMagicWithoutMp() {
        waitFor("the cast to end", 3000, () -> !p.isMoving);
        // The spirit in slot 1 is now the healer, which costs 8, so 4 MP is too little and MP
        // stays at 4.
        p.stats[5] = 4;
        press(57);
        waitFor("魔法不足", 2000, () -> "魔法不足".equals(alert()));
        assertEquals(4, p.stats[5]);
    }

    @Test
    public void d_noTransformWithoutMp() {
        // Waits until the previous alert has gone, so the alert checked next comes from this
        // press.
        waitFor("the alert to go", 5000, () -> alert() == null);
        p.stats[5] = 0;
        // Key code 48 is the digit 0, the transform key.
        press(48);
        waitFor("MP不足无法变身", 2000, () -> "MP不足无法变身".equals(alert()));
        assertFalse(p.inTransform);
    }

    @Test
    public void e_transformAttacksAndDrainsMpUntilTurnedBack() {
        waitFor("the alert to go", 5000, () -> alert() == null);
        p.stats[5] = 30;
        press(48);
        assertTrue(p.inTransform);
        // The form uses transformId 17 and the animation table RoleTable.acts[6]; turning back
        // restores acts[0].
        assertEquals(17, p.transformId);
        assertTrue(p.isSummoning); // the bat form flies
        assertSame(RoleTable.acts[6], p.animSeqs);
        // MP drains over time while the player is transformed.
        waitFor("the MP drain", 3000, () -> p.stats[5] < 30);
        EnemyActor t = actor(3);
        // Sixteen pixels in front of the thrower keeps it within the bite's reach.
        placePlayer(t.x - 16, 3);
        int hp = t.stats[3];
        press(FIRE); // the form's first attackAct
        waitFor("the bat's bite", 3000, () -> t.stats[3] < hp);
        waitFor("the bite to end", 3000, () -> !p.isMoving);
        int mp = p.stats[5];
        press(57); // the form's second attackAct, 3 MP
        assertTrue(p.isMoving);
        // The check uses <= rather than == because the MP drain can also tick while the attack
        // runs.
        assertTrue(p.stats[5] <= mp - 3);
        waitFor("the attack to end", 3000, () -> !p.isMoving);
        press(48);
        assertFalse(p.inTransform);
        assertSame(RoleTable.acts[0], p.animSeqs);
    }

    @Test
    public void f_turnsBackAtMpZero() {
        // With 1 MP the first drain tick reaches 0 and ends the transform by itself, which also
        // clears the flying flag.
        p.stats[5] = 1;
        press(48);
        assertTrue(p.inTransform);
        waitFor("MP 0 to turn it back", 8000, () -> !p.inTransform);
        assertEquals(0, p.stats[5]);
        assertFalse(p.isSummoning);
    }
}
