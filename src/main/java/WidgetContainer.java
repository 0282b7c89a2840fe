/*
 * Holds sprites in an array grown by one slot per add, and paints the visible ones in array order,
 * shifted by the offset that scrollTo stores. removeFlagged compacts out sprites whose active flag
 * is set and keeps the order of the rest.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 精灵容器，按数组顺序绘制
 */
public final class WidgetContainer {
    public Sprite[] widgets; // 精灵列表(无空位，空时为null)
    private short scrollX; // 镜头位置
    private short scrollY;

    public WidgetContainer() {
    }

    public final void addWidget(Sprite s) {
        if (widgets == null) {
            widgets = new Sprite[1];
        } else {
            Sprite[] grown = new Sprite[widgets.length + 1];
            System.arraycopy(widgets, 0, grown, 0, widgets.length);
            widgets = grown;
        }
        widgets[widgets.length - 1] = s;
    }

    public final void scrollTo(int x, int y) {
        scrollX = (short) x;
        scrollY = (short) y;
    }

    public final void paint(Graphics g, int dx, int dy) {
        int tx = scrollX + dx;
        int ty = scrollY + dy;
        // Shifts the origin by the negated offset so sprites draw in scrolled coordinates; the
        // reverse translate after the loop restores the origin for the caller.
        g.translate(-tx, -ty);
        for (int i = 0; widgets != null && i < widgets.length; i++) {
            if (widgets[i].visible)
                widgets[i].paint(g);
        }
        g.translate(tx, ty);
    }

    // 移除带删除标记(active)的精灵，保持顺序
    public final void removeFlagged() {
        if (widgets == null)
            return;
        int count = 0;
        for (int i = 0; i < widgets.length; i++) {
            if (!widgets[i].active)
                count++;
        }
        if (count == widgets.length)
            return;
        // When every sprite is flagged, widgets becomes null, the empty state that addWidget and
        // paint expect.
        Sprite[] kept = count > 0 ? new Sprite[count] : null;
        for (int i = 0, j = 0; i < widgets.length; i++) {
            if (!widgets[i].active)
                kept[j++] = widgets[i];
        }
        widgets = kept;
    }
}
