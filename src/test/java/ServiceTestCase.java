import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.microemu.MIDletBridge;

/** The special services: the SMS screen (sub-state 5), the 乐币 screen (sub-state 6), its forms and the coin stand-in. */
public abstract class ServiceTestCase extends MenuTestCase {
    /**
     * The raw code press sends for #.
     */
    static final int HASH = 35;
    static Process coinServer;
    /** The stand-in's log: one line per request (method, address, type, answer). */
    static final java.util.List<String> coinLog = new java.util.concurrent.CopyOnWriteArrayList<>();

    static SpecialServiceScreen panel() {
        return game().dialogPanel;
    }

    /** The labels of the SMS rows shown, joined with commas. */
    static String rows() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < panel().visibleItems.length; i++) {
            // Column 2 of each visible row holds its label.
            sb.append(i > 0 ? "," : "").append(panel().visibleItems[i][2]);
        }
        return sb.toString();
    }

    /** # in play opens the SMS service. */
    static void openSms() {
        press(HASH);
        waitFor("the SMS service", 5000, () -> game().subState == 5 && panel() != null && panel().mode == 0);
    }

    /** Up or down to the SMS row with this label and fire. */
    static void chooseRow(String label) {
        // A missing label fails and shows the rows actually present.
        int row = java.util.Arrays.asList(rows().split(",")).indexOf(label);
        assertTrue(label + " in " + rows(), row >= 0);
        // One step per press; the loop ends only when the cursor reaches the row.
        while (panel().selectedIndex != row) {
            press(panel().selectedIndex < row ? DOWN : UP);
        }
        press(FIRE);
    }

    static void waitMode(int mode) {
        // Also waits for sending to end, so reaching the mode in the middle of a send does not
        // count.
        waitFor("SMS mode " + mode, 10000, () -> panel() != null && panel().mode == mode && !panel().sending);
    }

    /** Menu -> 系统 -> 特殊服务 -> this service. */
    static void openServiceFromMenu(String label) {
        openMenu();
        openTab(4);
        chooseSystemItem("特殊服务");
        String[] options = (String[]) get(menu(), "serviceOptions");
        // At most one DOWN per option, reading the cursor again each time.
        for (int i = 0; i < options.length && !label.equals(options[num(menu(), "serviceCursor")]); i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Menu -> 特殊服务 -> 用乐币购买, then 注册 on the 登陆/注册 menu. */
    static void openCoinRegistration() {
        openServiceFromMenu("用乐币购买");
        waitFor("登陆/注册", 5000, () -> game().subState == 6 && coin() != null && coin().paintState == 1);
        press(DOWN);
        press(FIRE); // 注册
        waitForm("注册用户");
    }

    static LoginScreen coin() {
        return game().helpPanel;
    }

    static Displayable current() {
        return Main.disp.getCurrent();
    }

    /** Types into a text field of the current 乐币 form. */
    static void type(String field, String text) {
        ((TextField) get(coin(), field)).setString(text);
    }

    /** Chooses a command of the current 乐币 form (confirmCommand or backCommand), as its soft key does. */
    static void command(String field) {
        // Calls the display's commandAction directly with the form's own command, skipping key
        // mapping.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) get(coin(), field), current());
    }

    static void waitForm(String title) {
        waitFor("the form " + title, 15000, () -> current() instanceof Form && title.equals(current().getTitle()));
    }

    /** The text of the current form's string items. */
    static String formText() {
        Form f = (Form) current();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof StringItem) {
                sb.append(((StringItem) f.get(i)).getText());
            }
        }
        return sb.toString();
    }

    /** The form's warning alert with this text, then (after its 3 s) the form again. */
    static void waitWarning(String text) {
        waitFor("the warning " + text, 5000, () -> current() instanceof Alert && text.equals(((Alert) current()).getString()));
        // Up to 8 s for the alert's 3 s to pass and the form to return.
        waitFor("the form after the warning", 8000, () -> current() instanceof Form);
    }

    /** Starts the coin stand-in (stubs/coin) on a free port and points Config.serverHost (m.ps wapIp) at it. */
    static void startCoinServer() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed so the child process can
        // bind it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // Starts the source file directly with the running JDK's own java launcher.
        coinServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/coin/CoinServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(coinServer.getInputStream(), "UTF-8"));
        // The first line is the readiness banner; reading it blocks until the child prints or
        // exits.
        String line = out.readLine();
        if (line == null || !line.startsWith("coin stand-in on")) {
            throw new IllegalStateException("coin stand-in did not start: " + line);
        }
        // Drains the child's remaining output so a full pipe never blocks it; each line is echoed
        // and kept in coinLog.
        new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null;) {
                    System.out.println("coin: " + l);
                    coinLog.add(l);
                }
            } catch (Exception e) {
                // stopped
            }
        }).start();
        // Host and port in the "host:port" form.
        Config.serverHost = "127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopCoinServer() throws Exception {
        // Waits for the process to end, then clears the field so a second call does nothing.
        if (coinServer != null) {
            coinServer.destroy();
            coinServer.waitFor();
            coinServer = null;
        }
    }
}
