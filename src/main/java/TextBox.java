/*
 * Shows a list of strings one page at a time. Each page is wrapped to the box width and revealed
 * one character every fourth frame, like a typewriter. After setTexts, nothing is drawn until
 * nextText moves currentIndex from -1 to the first page. setSize must come before wrapping,
 * because the width feeds the wrap. When the revealed line passes the box height, draw scrolls the
 * text up by whole lines. typing stops and finished is set once the last character of the last
 * line is reached.
 */
import javax.microedition.lcdui.Graphics;

public final class TextBox {
    private String[] lines;
    public byte currentIndex = -1;
    private short textX;
    private short textY;
    private short width;
    private short height;
    private String[] wrappedLines;
    private byte curLine;
    private byte curChar;
    private byte lastLine;
    private short scrollOffset;
    private int textColor = 16777215;
    public boolean visible = true;
    private boolean typing;
    boolean finished;

    public final boolean isAllShown() {
        try {
            // True only on the last page with the last character of the last line revealed. Any
            // exception, such as lines still being null, counts as all shown.
            return this.currentIndex != this.lines.length - 1 || this.curLine != this.lastLine || this.curChar != this.wrappedLines[this.lastLine].length() - 1 ? false : true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Returns false and leaves the page unchanged when already on the last text.
     */
    public final boolean nextText() {
        if(this.currentIndex < this.lines.length - 1) {
            ++this.currentIndex;
            this.wrapCurrentText();
            return true;
        } else {
            return false;
        }
    }

    public final void setTextPosition(int x, int y) {
        this.textX = (short)x;
        this.textY = (short)y;
    }

    public final void setSize(int w, int h) {
        this.width = (short)w;
        this.height = (short)h;
    }

    public final void setTexts(String[] texts) {
        this.lines = texts;
        this.currentIndex = -1;
        this.wrappedLines = null;
        this.curLine = 0;
        this.curChar = 0;
    }

    public final void wrapCurrentText() {
        if(this.currentIndex < 0) {
            return;
        }

        // The text is split on CRLF and wrapped to width; lastLine holds the index of the final
        // wrapped line.
        wrappedLines = Tools.splitAndWrap(lines[currentIndex], "\r\n", width);
        lastLine = (byte)(wrappedLines.length - 1);

        this.curLine = 0;
        this.curChar = 0;
        this.typing = true;
        this.finished = false;
    }

    public final void draw(Graphics graphics) {
        if(this.visible && this.currentIndex >= 0 && this.lines != null && this.currentIndex < this.lines.length) {
            graphics.setColor(this.textColor);
            graphics.setClip(this.textX, this.textY, this.width, this.height);
            // curChar is the index of the last visible character, so each new line shows its first
            // character at once. At the end of a line, the reveal jumps to the next line.
            if(GameCanvas.instance.frameCounter % 4 == 0 && this.typing) {
                if(this.curChar < this.wrappedLines[this.curLine].length() - 1) {
                    ++this.curChar;
                } else if(this.curLine < this.lastLine) {
                    ++this.curLine;
                    this.curChar = 0;
                }

                if(this.curLine >= this.lastLine && this.curChar >= this.wrappedLines[this.wrappedLines.length - 1].length() - 1) {
                    this.typing = false;
                    this.finished = true;
                }
            }

            // The scroll is the overflow rounded up to whole lines. With fontHeight 12, height 40
            // and curLine 3, the overflow is 48 - 40 = 8, which becomes one line, so the offset is
            // -12.
            if((this.curLine + 1) * Tools.fontHeight > this.height) {
                this.scrollOffset =(short)(-(Tools.fontHeight * (((this.curLine + 1) * Tools.fontHeight - this.height) / Tools.fontHeight + (((this.curLine + 1) * Tools.fontHeight - this.height) % Tools.fontHeight == 0 ? 0 : 1))));
            } else {
                this.scrollOffset = 0;
            }

            graphics.translate(0, this.scrollOffset);

            // Lines before curLine are drawn in full, curLine is drawn up to curChar, and later
            // lines are hidden. Anchor 20 is TOP|LEFT.
            for(int i = 0; i <= this.lastLine; ++i) {
                if(this.wrappedLines != null && i < this.wrappedLines.length) {
                    if(i < this.curLine) {
                        graphics.drawString(this.wrappedLines[i], this.textX, this.textY + i * Tools.fontHeight, 20);
                    } else if(i == this.curLine) {
                        graphics.drawString(this.wrappedLines[i].substring(0, this.curChar + 1), this.textX, this.textY + i * Tools.fontHeight, 20);
                    }
                }
            }

            // Undoing the translation and restoring a full-canvas clip keeps later drawing
            // unaffected by this box.
            graphics.translate(0, -this.scrollOffset);
            graphics.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
        }
    }
}
