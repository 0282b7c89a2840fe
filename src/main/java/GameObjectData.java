/*
 * Shows a series of images centred on a white screen: each is loaded on its first paint, kept
 * until its display time passes, then dropped, and showCover is called after the last one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 启动标志画面（GameCanvas.state == 2）：依次显示 m.ps 的 logo 图片，每张显示 logoTime 毫秒
public final class GameObjectData {
    Image image;              // 当前标志
    boolean[] unlockedFlags;  // 该标志是否已载入
    byte level;               // 当前标志序号
    String[] labels;          // 图片路径
    short[] sizes;            // 显示时间（毫秒）
    long timestamp;           // 当前标志开始显示的时间

    public GameObjectData() {
        labels = Config.menuLabels;
        sizes = Config.menuIds;
        unlockedFlags = new boolean[labels.length];
    }

    public final void paint(Graphics g) {
        int w = GameCanvas.instance.getWidth();
        int h = GameCanvas.instance.getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        if (level >= labels.length) {
            Main.self.showCover();
            return;
        }
        // Loading once per index also starts its timer; a null image still waits out its time,
        // leaving only the white fill.
        if (!unlockedFlags[level]) {
            image = Tools.loadImage(labels[level]);
            timestamp = GameCanvas2.now();
            unlockedFlags[level] = true;
        }
        if (image != null) {
            g.drawImage(image, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // A null sizes, or an index past its end, falls back to 2000 ms; for example, sizes {1500}
        // with two labels gives 1500 then 2000.
        int time = 2000;
        if (sizes != null && level < sizes.length) {
            time = sizes[level];
        }
        if (GameCanvas2.now() - timestamp >= time) {
            image = null;
            level++;
            if (level >= labels.length) {
                Main.self.showCover();
            }
        }
    }
}
