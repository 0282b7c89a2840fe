/*
 * Keeps a growable array of labelled items laid out left to right in rows of columns cells, with
 * one selected index that the move and page methods step through. paint first scrolls top so the
 * selected row is visible, then draws only the rows that fit in height, clipping each cell to its
 * own rectangle. In mode 1, adding an id that is already present raises its count instead of
 * adding a second entry, and paint appends that count to the label.
 */
import javax.microedition.lcdui.Graphics;

// 菜单里的网格列表：按行排列，每行 columns 项
public final class ScrollList {
    static final class Item {
        String label;
        short id;
        boolean checked;
        short count = 1;
    }

    Item[] items;
    short x;
    short y;
    short width;
    short height;
    int columns = 1;
    short columnWidth;      // 0 = 整个宽度
    int textColor = 0xFFFFFF;
    boolean showToggle;     // 画勾选框
    byte mode;              // 1 = 同一 id 合并为一项并显示数量（背包）
    short selected = -1;    // -1 = 未选中
    private short top;      // 最上面显示的行

    public final void setOrigin(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    public final void setSize(int w, int h) {
        this.width = (short) w;
        this.height = (short) h;
    }

    public final void setColumns(int n) {
        // Values below 1 become 1, which keeps the divisions by columns in paging and painting
        // valid.
        this.columns = n < 1 ? 1 : n;
    }

    /**
     * Each new item copies the array into one a slot longer, keeping insertion order.
     */
    public final void addItem(String label, int id) {
        int n = getItemCount();
        if (this.mode == 1) {
            for (int i = 0; i < n; i++) {
                if (this.items[i].id == id) {
                    this.items[i].count++;
                    return;
                }
            }
        }
        Item item = new Item();
        item.label = label;
        item.id = (short) id;
        Item[] a = new Item[n + 1];
        if (n > 0)
            System.arraycopy(this.items, 0, a, 0, n);
        a[n] = item;
        this.items = a;
    }

    public final int getItemCount() {
        return this.items == null ? 0 : this.items.length;
    }

    /**
     * Returns 0 when nothing valid is selected.
     */
    public final short getSelectedItemId() {
        if (this.selected < 0 || this.selected >= getItemCount())
            return 0;
        return this.items[this.selected].id;
    }

    public final String getSelectedItemName() {
        if (this.selected < 0 || this.selected >= getItemCount())
            return "";
        return this.items[this.selected].label;
    }

    // 上一项；loop 为真时从第一项转到最后一项
    public final void moveUp(boolean loop) {
        int n = getItemCount();
        if (n == 0)
            return;
        // With no selection, the first item is selected instead of wrapping.
        if (this.selected < 0)
            this.selected = 0;
        else if (this.selected > 0)
            this.selected--;
        else if (loop)
            this.selected = (short) (n - 1);
    }

    // 下一项
    public final void moveDown(boolean loop) {
        int n = getItemCount();
        if (n == 0)
            return;
        // With no selection (-1), this also selects the first item.
        if (this.selected < n - 1)
            this.selected++;
        else if (loop)
            this.selected = 0;
    }

    // 上一行；loop 为真时从第一行转到最后一行
    public final void pageUp(boolean loop) {
        int n = getItemCount();
        if (n == 0)
            return;
        if (this.selected < 0) {
            this.selected = 0;
        } else if (this.selected >= this.columns) {
            this.selected -= this.columns;
        } else if (loop) {
            // Wraps to the same column on the last row, or to the last item if that row is
            // shorter: with 10 items in 3 columns, column 1 maps to 10, which is clamped to 9.
            int s = (n - 1) / this.columns * this.columns + this.selected;
            this.selected = (short) (s < n ? s : n - 1);
        }
    }

    // 下一行
    public final void pageDown(boolean loop) {
        int n = getItemCount();
        if (n == 0)
            return;
        if (this.selected < 0) {
            this.selected = 0;
        } else if (this.selected / this.columns < (n - 1) / this.columns) {
            int s = this.selected + this.columns;
            this.selected = (short) (s < n ? s : n - 1);
        } else if (loop) {
            // From the last row, looping returns to the same column on the first row.
            this.selected = (short) (this.selected % this.columns);
        }
    }

    public final void paint(Graphics g) {
        int fh = Tools.fontHeight;
        // The number of visible rows is height divided by font height, at least 1.
        int rows = this.height / fh;
        if (rows < 1)
            rows = 1;
        int cw = this.columnWidth > 0 ? this.columnWidth : this.width / this.columns;
        // 滚动到选中项可见
        if (this.selected >= 0) {
            int r = this.selected / this.columns;
            // top moves only as far as needed: a selected row above the window becomes the top,
            // and one below it becomes the bottom row.
            if (r < this.top)
                this.top = (short) r;
            else if (r >= this.top + rows)
                this.top = (short) (r - rows + 1);
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int n = getItemCount();
        for (int i = this.top * this.columns; i < n && i < (this.top + rows) * this.columns; i++) {
            int cx = this.x + i % this.columns * cw;
            int cy = this.y + (i / this.columns - this.top) * fh;
            // The caller's clip is restored before each cell and again at the end, so cell
            // clipping never accumulates.
            g.setClip(clipX, clipY, clipW, clipH);
            g.clipRect(cx, cy, cw, fh);
            if (i == this.selected) {
                g.setColor(0x29549D);
                g.fillRect(cx, cy, cw, fh);
            }
            g.setColor(this.textColor);
            int tx = cx + 2;
            if (this.showToggle) {
                // The 8-pixel toggle box is centred vertically and pushes the label 11 pixels to
                // the right.
                int by = cy + (fh - 8) / 2;
                g.drawRect(tx, by, 7, 7);
                if (this.items[i].checked)
                    g.fillRect(tx + 2, by + 2, 4, 4);
                tx += 11;
            }
            String s = this.items[i].label;
            if (this.items[i].count > 1)
                s = s + "x" + this.items[i].count;
            g.drawString(s, tx, cy, 20);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
