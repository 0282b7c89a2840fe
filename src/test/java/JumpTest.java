/*
 * Moves the player around scene 1 with held and released keys and waits for its y and state to
 * settle. The ground is at y 208, the ledge at 176, and the stair rises between them. Tests share
 * one game and, under NAME_ASCENDING, each starts where the last one left the player: b_ walks off
 * the ledge a_ landed on, and e_ crouches on top of the stair d_ climbed. State 0 means standing
 * still.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Scene 1's terrain: a jump lands on the ledge or the ground, walking off the ledge falls, walking along the stair
 * rises with it, crouch and release, 1/3 jump diagonally, and the transformed (flying) form moves in every direction.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JumpTest extends MidletTestCase {
    /**
     * ASCII codes of the digit keys 0, 1 and 3.
     */
    static final int KEY_0 = 48, KEY_1 = 49, KEY_3 = 51;

    @BeforeClass
    public static void start() {
        startNewGame();
    }

    /**
     * Pairs with keyDown; the 120 ms pause gives the game a frame to see the release.
     */
    static void keyUp(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        sleep(120);
    }

    /**
     * Both y and state 0 are required, so passing through that y in mid-jump does not count as
     * landing.
     */
    static void landed(int y) {
        waitFor("landing at y " + y, 5000, () -> Game.player.y == y && Game.player.state == 0);
    }

    @Test
    public void a_upJumpsThroughTheLedgeAndLandsOnIt() {
        // Standing on the ground below the ledge, UP jumps up through it; y below 200 confirms the
        // rise before the fall is awaited.
        Game.player.setPosition(128, 208);
        press(UP);
        waitFor("rising", 2000, () -> Game.player.state == EnemyActor.STATE_JUMP && Game.player.y < 200);
        waitFor("falling", 3000, () -> Game.player.state == EnemyActor.STATE_FALL);
        landed(176);
    }

    @Test
    public void b_walkingOffTheLedgeFallsToTheGround() {
        // RIGHT is held on the ledge until the player falls, and x above 160 shows the ledge ends
        // before that point.
        keyDown(RIGHT);
        waitFor("falling off the ledge's end", 3000, () -> Game.player.state == EnemyActor.STATE_FALL);
        keyUp(RIGHT);
        assertTrue(Game.player.x > 160);
        landed(208);
    }

    @Test
    public void c_oneAndThreeJumpDiagonally() {
        int x = Game.player.x;
        // KEY_1 leaves the player on layer 2 and KEY_3 on layer 3; either height is accepted
        // because the landing point may or may not be over the ledge.
        hold(KEY_1, 1000);
        assertEquals(2, Game.player.layer);
        waitFor("landing on the ledge or the ground", 5000, () -> Game.player.state == 0 && (Game.player.y == 176 || Game.player.y == 208));
        assertTrue("moved left", Game.player.x < x - 40);
        x = Game.player.x;
        hold(KEY_3, 1000);
        assertEquals(3, Game.player.layer);
        waitFor("landing on the ledge or the ground", 5000, () -> Game.player.state == 0 && (Game.player.y == 176 || Game.player.y == 208));
        assertTrue("moved right", Game.player.x > x + 40);
    }

    @Test
    public void d_walkingAlongTheStairRisesWithIt() {
        // the enemies near the stair stand still so that no hit knocks the player off
        Sprite[] w = GameCanvas.instance.game.actorLayer.widgets;
        for (int i = 0; i < w.length; i++) {
            if (w[i].type == 1 && w[i] != Game.player) {
                ((EnemyActor) w[i]).targetSide = 0;
            }
        }
        // Starting on the ground at x 650, the player is partway up the slope at x 680 (y strictly
        // between 208 and 176, not falling) and on top at x 720 (y 176).
        Game.player.setPosition(650, 208);
        keyDown(RIGHT);
        waitFor("halfway up the stair", 3000, () -> Game.player.x >= 680);
        int y = Game.player.y;
        assertTrue("on the slope at x " + Game.player.x + " y " + y, y < 208 && y > 176);
        assertNotEquals(EnemyActor.STATE_FALL, Game.player.state);
        waitFor("on the block at the stair's top", 3000, () -> Game.player.x >= 720);
        keyUp(RIGHT);
        assertEquals(176, Game.player.y);
    }

    @Test
    public void e_downCrouchesAndReleaseStandsUp() {
        // The crouch uses the STATE_ATTACK_END state and that state's animation sequence.
        keyDown(DOWN);
        waitFor("crouched", 2000, () -> Game.player.state == EnemyActor.STATE_ATTACK_END);
        assertEquals(Game.player.animSeqs[EnemyActor.STATE_ATTACK_END], Game.player.getAction());
        keyUp(DOWN);
        waitFor("standing", 2000, () -> Game.player.state == 0 && Game.player.getAction() == Game.player.animSeqs[0]);
    }

    @Test
    public void f_theFlyingFormMovesInEveryDirection() {
        Game.player.setPosition(60, 208); // away from the bat, whose hits would knock the player back
        // KEY_0 transforms the player; the flying form also sets isSummoning.
        press(KEY_0);
        assertTrue(Game.player.inTransform && Game.player.isSummoning);
        // Each row holds a key and the expected sign of the x and y change; comparing signs makes
        // the checks independent of speed, and y falls when moving up.
        int[][] moves = { { UP, 0, -1 }, { LEFT, -1, 0 }, { DOWN, 0, 1 }, { RIGHT, 1, 0 }, { KEY_1, -1, -1 }, { KEY_3, 1, -1 } };
        for (int i = 0; i < moves.length; i++) {
            int x = Game.player.x, y = Game.player.y;
            hold(moves[i][0], 400);
            assertEquals("key " + moves[i][0] + " x", moves[i][1], Integer.signum(Game.player.x - x));
            assertEquals("key " + moves[i][0] + " y", moves[i][2], Integer.signum(Game.player.y - y));
        }
        // After the moves, y must stay put for 300 ms without a key.
        int y = Game.player.y;
        sleep(300);
        assertEquals("no gravity", y, Game.player.y);
        // A second KEY_0 turns the player back, after which gravity brings it down to the ground.
        press(KEY_0);
        assertFalse(Game.player.inTransform || Game.player.isSummoning);
        landed(208);
    }
}
