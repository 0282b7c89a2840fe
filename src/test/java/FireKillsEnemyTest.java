import static org.junit.Assert.*;

import org.junit.Test;

/** Fire hits the stone thrower until it dies; its exp levels the player and the equipped spirit up. */
public class FireKillsEnemyTest extends SceneTestCase {
    @Test
    public void fireKillsTheThrowerAndThePlayerLevelsUp() {
        startNewGame();
        EnemyActor p = Game.player;
        EnemyActor s = actor(3);
        p.stats[1] = p.stats[2] - 1; // one point short of level 2
        HeroLevel spirit = Game.party[1];
        spirit.exp = spirit.expToNext - 1; // the spirit levels up on the same kill
        int maxHp = p.stats[4];
        placePlayer(s.x - 20, 3);
                int hp = s.stats[3];
        press(FIRE);
        waitFor("the first hit", 3000, () -> s.stats[3] < hp);
        // The first hit removes the player's attack minus the thrower's defence stat 8.
        assertEquals(hp - (p.getAttackPower() - s.stats[8]), s.stats[3]);
        // Up to six more tries, re-placing the player before each press so the thrower stays in
        // reach.
        for (int i = 0; i < 6 && s.state < EnemyActor.STATE_DIE_START; i++) {
            placePlayer(s.x - 20, 3);
            press(FIRE);
            sleep(300);
        }
        waitFor("the thrower to die and leave", 5000, () -> !s.visible);
        assertEquals(2, p.stats[0]);
        // Exp is not reset on level-up: 56 - 1 + 10 = 65.
        assertEquals(56 - 1 + 10, p.stats[1]); // role.txt exp: 10
        // The next threshold is 56 + 14 * 3 * 3 = 182.
        assertEquals(56 + 14 * 3 * 3, p.stats[2]);
        assertEquals(maxHp + 10, p.stats[4]); // player.txt levelup: 10
        assertEquals(2, spirit.level);
        waitFor("the level-up message", 3000, () -> "勇者升到2级了".equals(alert()));
    }
}
