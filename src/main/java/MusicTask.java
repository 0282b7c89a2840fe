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
            Main.music.reset();
        }
        Main.music.setMusic(this.musicName);
        Main.music.setLoop(this.loopFlag);
        Main.music.setVolume(this.volume);
        Main.music.start();
    }
}
