// 载入提示画面的后台线程：载入场景，完成后进入游戏模式 2
public final class TipScreen implements Runnable {
    private GameCanvas2 game;

    public TipScreen(GameCanvas2 game) {
        this.game = game;
        // Starts run on its own thread; game is assigned first because run reads it.
        new Thread(this).start();
    }

    public final void run() {
        GameCanvas2.clearFlagE(game, (byte) 0); // the bar starts again from 0
        GameCanvas2.clearFlagF(game, (byte) 0);
        game.loadScene();
        // Set only after loadScene returns, so mode 2 marks a finished load.
        game.mode = 2;
    }
}
