/*
 * Shows script dialogue at the bottom of the screen, either as paged text typed out one character
 * every TYPE_FRAMES frames or as a scrolling selection list. showPage wraps the current page and
 * stamps the start frame; isFinished and paint both measure progress from that frame against
 * GameCanvas.frameCounter, so showPage must run before the first paint of each page. hide closes
 * the box and tells the game script to move on to its next step.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 脚本对话框：mode 0 分页文字（逐字显示），MODE_LIST 选择列表。画在屏幕底部。
 */
public final class DialogBox {
    public static final byte MODE_LIST = 1;
    /** 每隔几帧多显示一个字 */
    private static final int TYPE_FRAMES = 2;

    byte mode;
    boolean visible;
    String[] pages;
    int pageIndex;
    String[] listItems;
    int selectedIndex;

    private String[] lines;
    private int textLength;
    private int startFrame;
    private boolean finished;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int rowHeight;

    public DialogBox() {
        resetLayout();
    }

    /**
     * Reads the canvas size and font height at call time, so the layout only follows changes to
     * them when this runs again.
     */
    public final void resetLayout() {
        rowHeight = Tools.fontHeight + 2;
        boxX = 2;
        boxWidth = GameCanvas.instance.getWidth() - 4;
        boxHeight = rowHeight * 3 + 6;
        boxY = GameCanvas.instance.getHeight() - boxHeight - 2;
    }

    public final void showPage() {
        // The wrap width leaves 5 pixels on each side, matching the x offset used in paint.
        lines = Tools.wrapText(pages[pageIndex], boxWidth - 10);
        textLength = 0;
        for (int i = 0; lines != null && i < lines.length; i++) {
            textLength += lines[i].length();
        }
        startFrame = GameCanvas.instance.frameCounter;
        finished = false;
    }

    public final boolean isFinished() {
        // With TYPE_FRAMES 2, a 30-character page reports finished after 60 frames; once set,
        // finished stays true until the next showPage.
        if (!finished && (GameCanvas.instance.frameCounter - startFrame) / TYPE_FRAMES >= textLength) {
            finished = true;
        }
        return finished;
    }

    public final void advanceText() {
        finished = true;
    }

    public final void nextPage() {
        pageIndex++;
        showPage();
    }

    //关闭后脚本进入下一步
    public final void hide() {
        visible = false;
        GameCanvas.instance.game.advanceStep(0);
    }

    public final void selectPrevious(boolean wrap) {
        if (selectedIndex > 0) {
            selectedIndex--;
        } else if (wrap) {
            selectedIndex = listItems.length - 1;
        }
    }

    public final void selectNext(boolean wrap) {
        if (selectedIndex < listItems.length - 1) {
            selectedIndex++;
        } else if (wrap) {
            selectedIndex = 0;
        }
    }

    public final void paint(Graphics g) {
        int rows = 3;
        if (mode == MODE_LIST) {
            // A list shows all its items, but never more rows than fit in the screen height minus
            // 10.
            rows = Math.min(listItems.length, (GameCanvas.instance.getHeight() - 10) / rowHeight);
        }
        int h = mode == MODE_LIST ? rowHeight * rows + 6 : boxHeight;
        // The box grows upward, so its bottom edge stays where the text box ends.
        int y = boxY + boxHeight - h;
        g.setColor(923716);
        g.fillRect(boxX, y, boxWidth, h);
        g.setColor(14074562);
        g.drawRect(boxX, y, boxWidth - 1, h - 1);
        y += 3;
        if (mode == MODE_LIST) {
            // Scrolls so the selected item sits on the bottom row once it moves past the first
            // screenful.
            int first = selectedIndex - rows + 1;
            if (first < 0) {
                first = 0;
            }
            for (int i = first; i < listItems.length && i < first + rows; i++) {
                if (i == selectedIndex) {
                    Tools.drawOutlinedString(g, listItems[i], boxX + 5, y + (i - first) * rowHeight, 16742400, 16777215, 20);
                } else {
                    g.setColor(16777215);
                    g.drawString(listItems[i], boxX + 5, y + (i - first) * rowHeight, 20);
                }
            }
            return;
        }
        // 逐字显示；超过三行时只画最后三行
        int shown = isFinished() ? textLength : (GameCanvas.instance.frameCounter - startFrame) / TYPE_FRAMES;
        int last = 0;
        int count = 0;
        while (last < lines.length - 1 && count + lines[last].length() < shown) {
            count += lines[last].length();
            last++;
        }
        int first = last - 2;
        if (first < 0) {
            first = 0;
        }
        g.setColor(16777215);
        for (int i = first; i <= last; i++) {
            String s = lines[i];
            if (i == last && shown - count < s.length()) {
                s = s.substring(0, shown - count);
            }
            g.drawString(s, boxX + 5, y + (i - first) * rowHeight, 20);
        }
    }
}
