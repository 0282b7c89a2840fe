/*
 * Hosts the MIDlet lifecycle and switches the game between its screens by swapping the screen
 * objects held on one shared GameCanvas and setting the static GameCanvas.state number. initialize
 * reads /sys/m.ps into Config fields, creates the canvas, then has readPhoneConfig load device
 * flags, the save-slot count and key codes before the first screen is chosen and shown. Each
 * screen-switch method first stops and releases any music, then clears the screens it replaces
 * before installing the new one.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet
{
  public static Display disp;
  /**
   * Null until initialize runs, which is why destroyApp and restoreScreen check it.
   */
  private GameCanvas screen;
  public static Main self;
  
  public static boolean cutMapImg;
  public static boolean cutSpLibImg;
  public static boolean cutImg;
  /**
   * Both cache flags start true, but readPhoneConfig overwrites useBackLayerCache with the config
   * value.
   */
  public static boolean useBackLayerCache = true;
  public static boolean cacheFullScene = true;
  public static boolean allowMusic;
  public static boolean playMusic;
  public static byte musicVolumn = 80;
  public static boolean notUseMusicClose;
  public static boolean touchScreen;
  public static boolean useTouchScreen;
  public static boolean debug;
  public static boolean alowDebug;
  public static String model;
  /**
   * Number of save slots; a config value of 0 is turned into 3.
   */
  public static byte rmsCount;
  public static boolean freeScroll;
  public static byte freeScrollSpeed = 8;
  public static MusicPlayer music;
  public static byte noAttackFrame = 30;
  /**
   * Counts startApp calls so the game is built only on the first one.
   */
  public static int startCount = 0;
  public void showSoundSet()
  {
    // State 1 is chosen by initialize only when music is allowed.
    GameCanvas.state = 1;
  }
  public void showLogo() {
    screen.cover = new GameObjectData();
    GameCanvas.state = 2;
  }

  /**
   * storyId is cast to byte, so 200 becomes -56.
   */
  public void showStory(int storyId) {
    if (music != null) {
      music.stop();
      music.close();
      music = null;
    }
    // The menu and game references are dropped before the story scene is built, and state 5 is set
    // only after preloading has begun.
    screen.menu = null;
    screen.game = null;

    screen.extraScreen = new StoryScene();
    screen.extraScreen.storyId = (byte)storyId;
    screen.extraScreen.startPreload();
    GameCanvas.state = 5;
  }

  public void showCover() {
    if (music != null) {
      music.stop();
      music.close();
      music = null;
    }
    screen.extraScreen = null;
    screen.game = null;
    screen.cover = null;

    // some models need time to release memory before the cover is built
    if ((model != null) && ((model.equals("L6")) || (model.equals("L7"))))
    {
      // The gc call and 200 ms pause run only when model is exactly L6 or L7; a null model skips
      // them.
      System.gc();
      try {
        Thread.sleep(200L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    screen.menu = new StartScreen();
    // The loader runs on its own thread, so state 3 is set without waiting for the start screen to
    // finish loading.
    new Thread(new StartScreenLoader(screen.menu)).start();
    GameCanvas.state = 3;
  }

  public void newGame()
  {
    if (music != null) {
      music.stop();
      music.close();
      music = null;
    }
    screen.extraScreen = null;
    screen.menu = null;

    screen.game = new GameCanvas2();
    // firstLoad is set only here; continueGame builds the same object without it.
    screen.game.firstLoad = true;
    screen.game.showLoadTips();
    GameCanvas.state = 4;
  }

  public void continueGame()
  {
    if (music != null) {
      music.stop();
      music.close();
      music = null;
    }
    screen.menu = null;

    screen.game = new GameCanvas2();
    screen.game.showLoadTips();
    GameCanvas.state = 4;
  }

  protected void startApp()
  {
    // Later calls, such as after a pause, only make the existing canvas current again.
    if ( startCount == 0 )
    {
    	new GameCanvas2( this ).start2();
    	startCount++;
    }
    else
    { 
    	restoreScreen();
    }
  }

  /**
   * Nothing is saved or stopped on pause.
   */
  protected void pauseApp() {
  }

  /**
   * The canvas is stopped and given 200 ms before notifyDestroyed; with no canvas it exits at
   * once.
   */
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    if (screen != null) {
      screen.stop();
      try {
        Thread.sleep(200L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    notifyDestroyed();
  }

  public static void readPhoneConfig()
  {
    String str = Tools.readTextFile("/txt/config.txt");

    cutMapImg = Tools.getConfigBoolean(str, "cutMapImg");
    cutSpLibImg = Tools.getConfigBoolean(str, "cutSpLibImg");
    cutImg = Tools.getConfigBoolean(str, "cutImg");
    useBackLayerCache = Tools.getConfigBoolean(str, "useBackLayerCache");
    alowDebug = Tools.getConfigBoolean(str, "alowDebug");
    allowMusic = Tools.getConfigBoolean(str, "allowMusic");
    model = Tools.getConfigValue(str, "model");

    // playMusic starts out equal to allowMusic.
    if (allowMusic)
      playMusic = true;
    else {
      playMusic = false;
    }

    short screenWidth = Tools.getConfigShort(str, "screenWidth");
    short screenHeight = Tools.getConfigShort(str, "screenHeight");
    // Only a positive size replaces the canvas width or height; 0 keeps the current value.
    if (screenWidth > 0)
      GameCanvas.instance.width = screenWidth;
    if (screenHeight > 0)
      GameCanvas.instance.height = screenHeight;
    notUseMusicClose = Tools.getConfigBoolean(str, "notUseMusicClose");
    useTouchScreen = Tools.getConfigBoolean(str, "useTouchScreen");

    rmsCount = Tools.getConfigByte(str, "rmsCount");
    if (rmsCount == 0) {
      rmsCount = 3;
    }
    // Receives the slot count after the 0-to-3 default is applied.
    Game.loadSaveSlots(rmsCount);

    str = Tools.readTextFile("/txt/keyset.txt");
    // For every key entry, a result of 0 leaves the existing KeyMapper code unchanged.
    byte b = Tools.getConfigByte(str, "上");
    if (b != 0) {
      KeyMapper.KEY_CODE_A = b;
    }
    b = Tools.getConfigByte(str, "下");
    if (b != 0) {
      KeyMapper.KEY_CODE_B = b;
    }
    b = Tools.getConfigByte(str, "左");
    if (b != 0) {
      KeyMapper.KEY_CODE_C = b;
    }
    b = Tools.getConfigByte(str, "右");
    if (b != 0) {
      KeyMapper.KEY_CODE_D = b;
    }
    b = Tools.getConfigByte(str, "确定");
    if (b != 0) {
      KeyMapper.KEY_CODE_E = b;
    }
    b = Tools.getConfigByte(str, "左软");
    if (b != 0) {
      KeyMapper.KEY_CODE_F = b;
    }
    b = Tools.getConfigByte(str, "右软");
    if (b != 0) {
      KeyMapper.KEY_CODE_G = b;
    }

    // Rows between "number:" and "end" are split on "="; row i replaces DIGIT_CODES[i], so
    // DIGIT_CODES needs at least as many entries as there are rows, and null rows keep their
    // defaults.
    byte[][] digitCodes = Tools.readByteMatrix(str, "number:", "end", "=");
    int i = 0;
    while ((digitCodes != null) && (i < digitCodes.length)) {
      if (digitCodes[i] != null)
        KeyMapper.DIGIT_CODES[i] = digitCodes[i];
      i++;
    }
    b = Tools.getConfigByte(str, "星号");
    if (b != 0) {
      KeyMapper.KEY_STAR = b;
    }
    b = Tools.getConfigByte(str, "井号");
    if (b != 0)
      KeyMapper.KEY_HASH = b;
  }

  public void initialize()
  {
    Main.self = this;
    disp = Display.getDisplay(this);

    String str = Tools.readTextFile( "/sys/m.ps" );

    Config.title = Tools.getConfigValue(str, "addMenu");

    Config.version = Tools.getConfigValue(str, "addMenuLink");
    Config.menuLabels = Tools.getConfigStringArray(str, "logo");
    Config.menuIds = Tools.getConfigShortArray(str, "logoTime");
    Config.url = Tools.extractBetween(str, "aboutus:", "aboutusEnd");
    Config.optionLabels = Tools.getConfigStringArray(str, "smsCommand");

    Config.userName = Tools.getConfigValue(str, "smsPhoneNum");
    Tools.getConfigByte(str, "smsCommandUseType");
    Config.password = Tools.getConfigValue(str, "smsMsg");
    Config.serverHost = Tools.getConfigValue(str, "wapIp");
    Config.serverPath = Tools.getConfigValue(str, "rootAD");
    Tools.getConfigInt(str, "openExitInfo");
    Tools.getConfigValue(str, "exitInfo");
    Tools.getConfigInt(str, "openExitLink");
    Tools.getConfigValue(str, "exitLink");

    Config.soundOn = Tools.getConfigBoolean(str, "isPhoneTest");
    Config.vibrateOn = Tools.getConfigBoolean(str, "smsBuy");
    Config.autoLogin = Tools.getConfigBoolean(str, "bankBuy");
    Config.language = Tools.getConfigValue(str, "gameId");
    // The canvas must exist before readPhoneConfig, which writes its size, and before showSoundSet
    // or showLogo, which set its fields.
    screen = new GameCanvas();
    readPhoneConfig();
    // Music permission decides the first screen: sound settings (state 1) or logo (state 2).
    if (allowMusic) {
      showSoundSet();
    } else {
      showLogo();
    }
    screen.start();
    disp.setCurrent(screen);
  }

  public void restoreScreen()
  {
    if (screen != null)
    {
      // Does nothing before initialize has created the canvas.
      disp.setCurrent(screen);
    }
  }

  public void launch() {
    initialize();
  }
  public void resume() {
    restoreScreen();
  }
}
