/**
 * Runnable that writes the menu's chosen save slot, shows a completion alert, then clears the
 * menu's saving flag.
 */
final class BackgroundSaver implements Runnable {
    private GameMenu menu;

    BackgroundSaver(GameMenu menu) {
        this.menu = menu;
    }

    public final void run() {
        Game.applySlot(this.menu.saveCursor);
        GameCanvas.instance.showAlert("存档完成", false);
        this.menu.saving = false;
    }
}
