// 封面载入线程：填好 StartScreen 的菜单、文字、图片，开始封面音乐，最后进入封面状态 1
public final class StartScreenLoader implements Runnable {
    private StartScreen screen;

    public StartScreenLoader(StartScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        int w = GameCanvas.instance.getWidth();
        int h = GameCanvas.instance.getHeight();

        // Menu order is start, continue, optional settings, help, about, the optional configured
        // entry, then exit.
        String[] items = new String[] {"开始游戏", "继续游戏"};
        if (Main.allowMusic) {
            items = Tools.appendString(items, "游戏设置");
        }
        items = Tools.appendString(items, "游戏帮助");
        items = Tools.appendString(items, "关于我们");
        // The extra entry appears only when a non-empty title is configured, and its label and
        // link are stored on the screen.
        if (Config.title != null && !Config.title.equals("")) {
            screen.linkLabel = Config.title;
            screen.linkUrl = Config.version;
            items = Tools.appendString(items, Config.title);
        }
        items = Tools.appendString(items, "退出游戏");
        screen.menuItems = items;
        screen.settingsItems = new String[] {"音乐开关", "音量", "返回"};

        // 帮助文字在 /sys/m.ps 的 help: ... helpEnd 之间，每行一段
        String help = Tools.extractBetween(Tools.readTextFile("/sys/m.ps"), "help:", "helpEnd");
        // Lines are wrapped to the screen width minus 10 pixels.
        screen.helpLines = Tools.splitAndWrap(help, "\r\n", w - 10);
        // An empty array replaces a null result, so the screen always has help and about lines.
        if (screen.helpLines == null) {
            screen.helpLines = new String[0];
        }
        screen.aboutLines = Tools.splitAndWrap(Config.url, "\r\n", w - 10);
        if (screen.aboutLines == null) {
            screen.aboutLines = new String[0];
        }

        // 封面图从右下角滑入，最终右下角对齐屏幕右下角
        screen.singleImage = ResourceCache.loadImage("/start/cover.ps", 0);
        // The image starts 16 and 32 pixels past the bottom-right corner and slides to its target.
        screen.targetX = (short) w;
        screen.targetY = (short) h;
        screen.offsetX = (short) (w + 16);
        screen.offsetY = (short) (h + 32);

        screen.decor = new DriftLines();
        screen.decor.init(0, 0, w, h, 20);

        if (Main.playMusic) {
            if (Main.music == null) {
                Main.music = new MusicPlayer();
            }
            Main.music.load("/start/cover.mid");
            // A loop count of -1 repeats the cover music indefinitely.
            Main.music.setLoopCount(-1);
            Main.music.setVolume(Main.musicVolumn);
            Main.music.play();
        }
        // Set last, once every field above has been filled in.
        screen.state = 1;
    }
}
