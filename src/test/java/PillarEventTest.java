import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The pillar event: 禁止操作 1500 locks the controls, 播放动画 plays the pillar's collapse once and the script waits for it,
 * 记录动画 records its end state, 暂停 500 holds the script before the dialog; the controls come back after the 1500 ms.
 */
public class PillarEventTest extends EventTestCase {
    @Test
    public void theAnimationPlaysOnceIsRecordedThePauseHoldsAndTheControlsStayLockedForTheirTime() {
        startNewGame();
        EffectSprite pillar = effect(1);
        assertEquals(0, pillar.sprite.sequence);
        actor(4).targetSide = 0; // the bat keeps away
        placePlayer(822, 3);
        holdUntil(RIGHT, "the pillar event", 5000, () -> scriptRunning());
        waitFor("the collapse", 3000, () -> pillar.playing);
        assertTrue(game().controlsLocked);
        // Read as soon as the lock starts; at the end it is compared with GameCanvas2.now() to
        // prove the full 1500 ms.
        long forbidStart = ((Long) get(game(), "forbidStart")).longValue();
        assertEquals(1, pillar.sprite.sequence);
        // Polls every 20 ms, and every poll taken while the collapse plays must find the script at
        // step 1.
        while (pillar.playing) {
            assertEquals("the script waits for the animation", 1, step());
            sleep(20);
        }
        // The last frame index is the count minus 1.
        assertEquals("played to its last frame", pillar.sprite.getFrameDelay(1) - 1, pillar.sprite.frame);
        waitFor("the pause", 3000, () -> step() == 4);
        long pauseSeen = System.currentTimeMillis();
        assertArrayEquals(new short[] { 1, 2, 0 }, Game.animRecords);
        waitFor("the dialog", 3000, () -> game().subState == 1);
        // Checks for 400 rather than 500 ms, leaving room for the poll delay between the script
        // reaching step 4 and this test seeing it.
        assertTrue("暂停 500 held the script", System.currentTimeMillis() - pauseSeen >= 400);
        assertEquals("好大的动静……石柱塌了。", dialog().pages[0]);
        closeDialog();
        waitFor("the script's end", 3000, () -> !scriptRunning());
        int x = Game.player.x;
        holdUntil(RIGHT, "the controls back", 3000, () -> Game.player.x > x);
        // Measured on the game's clock, the same one forbidStart came from.
        assertTrue("locked for 1500 ms", GameCanvas2.now() - forbidStart >= 1500);
        assertEquals(1, pillar.sprite.sequence);
    }
}
