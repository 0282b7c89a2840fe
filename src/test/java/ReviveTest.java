import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The revive offer after death, with m.ps smsMsg set (its second page, mode 6): 是 over a test's own sms
 * connection revives the player with full HP and 3 回复药; the offer comes once, the next death ends the game.
 * (否 -> the game-over story: PlayerDeathTest.)
 */
public class ReviveTest extends SceneTestCase {
    static int potions() {
        int n = 0;
        // Counts the slots that hold item 1; a null list counts as none.
        for (int i = 0; Game.itemIds != null && i < Game.itemIds.length; i++) {
            n += Game.itemIds[i] == 1 ? 1 : 0;
        }
        return n;
    }

    static void dieNextToASkeleton() {
        Game.player.stats[3] = 1;
        placePlayer(actor(2).x - 20, 3);
        waitFor("the skeleton to kill the player", 10000, () -> Game.player.stats[3] == 0);
    }

    @Test
    public void reviveOverSmsThenTheGameOverStory() {
        startNewGame();
        // The SMS connection accepts the send, so 是 goes through.
        org.microemu.cldc.sms.Connection.accept = true;
        Config.password = "每条信息费2元"; // m.ps smsMsg
        int potions = potions();
        dieNextToASkeleton();
        waitFor("the revive offer", 10000, () -> game().subState == 5 && game().dialogPanel.mode == 5);
        press(FIRE); // 是
        // With smsMsg set, the first 是 only opens a second page instead of sending.
        assertEquals("the smsMsg page", 6, game().dialogPanel.mode);
        Game.player.setPosition(40, 208); // away from both skeletons and the thrower: no hit before the HP is read
        press(FIRE); // 是
        waitFor("play again", 10000, () -> game().subState == 0 && game().dialogPanel == null);
        assertEquals("sms://10660000 GAME01 0", org.microemu.cldc.sms.Connection.sent.elementAt(0));
        EnemyActor p = Game.player;
        // HP equals its maximum.
        assertEquals(p.stats[4], p.stats[3]);
        assertTrue(p.state < EnemyActor.STATE_DIE_START);
        // Exactly three more 回复药 than before the death.
        assertEquals(potions + 3, potions());

        // A second death: the offer must not come again.
        dieNextToASkeleton();
        waitFor("the game-over story without a second offer", 10000,
                () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.storyId == 4);
    }
}
