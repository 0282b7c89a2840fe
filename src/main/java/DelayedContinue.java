/**
 * Waits 200 ms, loads the save slot given by actionId, waits another 200 ms, then continues the
 * game; an interrupted sleep is only printed.
 */
final class DelayedContinue implements Runnable {
    byte actionId;
    DelayedContinue(StartScreen parent) {
    }

    public final void run() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        Game.loadSlot(this.actionId);

        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        Main.self.continueGame();
    }
}
