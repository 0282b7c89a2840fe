/*
 * Runs the game's fixed-rate frame loop on its own thread and routes painting and key input to the
 * object for the current state value. Each pass increments frameCounter, repaints synchronously
 * and sleeps out the rest of 64 ms; other classes read frameCounter for timing. Painting always
 * ends with the centred alert box, which expires 1500 ms after showAlert on the GameCanvas2.now
 * clock. Keys are translated by KeyMapper and tracked in keysDown until they are released or the
 * canvas is hidden.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 主画布：帧循环、按键分发、提示框
public final class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas instance;
    // 1 声音询问, 2 启动标志, 3 封面, 4 游戏, 5 剧情
    public static byte state;
    public static Random random = new Random();

    private static final int FRAME_TIME = 64;   // 每帧毫秒
    private static final int ALERT_TIME = 1500; // 提示显示毫秒

    GameObjectData cover;
    StartScreen menu;
    GameCanvas2 game;
    StoryScene extraScreen;
    /**
     * Non-zero values replace the real screen size in getWidth and getHeight, which DialogBox and
     * StartScreenLoader use for layout.
     */
    short width;   // 0 = 实际屏幕宽度
    short height;  // 0 = 实际屏幕高度
    Hashtable imageCache = new Hashtable();
    int frameCounter;
    int[] keysDown;
    /**
     * While true, key presses are ignored; releases are still processed, so keysDown does not keep
     * stale keys.
     */
    boolean inputLocked;
    long alertStart;
    boolean alertRepeat;
    Image redNumberImage;
    Image blueNumberImage;

    private String alertText;
    private boolean running;
    private byte soundChoice; // 0 是, 1 否

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
    }

    public int getWidth() {
        return width > 0 ? width : super.getWidth();
    }

    public int getHeight() {
        return height > 0 ? height : super.getHeight();
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
    }

    public final void run() {
        // stop clears running, which lets the current frame finish before the thread exits.
        while (running) {
            long t = System.currentTimeMillis();
            frameCounter++;
            try {
                // serviceRepaints waits until paint has run, so the measured frame time includes
                // drawing.
                repaint();
                serviceRepaints();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long used = System.currentTimeMillis() - t;
            // For example, a 20 ms frame sleeps 44 ms; a frame over 64 ms starts the next one
            // immediately.
            if (used < FRAME_TIME) {
                try {
                    Thread.sleep(FRAME_TIME - used);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void showAlert(String text, boolean repeat) {
        alertText = text;
        // Restarts the timer, so a new alert replaces any alert already shown and stays for a full
        // 1500 ms.
        alertStart = GameCanvas2.now();
        alertRepeat = repeat;
    }

    protected final void paint(Graphics g) {
        g.setFont(Tools.font);
        g.setClip(0, 0, getWidth(), getHeight());
        if (state == 1) {
            paintSoundSet(g);
        } else if (state == 2) {
            // Each state's object is read into a local once, so the null check and the call use
            // the same reference.
            GameObjectData c = cover;
            if (c != null) {
                c.paint(g);
            }
        } else if (state == 3) {
            StartScreen m = menu;
            if (m != null) {
                m.paint(g);
            }
        } else if (state == 4) {
            GameCanvas2 s = game;
            if (s != null) {
                s.render(g);
            }
        } else if (state == 5) {
            StoryScene s = extraScreen;
            if (s != null) {
                s.paint(g);
            }
        }
        paintAlert(g);
    }

    private void paintSoundSet(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.drawString("是否开启声音？", w / 2, h / 2 - Tools.fontHeight, Graphics.HCENTER | Graphics.TOP);
        g.setColor(soundChoice == 0 ? 0xFFFF00 : 0xFFFFFF);
        g.drawString("是", w / 2 - 30, h / 2 + Tools.fontHeight, Graphics.HCENTER | Graphics.TOP);
        g.setColor(soundChoice == 1 ? 0xFFFF00 : 0xFFFFFF);
        g.drawString("否", w / 2 + 30, h / 2 + Tools.fontHeight, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xFFFFFF);
        g.drawString("是", 2, h - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("否", w - 2, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void paintAlert(Graphics g) {
        String text = alertText;
        if (text == null) {
            return;
        }
        // Expiry is checked while painting, so an alert disappears on the first frame after its
        // time is up.
        if (GameCanvas2.now() - alertStart > ALERT_TIME) {
            alertText = null;
            alertRepeat = false;
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The box is the text width plus 6 pixels on each side, capped at the screen width.
        int bw = Tools.font.stringWidth(text) + 12;
        if (bw > w) {
            bw = w;
        }
        int bh = Tools.fontHeight + 8;
        int x = (w - bw) / 2;
        int y = (h - bh) / 2;
        g.setClip(0, 0, w, h);
        g.setColor(0x0E1844);
        g.fillRect(x, y, bw, bh);
        g.setColor(0xD6C2C2);
        g.drawRect(x, y, bw - 1, bh - 1);
        g.setColor(0xFFFFFF);
        g.drawString(text, w / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
    }

    // 声音询问的选择
    private void chooseSound(boolean on) {
        Main.playMusic = on;
        Main.self.showLogo();
    }

    protected final void keyPressed(int keyCode) {
        if (inputLocked) {
            return;
        }
        int k = KeyMapper.mapKeyCode(keyCode);
        if (k == 0) {
            return;
        }
        // A key that is already held is not added twice.
        if (!Tools.containsInt(keysDown, k)) {
            keysDown = Tools.appendInt(keysDown, k);
        }
        if (state == 1) {
            // KEY_CODE_F and KEY_CODE_G choose yes and no directly; codes 2 and 5 toggle the
            // highlight, and 8 confirms the highlighted choice.
            if (k == KeyMapper.KEY_CODE_F) {
                chooseSound(true);
            } else if (k == KeyMapper.KEY_CODE_G) {
                chooseSound(false);
            } else if (k == 2 || k == 5) {
                soundChoice = (byte) (1 - soundChoice);
            } else if (k == 8) {
                chooseSound(soundChoice == 0);
            }
        } else if (state == 3) {
            StartScreen m = menu;
            if (m != null) {
                m.keyPressed(k);
            }
        } else if (state == 4) {
            GameCanvas2 s = game;
            if (s != null) {
                s.handleKey(k);
            }
        } else if (state == 5) {
            StoryScene s = extraScreen;
            if (s != null) {
                s.keyPressed(k);
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        int k = KeyMapper.mapKeyCode(keyCode);
        if (k != 0) {
            keysDown = Tools.removeIntValue(keysDown, k);
        }
    }

    /**
     * Touch input is passed on only in state 3.
     */
    protected final void pointerPressed(int x, int y) {
        StartScreen m = menu;
        if (state == 3 && m != null) {
            m.pointerPressed(x, y);
        }
    }

    // 画面被遮住时松开所有键
    protected final void hideNotify() {
        // Clearing the list keeps keys from staying held when their releases arrive while the
        // canvas is hidden.
        keysDown = null;
    }
}
