/*
 * Drives the game from the cover into story 1 with music on and checks the story screen while it
 * plays. It then checks that a key is ignored until both the text and the animation are done, and
 * that the next key hands over to the first scene with its own music.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** 开始游戏: story 1 types its text over its animation with its music; a key after the end (not before) starts the game. */
public class NewGameStoryTest extends MidletTestCase {
    @Test
    public void storyOneShowsItsTextAndAnimationAndAKeyAfterTheEndStartsTheGame() {
        // true answers the sound question with the left soft key, which turns music on; that is
        // why the story and field tunes can be checked by name.
        startToCover(true);
        chooseCoverItem("开始游戏");
        waitFor("story 1", 5000, () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.state == 1);
        StoryScene story = GameCanvas.instance.extraScreen;
        assertEquals(1, story.storyId);
        TextBox text = (TextBox) get(story, "textView");
        AnimPlayer anim = (AnimPlayer) get(story, "animation");
        assertEquals("很久以前，魔王在东方的城堡中苏醒。", ((String[]) get(text, "lines"))[0]);
        assertEquals(112, anim.getFrameDelay(anim.sequence));
        assertEquals("/music/story.mid", Main.music.currentName);
        // The frame bounds that follow show that the animation runs alongside the typing: past
        // frame 2 but not yet at frame 42 when the first line is complete.
        waitFor("the first line typed", 10000, () -> text.currentIndex == 0 && text.finished);
        assertTrue("the animation advances", anim.frame > 2);
        assertTrue("typed before the second line comes", anim.frame < 42);
        press(FIRE);
        assertEquals("a key before the end is ignored", 5, GameCanvas.state);
        // Both flags must be set before a key counts. At that point the text box rests on its
        // third line (index 2) and the animation on frame 111.
        waitFor("the end of story 1", 60000, () -> (Boolean) get(story, "allDone") && (Boolean) get(story, "animDone"));
        assertEquals(2, text.currentIndex);
        assertTrue("the last line stays", text.visible);
        assertEquals(111, anim.frame);
        press(FIRE);
        waitFor("the game", 5000, () -> GameCanvas.state == 4 && GameCanvas.instance.game != null);
        // Once the game takes over, the story screen reference is cleared.
        assertNull(GameCanvas.instance.extraScreen);
        waitFor("the first scene", 10000, () -> GameCanvas.instance.game.mode == 2);
        assertEquals("the scene's music", "/music/field.mid", Main.music.currentName);
    }
}
