/*
 * Four ordered tests share one new game whose enemies are told to stand still. Each test sets the
 * player's position directly and checks where walking, crouching, dropping and gravity leave him.
 * settle waits until the player stands idle at a given y. The last test enters scene 2 to check
 * that a map 192 px high is centred vertically on the screen.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Terrain rules: blocks stop walking, one Down crouches on a ledge and two quick ones drop through it, the map's bottom is a floor, a scene lower than the screen is centred. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TerrainRulesTest extends MidletTestCase {
    @BeforeClass
    public static void start() {
        startNewGame();
        // the enemies stand still so that no hit moves the player
        Sprite[] w = GameCanvas.instance.game.actorLayer.widgets;
        for (int i = 0; i < w.length; i++) {
            if (w[i].type == 1 && w[i] != Game.player) {
                ((EnemyActor) w[i]).targetSide = 0;
            }
        }
    }

    static void settle(int y) {
        waitFor("standing at y " + y, 5000, () -> Game.player.y == y && Game.player.state == 0);
    }

    @Test
    public void a_aBlockSideStopsWalking() {
        Game.player.setPosition(828, 208);
        hold(LEFT, 800);
        // The player's x sits 6 px right of his body's left edge, so stopping at 816 leaves x at
        // 822.
        assertEquals("body left edge at the block's right side (816)", 822, Game.player.x);
        assertEquals(208, Game.player.y);
    }

    @Test
    public void b_oneDownCrouchesOnTheLedgeTwoQuickDownsDropThrough() {
        Game.player.setPosition(128, 176);
        settle(176);
        press(DOWN);
        settle(176);
        // The pause keeps the first DOWN from pairing with the next two, which then come quickly
        // enough to drop him from 176 to 208.
        sleep(400);
        press(DOWN);
        press(DOWN);
        settle(208);
    }

    @Test
    public void c_thePitBottomIsTheMapEdgeAndItsWallStopsWalking() {
        Game.player.setPosition(544, 208);
        settle(240);
        hold(RIGHT, 800);
        // The body's right edge is 6 px past x as well: 554 + 6 = 560.
        assertEquals("body right edge at the pit's wall (560)", 554, Game.player.x);
    }

    @Test
    public void z_aSceneLowerThanTheScreenIsCentred() {
        GameCanvas2 game = GameCanvas.instance.game;
        Game.player.setPosition(990, 208);
        settle(208);
        hold(RIGHT, 400);
        waitFor("the gate's dialog", 3000, () -> game.subState == 1);
        // FIRE pages through the dialog, at most 20 times, until it reaches its choice list.
        for (int i = 0; i < 20 && ((DialogBox) get(game, "choiceDialog")).mode != DialogBox.MODE_LIST; i++) {
            press(FIRE);
        }
        assertEquals("进入魔王城", ((DialogBox) get(game, "choiceDialog")).listItems[0]);
        press(FIRE);
        waitFor("scene 2", 10000, () -> Game.currentMapIndex == 2 && game.mode == 2);
        assertEquals(192, game.mapHeight);
        // On a screen 320 px high this is (320 - 192) / 2 = 64.
        assertEquals((GameCanvas.instance.getHeight() - 192) / 2, game.viewY);
        assertEquals(0, game.viewX);
        assertEquals(0, game.cameraY);
    }
}
