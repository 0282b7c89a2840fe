/** Helpers for driving the in-game menu (GameMenu, sub-state 4 of GameCanvas2). */
public abstract class MenuTestCase extends MidletTestCase {
    static GameCanvas2 game() {
        return GameCanvas.instance.game;
    }

    static GameMenu menu() {
        // The GameMenu is held in GameCanvas2's loadingBar field.
        return game().loadingBar;
    }

    static int num(Object o, String field) {
        return ((Number) get(o, field)).intValue();
    }

    /** The left soft key in play opens the menu on its tab row. */
    static void openMenu() {
        press(SOFT_LEFT);
        waitFor("the menu", 5000, () -> game().subState == 4 && menu() != null);
    }

    /** From the tab row: moves to tab 0..4 (状态 灵魂 装备 道具 系统) and enters it. */
    static void openTab(int tab) {
        // At most five RIGHTs, one per tab, so a cursor that never reaches the tab cannot spin
        // forever. FIRE then enters whichever tab is under it.
        for (int i = 0; i < 5 && num(menu(), "cursor") != tab; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** On the system list: moves to the entry with this label and selects it. */
    static void chooseSystemItem(String label) {
        String[] items = (String[]) get(menu(), "menuItems");
        // Bounded by the entry count. If the label is absent, FIRE still selects the current
        // entry.
        for (int i = 0; i < items.length && !label.equals(items[num(menu(), "menuCursor")]); i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    static void waitAlert(final String text) {
        waitFor("the alert " + text, 5000, () -> text.equals(alert()));
    }

    /** Places the hero (test setup) and lets a frame pass. */
    static void place(int x, int y) {
        Game.player.setPosition(x, y);
        sleep(200);
    }

    /** Fire until the script dialog (page mode) is closed. */
    static void closeDialog() {
        // Mode 0 is page mode. Capped at 12 presses so a dialog that never closes cannot loop
        // forever.
        for (int i = 0; i < 12 && game().subState == 1 && ((DialogBox) get(game(), "choiceDialog")).mode == 0; i++) {
            press(FIRE);
            sleep(100);
        }
    }
}
