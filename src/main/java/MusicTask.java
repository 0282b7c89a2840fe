/**
 * Runnable that stops and closes the current music player, or creates one if none exists. It then
 * loads and plays the track named by its fields, which must be set before it runs.
 */
final class MusicTask implements Runnable {
    String musicName;
    byte loopFlag;
    byte volume;

    MusicTask(GameCanvas2 owner) {
    }

    public final void run() {
        if (Main.music == null) {
            Main.music = new MusicPlayer();
        } else {
            Main.music.stop();
            Main.music.close();
        }
        Main.music.load(this.musicName);
        Main.music.setLoopCount(this.loopFlag);
        Main.music.setVolume(this.volume);
        Main.music.play();
    }
}
