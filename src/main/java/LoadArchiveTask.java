/**
 * Runnable that raises Game.difficulty, clears the scene and places the player at the configured
 * default position. It copies player stats 4 and 6 into 3 and 5, applies the slot, resets flags
 * and reinitialises the scene. It then shows an alert for one second and returns to the cover
 * screen.
 */
final class LoadArchiveTask implements Runnable {
    /**
     * Read by run; it stays 0 unless assigned before the task runs.
     */
    byte slot;

    LoadArchiveTask(StoryScene scene) {
    }

    public final void run() {
        Game.difficulty++;
        Game.clearScene();
        String config = Tools.readTextFile(Game.sceneTexts[0]);
        String playerInfo = Tools.extractBetween(config, "player:", "end");
        short[] xArr = Tools.getConfigShortArray(playerInfo, "x");
        short[] yArr = Tools.getConfigShortArray(playerInfo, "y");
        byte defaultPos = Tools.getConfigByte(playerInfo, "defaultPos");
        byte[] dirArr = Tools.getConfigByteArray(playerInfo, "dir");
        // defaultPos is 1-based and must fall within the x, y and dir arrays, or an
        // ArrayIndexOutOfBoundsException ends the task.
        Game.player.setPosition(xArr[defaultPos - 1], yArr[defaultPos - 1]);
        Game.player.setState(dirArr[defaultPos - 1]);
        Game.shopUnlocked = true;
        Game.player.stats[3] = Game.player.stats[4];
        Game.player.stats[5] = Game.player.stats[6];
        Game.applySlot(this.slot);
        Game.resetFlags();
        Game.initScene();
        ResourceCache.clear();
        GameCanvas.instance.showAlert("存档完成", false);
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Main.self.showCover();
    }
}
