import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * Starts the MIDlet in MicroEmulator's headless host (one JVM per test class, see pom.xml),
 * waits out the splash and drives it with raw key codes.
 */
public abstract class MidletTestCase {
    /**
     * Raw key codes handed straight to the display. The directions, fire and soft keys are
     * negative, so they never collide with the positive codes that the tests also press.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** URLs the MIDlet handed to platformRequest. */
    static final Vector platformRequests = new Vector();

    /** Starts the MIDlet and waits until its main canvas runs. */
    static void startMidlet() {
        Thread host = new Thread() {
            public void run() {
                // Headless.main does not return while the MIDlet runs, so it gets its own thread.
                // "--rms memory" asks for record stores held in memory.
                org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "Main" });
            }
        };
        // A daemon thread, so the host does not keep the JVM alive after the last test.
        host.setDaemon(true);
        host.start();
        // The emulator must exist as well, because the proxy below wraps it and would forward
        // every call to null otherwise.
        waitFor("the splash to end and the main canvas to start", 20000,
                () -> GameCanvas.instance != null && GameCanvas.state != 0 && MIDletBridge.getMicroEmulator() != null);
        final MicroEmulator host2 = MIDletBridge.getMicroEmulator();
        // Wraps the emulator so platformRequest only records its URL and answers false, which
        // tells the MIDlet it need not exit. Every other call goes to the real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            platformRequests.addElement(args[0]);
                            return Boolean.FALSE;
                        }
                        return m.invoke(host2, args);
                    }
                }));
    }

    /** Waits for the sound question and answers it (again when the canvas was not shown yet and missed the key). */
    static void answerSound(boolean music) {
        waitFor("the sound question", 5000, () -> GameCanvas.state == 1);
        // At most 10 tries, about 340 ms apart. It stops as soon as the state leaves 1.
        for (int i = 0; i < 10 && GameCanvas.state == 1; i++) {
            press(music ? SOFT_LEFT : SOFT_RIGHT);
            sleep(100);
        }
    }

    /** Starts the MIDlet and answers the sound question, arriving at the cover menu. */
    static void startToCover(boolean music) {
        startMidlet();
        answerSound(music);
        waitFor("the cover menu", 20000, () -> GameCanvas.state == 3 && GameCanvas.instance.menu != null
                && GameCanvas.instance.menu.state == 1 && ((Number) get(GameCanvas.instance.menu, "phase")).intValue() == 3);
    }

    /** From the cover: 开始游戏, story 1 to its end, a key, the loading screen, until the first scene plays. */
    static void startNewGame() {
        startToCover(false);
        chooseCoverItem("开始游戏");
        waitFor("story 1", 5000, () -> GameCanvas.state == 5 && GameCanvas.instance.extraScreen.state == 1);
        // Both the typed text and the animation must be done; a key pressed earlier is ignored.
        waitFor("the end of story 1", 60000, () -> (Boolean) get(GameCanvas.instance.extraScreen, "allDone") && (Boolean) get(GameCanvas.instance.extraScreen, "animDone"));
        press(FIRE);
        waitFor("the first scene", 30000, () -> GameCanvas.state == 4 && GameCanvas.instance.game.mode == 2
                && Game.player != null);
    }

    /** Moves the cover menu to the item with this label and selects it. */
    static void chooseCoverItem(String label) {
        StartScreen menu = GameCanvas.instance.menu;
        // At most one RIGHT per item, so a missing label ends after one round. FIRE then picks
        // whatever is under the cursor.
        for (int i = 0; i < menu.menuItems.length && !label.equals(menu.menuItems[((Number) get(menu, "menuIndex")).intValue()]); i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** The alert GameCanvas shows now, or null. */
    static String alert() {
        return (String) get(GameCanvas.instance, "alertText");
    }

    /**
     * Looks only at fields declared by the object's own class, not inherited ones. A miss becomes
     * a RuntimeException, which waitFor treats as "not yet".
     */
    static Object get(Object o, String field) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The 120 ms after each edge lets the game loop see the press and the release on separate
     * ticks.
     */
    static void press(int rawKey) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(rawKey);
        sleep(120);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(rawKey);
        sleep(120);
    }

    /**
     * Leaves the key down; nothing here releases it.
     */
    static void keyDown(int rawKey) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(rawKey);
    }

    static void hold(int rawKey, long millis) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(rawKey);
        sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(rawKey);
        sleep(120);
    }

    /**
     * Polls every 50 ms, and a RuntimeException from the condition counts as false. On timeout it
     * prints every thread's stack before failing.
     */
    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // state not built yet
            }
            sleep(50);
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            System.out.println("THREAD " + e.getKey().getName());
            for (StackTraceElement el : e.getValue()) System.out.println("   " + el);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the test as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
