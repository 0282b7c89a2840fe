/*
 * Lets a skeleton kill the player, declines the revive offer and checks that the game-over story
 * (story 4) plays and then leads back to the cover.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The player dies: the revive offer, 否, the game-over story, then the cover. */
public class PlayerDeathTest extends SceneTestCase {
    @Test
    public void deathOffersReviveThenTheGameOverStoryThenTheCover() {
        startNewGame();
        EnemyActor p = Game.player;
        // One HP (stats[3]) means a single hit from the skeleton (role 2), 20 px to the player's
        // left with the player facing right, is fatal.
        p.stats[3] = 1;
        EnemyActor s = actor(2);
        placePlayer(s.x - 20, 3);
        waitFor("the skeleton to kill the player", 10000, () -> p.stats[3] == 0);
        assertTrue(p.state >= EnemyActor.STATE_DIE_START);
        waitFor("the revive offer", 10000, () -> game().subState == 5 && game().dialogPanel.mode == 5);
        // The offer opens on 是, so RIGHT moves to 否 before FIRE confirms it.
        press(RIGHT); // 否
        press(FIRE);
        waitFor("the game-over story", 10000, () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.storyId == 4);
        StoryScene story = GameCanvas.instance.extraScreen;
        waitFor("the end of the story", 60000, () -> (Boolean) get(story, "allDone") && (Boolean) get(story, "animDone"));
        press(FIRE);
        waitFor("the cover", 20000, () -> GameCanvas.state == 3);
    }
}
