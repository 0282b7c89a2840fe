/*
 * A menu screen built from a text file. load reads menu rows plus per-row note, buy-info and
 * buy-OK texts, and filterItems shows the rows whose column 1 matches groupId. handleKey drives a
 * state machine kept in mode: 0 is the list, 1 and 2 ask yes or no before a purchase, 3 and 4 wait
 * for any key, and 5 and 6 form a second yes/no prompt. A confirmed yes starts a SmsSendTask on a
 * new thread. paint draws the current mode and, while sending is set, covers it with a waiting
 * message.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpecialServiceScreen
{
    /**
     * 0 is the list, 1 the buy prompt, 2 the buy prompt showing Config.password, 3 the buyOK text,
     * 4 a fixed message, 5 a fixed prompt, and 6 that prompt showing Config.password.
     */
    public byte mode;
    /**
     * Rows of the menu: section. Column 0 is the row's id, column 1 the group it belongs to (0 for
     * the starting list), column 2 its label, column 3 an item type, and column 4 a slot number 1
     * to 4 used when the type is 2.
     */
    private String[][] menuItems;
    /**
     * notes, buyInfo and buyOkTexts are indexed by menuItems row through selectedRow, so each
     * section must list entries in menu-row order.
     */
    private String[] notes;
    private String[] buyInfo;
    private String[] buyOkTexts;
    /**
     * Rows of menuItems in the current group. It keeps its previous contents when a group has no
     * rows.
     */
    String[][] visibleItems;
    /**
     * Index into visibleItems. handleKey keeps it between 0 and visibleItems.length - 1.
     */
    short selectedIndex;
    /**
     * Group shown in the list. It starts at 0.
     */
    private short groupId;
    /**
     * Index in menuItems of the selected entry, found in paint by matching ids. It stays unchanged
     * if no row matches.
     */
    private int selectedRow;
    private short marginX;
    private short marginY;
    private short panelWidth;
    private short panelHeight;
    /**
     * Colors are 0xRRGGBB ints, as Graphics.setColor takes them.
     */
    private int scrollBarColor = 144704;
    private int scrollLineColor = 9167060;
    /**
     * Line spacing for the list and wrapped text: font height plus 2 pixels.
     */
    private int rowHeight;
    private String[] yesNoLabels;
    /**
     * Highlighted index in yesNoLabels. Bounds checks in handleKey keep it at 0 or 1.
     */
    private byte cursor;
    /**
     * Vertical shift of the list in pixels. paint changes it only in whole rowHeight steps.
     */
    private short scrollOffset;
    /**
     * Marquee state for a long note. textScrollX is the shift left in pixels, and textScrollTimer
     * counts paint calls during pauses. The first pause lasts 10 calls because of the constructor,
     * and later pauses last 20.
     */
    private short textScrollX;
    private short textScrollTimer;
    /**
     * While true, handleKey ignores keys and paint covers the screen with a waiting message.
     */
    boolean sending;

    public SpecialServiceScreen() {
        rowHeight = Tools.fontHeight + 2;
        textScrollTimer = 10;
    }

    /**
     * Reads the file once and parses each labeled section up to its "end" marker. The panel is the
     * screen inset by 15 px left and right and 30 px top and bottom; for example, a 240x320 screen
     * gives 210x260.
     */
    public final void load(final String path) {
        final String textFile = Tools.readTextFile(path);
        this.menuItems = Tools.readStringMatrix(textFile, "menu:", "end", "=");
        this.notes = Tools.readSection(textFile, "note:", "end", "=");
        this.buyInfo = Tools.readSection(textFile, "buyInfo:", "end", "=");
        this.buyOkTexts = Tools.readSection(textFile, "buyOK:", "end", "=");
        Tools.readShortArray(textFile, "buyCount:", "end", "=");
        this.filterItems();
        this.marginX = 15;
        this.marginY = 30;
        this.panelWidth = (short)(GameCanvas.instance.getWidth() - (this.marginX << 1));
        this.panelHeight = (short)(GameCanvas.instance.getHeight() - (this.marginY << 1));
        // Two labels, so cursor ranges over 0 and 1.
        this.yesNoLabels = new String[] { "\u662f", "\u5426" };
    }

    /**
     * Rebuilds visibleItems from the rows whose column 1 equals groupId and resets the selection
     * to the first entry. When GameCanvas2.checkSeal18 returns true, both are left untouched.
     */
    private void filterItems() {
        if (GameCanvas2.checkSeal18()) {
            return;
        }
        final Vector vector = new Vector(1, 1);
        for (int i = 0; this.menuItems != null && i < this.menuItems.length; ++i) {
            if (Short.parseShort(this.menuItems[i][1]) == this.groupId) {
                vector.addElement(this.menuItems[i]);
            }
        }
        // With no matching rows, visibleItems is left as it was, so an empty group never empties
        // the list.
        if (vector.size() > 0) {
            vector.copyInto(this.visibleItems = new String[vector.size()][]);
        }
        this.selectedIndex = 0;
    }

    /**
     * Keys 8 and KEY_CODE_F confirm and KEY_CODE_G backs out. Keys 1 and 6 move the list
     * selection, and 2 and 5 move the yes/no cursor. Every accepted key first clears the marquee,
     * so the next note starts unshifted and pauses before scrolling.
     */
    protected final void handleKey(final int key) {
        if (GameCanvas2.checkSeal1()) {
            return;
        }
        if (this.sending) {
            return;
        }
        this.textScrollX = 0;
        this.textScrollTimer = 0;
        if (this.mode == 0) {
            if (key == 8 || key == KeyMapper.KEY_CODE_F) {
                // If any row lists the selected id in column 1, the selected entry is a group and
                // its rows become the list. For example, selecting id 3 opens the rows whose
                // column 1 is 3.
                final short targetId = Short.parseShort(this.visibleItems[this.selectedIndex][0]);
                final short groupToFind = targetId;
                final SpecialServiceScreen specialServiceScreen = this;
                int found = 0;
                Label_0286: {
                    for (int i = 0; specialServiceScreen.menuItems != null && i < specialServiceScreen.menuItems.length; ++i) {
                        if (Short.parseShort(specialServiceScreen.menuItems[i][1]) == groupToFind) {
                            found = 1;
                            break Label_0286;
                        }
                    }
                    found = 0;
                }
                // the selected entry opens a sub-menu
                if (found != 0) {
                    this.groupId = targetId;
                    this.filterItems();
                    return;
                }
                // Type 2 entries need an item in the matching slot: slot numbers 1 to 4 check
                // equipmentSlots[0] to [3]. An empty slot shows an alert and stays in mode 0,
                // while anything else opens the buy prompt with the cursor on the first label.
                final byte itemType;
                if ((itemType = Byte.parseByte(this.visibleItems[this.selectedIndex][3])) == 2) {
                    final byte equipSlot = Byte.parseByte(this.visibleItems[this.selectedIndex][4]);
                    GameCanvas canvas = null;
                    String message = null;
                    if (equipSlot == 1 && Game.equipmentSlots[0] == null) {
                        canvas = GameCanvas.instance;
                        message = "\u4f60\u6ca1\u6709\u88c5\u5907\u4e3b\u6b66\u5668";
                        canvas.showAlert(message, false);
                    }
                    else if (equipSlot == 2 && Game.equipmentSlots[1] == null) {
                        canvas = GameCanvas.instance;
                        message = "\u4f60\u6ca1\u6709\u88c5\u5907\u526f\u6b66\u5668";
                        canvas.showAlert(message, false);
                    }
                    else if (equipSlot == 3 && Game.equipmentSlots[2] == null) {
                        canvas = GameCanvas.instance;
                        message = "\u4f60\u6ca1\u6709\u88c5\u5907\u9632\u5177";
                        canvas.showAlert(message, false);
                    }
                    else if (equipSlot == 4 && Game.equipmentSlots[3] == null) {
                        canvas = GameCanvas.instance;
                        message = "\u4f60\u6ca1\u6709\u88c5\u5907\u9996\u9970";
                        canvas.showAlert(message, false);
                    }
                    else {
                        this.mode = 1;
                        this.cursor = 0;
                    }
                }
                else {
                    this.mode = 1;
                    this.cursor = 0;
                }
            }
            else if (key == KeyMapper.KEY_CODE_G) {
                // In a nested list, backing out moves to the parent's group. For entries with
                // column 1 equal to 5, the row with id 5 supplies the new groupId, for example 0
                // for the starting list. At the top level the screen is left by setting the game's
                // subState, to 4 with dialogPanel cleared when a loadingBar exists.
                final short parentId;
                if ((parentId = Short.parseShort(this.visibleItems[this.selectedIndex][1])) > 0) {
                    for (int j = 0; this.menuItems != null && j < this.menuItems.length; ++j) {
                        if (Short.parseShort(this.menuItems[j][0]) == parentId) {
                            this.groupId = Short.parseShort(this.menuItems[j][1]);
                            this.filterItems();
                        }
                    }
                }
                else if (GameCanvas.instance.game.loadingBar == null) {
                    GameCanvas.instance.game.subState = 0;
                }
                else {
                    GameCanvas.instance.game.subState = 4;
                    GameCanvas.instance.game.dialogPanel = null;
                }
            }
            else if (key == 1) {
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
            }
            else if (key == 6 && this.selectedIndex < this.visibleItems.length - 1) {
                ++this.selectedIndex;
            }
        }
        else if (this.mode == 1) {
            if (key == KeyMapper.KEY_CODE_G) {
                this.mode = 0;
            }
            else if (key == 2) {
                if (this.cursor > 0) {
                    --this.cursor;
                }
            }
            else if (key == 5) {
                if (this.cursor < this.yesNoLabels.length - 1) {
                    ++this.cursor;
                }
            }
            else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
                // Yes goes to mode 2 first when Config.password is not empty, so that text is
                // shown before sending. Otherwise the send starts at once on its own thread, and
                // the key handler returns without waiting.
                if (this.cursor == 0) {
                    if (!Config.password.equals("")) {
                        this.mode = 2;
                    }
                    else {
                        new Thread(new SmsSendTask(this)).start();
                    }
                }
                else if (this.cursor == 1) {
                    this.mode = 0;
                }
            }
        }
        else if (this.mode == 2) {
            // Going back from mode 2 keeps the cursor where it was.
            if (key == KeyMapper.KEY_CODE_G) {
                this.mode = 1;
            }
            else if (key == 2) {
                if (this.cursor > 0) {
                    --this.cursor;
                }
            }
            else if (key == 5) {
                if (this.cursor < this.yesNoLabels.length - 1) {
                    ++this.cursor;
                }
            }
            else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
                if (this.cursor == 0) {
                    new Thread(new SmsSendTask(this)).start();
                }
                else if (this.cursor == 1) {
                    this.mode = 0;
                }
            }
        }
        else if (this.mode == 3) {
            this.mode = 0;
        }
        else if (this.mode == 4) {
            this.mode = 0;
        }
        else if (this.mode == 5) {
            if (key == 8 || key == KeyMapper.KEY_CODE_F) {
                if (this.cursor == 0) {
                    if (!Config.password.equals("")) {
                        this.mode = 6;
                    }
                    else {
                        new Thread(new SmsSendTask(this)).start();
                    }
                }
                else if (this.cursor == 1) {
                    GameCanvas.instance.game.subState = 0;
                    GameCanvas.instance.game.dialogPanel = null;
                }
            }
            else if (key == 2) {
                if (this.cursor > 0) {
                    --this.cursor;
                }
            }
            else if (key == 5) {
                if (this.cursor < this.yesNoLabels.length - 1) {
                    ++this.cursor;
                }
            }
        }
        else if (this.mode == 6) {
            // In mode 6 the second label returns to mode 5 instead of leaving.
            if (key == 2) {
                if (this.cursor > 0) {
                    --this.cursor;
                }
            }
            else if (key == 5) {
                if (this.cursor < this.yesNoLabels.length - 1) {
                    ++this.cursor;
                }
            }
            else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
                if (this.cursor == 0) {
                    new Thread(new SmsSendTask(this)).start();
                }
                else if (this.cursor == 1) {
                    this.mode = 5;
                }
            }
        }
    }

    /**
     * The caller's clip is saved first because the list narrows it to the panel, while the footer
     * is drawn across the full screen. Anchor 17 is TOP|HCENTER, 20 is TOP|LEFT, 33 is
     * BOTTOM|HCENTER, and 36 is BOTTOM|LEFT.
     */
    public final void paint(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        drawBackground(graphics);
        if (this.mode == 0) {
            graphics.setColor(12508403);
            graphics.drawString("\u7279\u6b8a\u670d\u52a1", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setClip(this.marginX, this.marginY, this.panelWidth, this.panelHeight);
            if (this.selectedIndex >= 0) {
                // Rows sit rowHeight apart starting at marginY. rowBottom adds only the font
                // height, so the 2 px gap below the row is not required to fit.
                final short rowTop = (short)(this.marginY + this.selectedIndex * this.rowHeight + this.scrollOffset);
                final short rowBottom = (short)(this.selectedIndex * this.rowHeight + Tools.fontHeight + this.scrollOffset + this.marginY);
                final short panelBottom = (short)(this.panelHeight + this.marginY);
                // scroll by whole rows so the selected row stays inside the panel
                if (rowTop < this.marginY) {
                    this.scrollOffset += (short)(((this.marginY - rowTop) / this.rowHeight + (((this.marginY - rowTop) % this.rowHeight > 0) ? 1 : 0)) * this.rowHeight);
                }
                else if (rowBottom > panelBottom) {
                    this.scrollOffset -= (short)(((rowBottom - panelBottom) / this.rowHeight + (((rowBottom - panelBottom) % this.rowHeight > 0) ? 1 : 0)) * this.rowHeight);
                }
            }
            // Graphics.translate adds to the current origin, so the opposite translate after the
            // loop has to undo it before the scrollbar is drawn in screen coordinates.
            graphics.translate(0, this.scrollOffset);
            if (this.visibleItems != null) {
                for (int i = 0; i < this.visibleItems.length; ++i) {
                    if (this.selectedIndex == i) {
                        Tools.drawOutlinedString(graphics, this.visibleItems[i][2], this.marginX + 2, this.marginY + this.rowHeight * i, 16742400, 16777215, 20);
                    }
                    else {
                        graphics.setColor(16777215);
                        graphics.drawString(this.visibleItems[i][2], this.marginX + 2, this.marginY + this.rowHeight * i, 20);
                    }
                }
            }
            graphics.translate(0, -this.scrollOffset);
            // The scrollbar appears only when the rows together are taller than the panel.
            if (this.visibleItems.length * this.rowHeight > this.panelHeight) {
                graphics.setColor(this.scrollBarColor);
                // A 5 px track on the panel's right edge, with small marks near its top and
                // bottom.
                graphics.fillRect(this.marginX + this.panelWidth - 5, this.marginY + 1, 5, this.panelHeight - 1);
                graphics.setColor(this.scrollLineColor);
                graphics.drawLine(this.marginX + this.panelWidth - 4, this.marginY + 3, this.marginX + this.panelWidth - 2, this.marginY + 3);
                graphics.drawLine(this.marginX + this.panelWidth - 3, this.marginY + 2, this.marginX + this.panelWidth - 3, this.marginY + 2);
                graphics.drawLine(this.marginX + this.panelWidth - 4, this.marginY + this.panelHeight - 3, this.marginX + this.panelWidth - 2, this.marginY + this.panelHeight - 3);
                graphics.drawLine(this.marginX + this.panelWidth - 3, this.marginY + this.panelHeight - 2, this.marginX + this.panelWidth - 3, this.marginY + this.panelHeight - 2);
                if (this.visibleItems != null) {
                    // The thumb runs in a track panelHeight - 9 long, and rowCount equals
                    // visibleItems.length. For example, panelHeight 260 gives a 251 px track. With
                    // 30 rows of 14 px the thumb is 260*251/420 = 155, and scrollOffset -42 gives
                    // a thumb offset of 251*42/14/30 = 25.
                    final short trackLength = (short)(this.marginY + this.panelHeight - 3 - (this.marginY + 3) - 3);
                    final int rowCount = (this.visibleItems.length - 1) / 1 + 1;
                    short thumbLength;
                    if ((thumbLength = (short)(this.panelHeight * trackLength / (rowCount * this.rowHeight))) > trackLength) {
                        thumbLength = trackLength;
                    }
                    final short thumbOffset = (short)(trackLength * Math.abs(this.scrollOffset) / this.rowHeight / rowCount);
                    graphics.fillRect(this.marginX + this.panelWidth - 4, this.marginY + 5 + thumbOffset, 3, thumbLength);
                }
            }
            // The clip is restored so the footer below the panel is not cut off.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            // Maps the selection to its menuItems row by id, because notes and the buy texts
            // follow menu order rather than the filtered order.
            for (int j = 0; this.menuItems != null && j < this.menuItems.length; ++j) {
                if (Short.parseShort(this.menuItems[j][0]) == Short.parseShort(this.visibleItems[this.selectedIndex][0])) {
                    this.selectedRow = j;
                    break;
                }
            }
            graphics.setColor(2504026);
            // A footer bar one font height tall at the bottom of the screen holds the selected
            // row's note, drawn with its bottom on the screen edge.
            final int barY = GameCanvas.instance.getHeight() - Tools.fontHeight;
            final int barWidth;
            final int barHeight;
            graphics.fillRect(0, barY, barWidth = GameCanvas.instance.getWidth(), barHeight = Tools.fontHeight);
            // An empty note draws nothing and leaves the marquee as it is.
            if (!this.notes[this.selectedRow].equals("")) {
                final String note = this.notes[this.selectedRow];
                final int noteY = GameCanvas.instance.getHeight();
                graphics.setColor(16777215);
                graphics.drawString(note, 4 + this.textScrollX, noteY, 36);
                // long notes scroll left after a pause, then jump back
                if (4 + this.textScrollX + Tools.font.stringWidth(note) > GameCanvas.instance.getWidth()) {
                    // While the note overflows, wait until the timer reaches 20. Then move one
                    // pixel left per paint until the note's right end fits, and reset the timer.
                    if (this.textScrollTimer < 20) {
                        ++this.textScrollTimer;
                    }
                    else {
                        --this.textScrollX;
                        if (4 + this.textScrollX + Tools.font.stringWidth(note) <= GameCanvas.instance.getWidth()) {
                            this.textScrollTimer = 0;
                        }
                    }
                }
                else if (this.textScrollTimer < 20) {
                    ++this.textScrollTimer;
                }
                else if (this.textScrollX < 0) {
                    this.textScrollTimer = this.textScrollX = 0;
                }
            }
        }
        else if (this.mode == 1) {
            graphics.setColor(12508403);
            graphics.drawString("\u8d2d\u4e70\u786e\u8ba4", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            // The text is wrapped to the screen width less 20 px and drawn one line per rowHeight
            // from y 25.
            final String[] wrapText = Tools.wrapText(this.buyInfo[this.selectedRow], GameCanvas.instance.getWidth() - 20);
            for (int i = 0; wrapText != null && i < wrapText.length; ++i) {
                graphics.drawString(wrapText[i], 10, 25 + this.rowHeight * i, 20);
            }
            for (int i = 0; this.yesNoLabels != null && i < this.yesNoLabels.length; ++i) {
                if (this.cursor == i) {
                    // Labels start at the screen width minus the width of one fixed measuring
                    // string, and each further label shifts right by the width of a second
                    // measuring string. The cursor's label is outlined and the other is plain.
                    Tools.drawOutlinedString(graphics, this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 16742400, 16777215, 36);
                }
                else {
                    graphics.setColor(16777215);
                    graphics.drawString(this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 36);
                }
            }
        }
        else if (this.mode == 2) {
            graphics.setColor(12508403);
            graphics.drawString("\u8d2d\u4e70\u786e\u8ba4", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            // Mode 2 shows the Config.password text where mode 1 shows buyInfo.
            final String[] wrapText2 = Tools.wrapText(Config.password, GameCanvas.instance.getWidth() - 20);
            for (int i = 0; wrapText2 != null && i < wrapText2.length; ++i) {
                graphics.drawString(wrapText2[i], 10, 25 + this.rowHeight * i, 20);
            }
            for (int i = 0; this.yesNoLabels != null && i < this.yesNoLabels.length; ++i) {
                if (this.cursor == i) {
                    Tools.drawOutlinedString(graphics, this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 16742400, 16777215, 36);
                }
                else {
                    graphics.setColor(16777215);
                    graphics.drawString(this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 36);
                }
            }
        }
        else if (this.mode == 3) {
            graphics.setColor(12508403);
            graphics.drawString("\u8d2d\u4e70\u6210\u529f", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            // Mode 3 shows the buyOK text of the selected menu row, with a fixed line at the
            // bottom.
            final String[] wrapText3 = Tools.wrapText(this.buyOkTexts[this.selectedRow], GameCanvas.instance.getWidth() - 20);
            for (int i = 0; wrapText3 != null && i < wrapText3.length; ++i) {
                graphics.drawString(wrapText3[i], 10, 25 + this.rowHeight * i, 20);
            }
            graphics.setColor(16776960);
            graphics.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() - 1, 33);
        }
        else if (this.mode == 4) {
            graphics.setColor(12508403);
            graphics.drawString("\u8d2d\u4e70\u5931\u8d25", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            // Mode 4 shows a fixed message that does not depend on the selection.
            final String[] wrapText4 = Tools.wrapText("\u8d2d\u4e70\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u77ed\u4fe1\u53d1\u9001\u6743\u9650\u662f\u5426\u88ab\u7981\u7528\u4e86\u3002", GameCanvas.instance.getWidth() - 20);
            for (int i = 0; wrapText4 != null && i < wrapText4.length; ++i) {
                graphics.drawString(wrapText4[i], 10, 25 + this.rowHeight * i, 20);
            }
            graphics.setColor(16776960);
            graphics.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() - 1, 33);
        }
        else if (this.mode == 5) {
            // Modes 5 and 6 use fixed or Config.password text and do not depend on the list
            // selection.
            graphics.setColor(12508403);
            graphics.drawString("\u6b7b\u4ea1\u590d\u6d3b", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            final String[] wrapText5 = Tools.wrapText("\u53d1\u9001\u77ed\u4fe1\u7acb\u5373\u590d\u6d3b\u5417\uff1f\u5e76\u53ef\u83b7\u5f97\u52a0\u8840\u836f\u54c1\u3002", GameCanvas.instance.getWidth() - 20);
            for (int i = 0; wrapText5 != null && i < wrapText5.length; ++i) {
                graphics.drawString(wrapText5[i], 10, 25 + this.rowHeight * i, 20);
            }
            for (int i = 0; this.yesNoLabels != null && i < this.yesNoLabels.length; ++i) {
                if (this.cursor == i) {
                    Tools.drawOutlinedString(graphics, this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 16742400, 16777215, 36);
                }
                else {
                    graphics.setColor(16777215);
                    graphics.drawString(this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 36);
                }
            }
        }
        else if (this.mode == 6) {
            graphics.setColor(12508403);
            graphics.drawString("\u6b7b\u4ea1\u590d\u6d3b", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            final String[] wrapText6 = Tools.wrapText(Config.password, GameCanvas.instance.getWidth() - 20);
            for (int i = 0; wrapText6 != null && i < wrapText6.length; ++i) {
                graphics.drawString(wrapText6[i], 10, 25 + this.rowHeight * i, 20);
            }
            for (int i = 0; this.yesNoLabels != null && i < this.yesNoLabels.length; ++i) {
                if (this.cursor == i) {
                    Tools.drawOutlinedString(graphics, this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 16742400, 16777215, 36);
                }
                else {
                    graphics.setColor(16777215);
                    graphics.drawString(this.yesNoLabels[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 36);
                }
            }
        }
        // The waiting overlay is drawn last and repaints the background, hiding whatever the
        // current mode drew.
        if (this.sending) {
            drawBackground(graphics);
            graphics.setColor(12508403);
            graphics.drawString("\u786e\u8ba4\u8d2d\u4e70", GameCanvas.instance.getWidth() / 2, 1, 17);
            graphics.setColor(16777215);
            graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u7b49", GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2, 33);
        }
    }

    /**
     * Shared backdrop: a full-screen fill, a header band one font height tall, and three lines
     * under it, one in one color and two in another.
     */
    private static void drawBackground(final Graphics graphics) {
        graphics.setColor(923716);
        graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
        graphics.setColor(1055021);
        graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), Tools.font.getHeight());
        graphics.setColor(14074562);
        graphics.drawLine(0, Tools.font.getHeight(), GameCanvas.instance.getWidth(), Tools.font.getHeight());
        graphics.setColor(6194324);
        graphics.drawLine(0, Tools.font.getHeight() + 1, GameCanvas.instance.getWidth(), Tools.font.getHeight() + 1);
        graphics.drawLine(0, Tools.font.getHeight() + 2, GameCanvas.instance.getWidth(), Tools.font.getHeight() + 2);
    }
}
