import java.util.Vector;

/** Fighting and scene objects: finds the first scene's actors and objects, places the player. */
public abstract class SceneTestCase extends MidletTestCase {
    static GameCanvas2 game() {
        return GameCanvas.instance.game;
    }

    /** The first living fighter of this role in the scene (not the player), or null. */
    static EnemyActor actor(int role) {
        // Widgets may be null while a scene is built; the method then returns null.
        Sprite[] w = game().actorLayer.widgets;
        for (int i = 0; w != null && i < w.length; i++) {
            // Only type 1 widgets are cast to fighters. Hidden ones and those at or past
            // STATE_DIE_START are skipped.
            if (w[i].type == 1 && w[i] != Game.player && w[i].requiredId == role && w[i].visible
                    && ((EnemyActor) w[i]).state < EnemyActor.STATE_DIE_START) {
                return (EnemyActor) w[i];
            }
        }
        return null;
    }

    /** The objects of this widget type in the layer. */
    static Vector objects(WidgetContainer layer, int type) {
        Vector v = new Vector();
        for (int i = 0; layer.widgets != null && i < layer.widgets.length; i++) {
            // Invisible widgets are left out.
            if (layer.widgets[i].type == type && layer.widgets[i].visible) {
                v.addElement(layer.widgets[i]);
            }
        }
        return v;
    }

    /** Puts the player on the ground at x, facing 2 left / 3 right. */
    static void placePlayer(int x, int facing) {
        // y 208 is used as the ground line throughout these tests.
        Game.player.setPosition(x, 208);
        Game.player.setState(facing);
    }
}
