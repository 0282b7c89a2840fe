/**
 * Loads save slot pendingId, alerts completion, then loads the scene after one second; pendingId
 * must be set before run.
 */
final class LoadTask implements Runnable {
	byte pendingId;

	LoadTask(GameMenu parent) {
	}

	public final void run() {
		try{Thread.sleep(200);}catch(InterruptedException ie){ie.printStackTrace();}
		Game.loadSlot(pendingId);
		GameCanvas.instance.showAlert("读取完成",false);
		try{Thread.sleep(1000);}catch(InterruptedException ie){ie.printStackTrace();}
		GameCanvas.instance.game.loadScene();
	}
}
