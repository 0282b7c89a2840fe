import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;

/** Event scripts: the script's step, its dialog box, walking into an event, the way to the castle. */
public abstract class EventTestCase extends SceneTestCase {
    /** The script step now due (GameCanvas2.currentStep). */
    static int step() {
        return ((Number) get(game(), "currentStep")).intValue();
    }

    /** An event script is running (GameCanvas2.paused). */
    static boolean scriptRunning() {
        return ((Boolean) get(game(), "paused")).booleanValue();
    }

    /**
     * getDeclaredField sees only fields declared in the object's own class. An inherited field
     * fails, wrapped in a RuntimeException.
     */
    static void set(Object o, String field, Object value) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static DialogBox dialog() {
        return (DialogBox) get(game(), "choiceDialog");
    }

    /** The scene animation (ani: row) with this id. */
    static EffectSprite effect(int id) {
        Sprite[] w = game().actorLayer.widgets;
        for (int i = 0; i < w.length; i++) {
            // Type 9 marks scene animations among the layer's widgets, and the cast relies on
            // that. Returns null when no id matches.
            if (w[i].type == 9 && w[i].requiredId == id) {
                return (EffectSprite) w[i];
            }
        }
        return null;
    }

    /** Holds the key until the condition holds. */
    static void holdUntil(int key, String what, long millis, BooleanSupplier condition) {
        // The release sits in finally so that a timeout never leaves the key held for later tests.
        keyDown(key);
        try {
            waitFor(what, millis, condition);
        } finally {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
            // The pause lets a frame see the release before the next key.
            sleep(120);
        }
    }

    /** Fire until the paged dialog is closed (or the script left the game for a story). */
    static void closeDialog() {
        // At most 12 presses, so a dialog that never closes cannot loop forever. The null check
        // covers the script leaving the game for a story.
        for (int i = 0; i < 12 && game() != null && game().subState == 1 && dialog().mode == 0; i++) {
            press(FIRE);
        }
    }

    /** Through the castle gate (its dialog, 进入魔王城) into scene 2. */
    static void toCastle() {
        placePlayer(986, 3);
        holdUntil(RIGHT, "the gate's dialog", 5000, () -> game().subState == 1);
        closeDialog();
        // Picks the list's first entry, 进入魔王城, which is selected by default.
        press(FIRE);
        // Loading a scene can take long, hence the 30 s limit.
        waitFor("scene 2", 30000, () -> Game.currentMapIndex == 2 && game().mode == 2 && game().subState == 0 && Game.player != null);
    }
}
