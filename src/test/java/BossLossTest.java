import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The boss fight lost: the player dies, the revive offer's 是 fails (no SMS in the emulator) → fightResult -1 →
 * 战斗结果 -1 → 游戏结局 3 (story 4). (PlayerDeathTest takes 否.)
 */
public class BossLossTest extends EventTestCase {
    @Test
    public void thePlayersDeathInTheFightLeadsThroughTheReviveOfferToTheLossStep() {
        startNewGame();
        // Otherwise the bat's hits would interfere with the death timing.
        actor(4).targetSide = 0; // the bat keeps away
        toCastle();
        Game.player.setPosition(136, 160);
        holdUntil(RIGHT, "the boss's dialog", 5000, () -> game().subState == 1);
        closeDialog();
        press(FIRE); // 绝不屈服
        waitFor("the fight", 3000, () -> game().inFight);
        // With 1 HP left, the boss's next hit kills the player.
        Game.player.stats[3] = 1;
        waitFor("the revive offer", 20000, () -> game().subState == 5 && game().dialogPanel.mode == 5);
        assertEquals(0, Game.player.stats[3]);
        assertTrue("still in the fight", game().inFight);
        assertEquals(6, step());
        // Kept so fightResult can still be read after the story screen takes over.
        GameCanvas2 fight = game();
        press(FIRE); // 是: the SMS fails, the offer closes
        waitFor("the game-over story", 5000, () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.storyId == 4);
        assertEquals(-1, ((Number) get(fight, "fightResult")).intValue());
        assertFalse("the boss was not cleared", Tools.containsByte(Game.clearedBosses, 5));
    }
}
