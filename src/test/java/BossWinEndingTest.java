/*
 * Covers the won boss event and the ending that follows it, in two ordered tests that share one
 * game. The setup starts a new game, keeps the bat away and goes to the castle. Test a wins the
 * fight and checks the obstacles, AI, music, win dialog and story 2. Test b goes on from that
 * story screen to save a clear, return to the cover, and load round 2. Name order keeps a before
 * b, because b depends on the state that a leaves behind.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The boss event won: 绝不屈服 → obstacles, a shaking screen, the boss chasing, the fight with its bar and music; the boss
 * dies → the win music and dialog → 清障碍, 清除BOSS, story 2. Then the ending: fire → 记录通关存档 → a slot → 存档完成 → the cover;
 * 继续游戏 on that slot starts round 2 from the game's start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossWinEndingTest extends EventTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
        actor(4).targetSide = 0; // the bat keeps away
        toCastle();
    }

    @Test
    public void a_theBossFightIsWonAndTheScriptGoesOnWithTheWinStep() {
        EnemyActor p = Game.player;
        // Raising both values at index 3 and 4 to 999 keeps the player alive through the fight.
        p.stats[4] = p.stats[3] = 999;
        EnemyActor boss = actor(5);
        Main.playMusic = true; // music on (the sound question was answered 否)
        p.setPosition(136, 160);
        holdUntil(RIGHT, "the boss's dialog", 5000, () -> game().subState == 1);
        closeDialog();
        assertArrayEquals(new String[] { "绝不屈服", "加入魔王" }, dialog().listItems);
        press(FIRE);
        waitFor("the fight", 3000, () -> game().inFight);
        // These are the obstacles the event adds; the check below expects the one from 120 to 128
        // to block the player.
        assertArrayEquals(new short[] { 120, 0, 8, 160, 316, 0, 4, 160 }, LinePathBuilder.tempPath);
        assertTrue("the screen shakes", game().sceneReady);
        assertEquals("改变AI 5,2", 2, boss.targetSide);
        assertFalse(game().controlsLocked);
        assertEquals("/music/battle.mid", Main.music.currentName);
        waitFor("the boss's bar", 3000, () -> get(game(), "bossMonster") == boss);
        holdUntil(LEFT, "the player at the obstacle", 3000, () -> Game.player.x < 140);
        // Holding on after reaching x below 140 shows that the player stays right of 128.
        hold(LEFT, 600);
        assertTrue("the obstacle at 120..128 stops the player: " + p.x, p.x > 128);

        // With the boss's value at index 3 lowered to 10, a few strikes finish it; each round
        // turns toward the boss, then strikes, for at most 20 rounds.
        boss.stats[3] = 10;
        for (int i = 0; i < 20 && boss.stats[3] > 0; i++) {
            press(boss.x < p.x ? LEFT : RIGHT);
            press(FIRE);
        }
        waitFor("the win dialog", 5000, () -> game().subState == 1);
        // 1 marks the win; the lost fight in BossLossTest ends with -1.
        assertEquals(1, ((Number) get(game(), "fightResult")).intValue());
        assertFalse(game().inFight);
        assertFalse(game().sceneReady);
        assertEquals("/music/win.mid", Main.music.currentName);
        assertEquals("魔王：怎么可能……", dialog().pages[0]);
        closeDialog();
        waitFor("story 2", 5000, () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.storyId == 2);
        assertNull("清障碍", LinePathBuilder.tempPath);
        assertTrue("清除BOSS 5", Tools.containsByte(Game.clearedBosses, 5));
    }

    @Test
    public void b_theEndingWritesTheClearSaveAndItStartsTheNextRound() {
        StoryScene story = GameCanvas.instance.extraScreen;
        waitFor("the story's text", 5000, () -> story.state == 1);
        assertNotNull("the ending's animation", get(story, "animation"));
        // Fire is only pressed after both the text and the animation are done.
        waitFor("the end of story 2", 60000, () -> (Boolean) get(story, "allDone") && (Boolean) get(story, "animDone"));
        press(FIRE);
        assertEquals("记录通关存档", 2, story.state);
        // DOWN picks the second slot, which is why saveSlots[1] is checked below.
        press(DOWN);
        press(FIRE);
        waitFor("存档完成", 5000, () -> "存档完成".equals(alert()));
        assertTrue(Game.saveSlots[1], Game.saveSlots[1].startsWith("2周目 "));
        assertNull(Game.saveStates[0]);
        waitFor("the cover", 20000, () -> GameCanvas.state == 3 && GameCanvas.instance.menu.state == 1
                && ((Number) get(GameCanvas.instance.menu, "phase")).intValue() == 3);
        // Saving a clear leaves difficulty at 0; only loading that save raises it.
        assertEquals(0, Game.difficulty);

        chooseCoverItem("继续游戏");
        // DOWN again picks slot 1, the clear save.
        press(DOWN);
        press(FIRE);
        waitFor("the game", 30000, () -> GameCanvas.state == 4 && game().mode == 2 && Game.player != null);
        assertEquals("round 2", 1, Game.difficulty);
        assertTrue(Game.shopUnlocked);
        assertEquals(1, Game.currentMapIndex);
        assertEquals(40, Game.player.x);
        assertEquals(208, Game.player.y);
        assertNull(Game.doneEvents);
        assertNull(Game.clearedBosses);
        // The base value of 24 times 1.5 gives 36.
        assertEquals("enemies 1.5 times as strong", 24 + 12, actor(2).stats[4]);
    }
}
