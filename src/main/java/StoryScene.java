/*
 * Runs a story cutscene in three screens selected by state. A loader thread reads the section for
 * storyId from the story text file, builds the text box, animation and music, and raises
 * progressTarget. While state is 0, paint turns progressTarget into a loading bar. While state is
 * 1, paint steps the animation every third canvas frame, shows each text page when the animation
 * reaches its configured frame, hides the page after a per-page delay, and prompts for a key once
 * both animation and text are done. keyPressed then starts a new game, returns to the cover, or
 * opens the save-slot screen (state 2), where FIRE saves on another thread.
 */
import javax.microedition.lcdui.Graphics;

public final class StoryScene
{
    // 剧情阶段常量
    private static byte KIND_FIRST = 1;
    private static byte KIND_SECOND = 2;
    private static byte KIND_THIRD = 3;
    private static byte KIND_LAST = 4;
    
    // 状态：0=加载中, 1=动画播放+文字显示, 2=记录通关存档界面
    public byte state;
    
    // 剧情ID（即KIND_FIRST/SECOND/THIRD/LAST）
    public byte storyId;
    
    private TextBox textView;
    private AnimPlayer animation;
    /**
     * Animation frame numbers at which successive text pages appear; frameIndex walks through them
     * and stays on the last entry.
     */
    private short[] txtFrames;
    /**
     * Hold time per page in tick units, indexed by the text box's currentIndex; pages past its end
     * use 10.
     */
    private short[] txtDelays;
    private short frameIndex;
    /**
     * progress is the value drawn on the loading bar; loadStory raises progressTarget to 30 and
     * then to 100.
     */
    private byte progress;
    private byte progressTarget;
    /**
     * When textStarted is true, the current page's hold time is counted from textStartTick.
     */
    private boolean textStarted;
    private long textStartTick;
    private boolean animDone;
    private boolean allDone;
    /**
     * Clock for text delays in state 1: counts every third canvas frame, but with an animation
     * only while the animation still advances.
     */
    private short tick;
    /**
     * Highest animation frame that has already shown a page, so a frame held over several paints
     * shows its page only once; the start value of -1 lets frame 0 trigger.
     */
    private short lastFrame = -1;
    private String musicName;
    private boolean musicLoop;
    private byte archiveCursor;
    /**
     * Set when a save starts, and blocks all keys on the save screen.
     */
    private boolean archiving;
    
    // 启动加载线程
    public final void startPreload()
    {
        if(GameCanvas2.checkSeal1())
            return;
        
        // The loader runs on its own thread so paint can keep drawing the progress bar meanwhile.
        Thread loadStory = new Thread(new ResetTask(this));
        loadStory.start();
    }
    
    // 执行剧情加载：读取剧情文本、初始化文本框、加载动画和音乐
    public final void loadStory()
    {
        if(GameCanvas2.checkSeal1())
            return;
        
        // 从story.txt中提取本剧情段的文本
        String raw = Tools.readTextFile("/txt/story.txt");
        // For storyId 2 the text lies between "story2:" and "story2End" and is split into lines at
        // CRLF; the config keys below are read from the same file with the same prefix.
        String section = Tools.extractBetween(raw, 
            "story" + this.storyId + ":", "story" + this.storyId + "End");
        String[] lines = Tools.split(section, "\r\n");
        
        // 读取剧情配置：文本出现帧、文本顶部位置、文本停留时长
        this.txtFrames = Tools.getConfigShortArray(raw, "story" + this.storyId + "TxtFrame");
        short txtY = Tools.getConfigShort(raw, "story" + this.storyId + "TxtTop");
        this.txtDelays = Tools.getConfigShortArray(raw, "story" + this.storyId + "TxtDelay");
        
        this.textView = new TextBox();
        this.textView.setTextPosition(5, txtY);
        
        short txtRows;
        if(this.storyId == KIND_FIRST) // 第一段剧情：文本框高度=屏幕高度-文本起始Y
            txtRows = (short)((GameCanvas.instance.getHeight() - txtY) / Tools.fontHeight);
        else // 后续剧情：文本框高度=屏幕高度-文本起始Y-末尾空一行
            txtRows = (short)((GameCanvas.instance.getHeight() - txtY - Tools.fontHeight) / Tools.fontHeight);
        
        // Example: height 208, txtY 150 and fontHeight 16 give (208-150)/16 = 3 rows for story 1
        // and (208-150-16)/16 = 2 rows otherwise; a result of zero or less becomes 1.
        if(txtRows <= 0)
            txtRows = 1;
        
        // The width leaves a 5-pixel margin on each side, matching the x of 5 set above.
        this.textView.setSize(GameCanvas.instance.getWidth() - 10, txtRows * Tools.fontHeight);
        this.textView.setTexts(lines);
        this.textView.wrapCurrentText();
        
        // 加载剧情动画
        String aniFile = Tools.getConfigValue(raw, "story" + this.storyId + "Ani");
        // A partial target lets the bar move while the animation and music load; the target
        // reaches 100 only after both are done.
        this.progressTarget = 30;
        
        // With no animation file, animation stays null and paint treats the animation as already
        // finished.
        if(aniFile != null && !aniFile.equals("")) {
            boolean alpha = false;
            Animation spAni = ResourceCache.loadSpLib(aniFile, alpha, 0);
            this.animation = new AnimPlayer();
            this.animation.clip = spAni;
            this.animation.setPosition(GameCanvas.instance.getWidth() / 2, 0);
        }
        
        // 加载剧情音乐
        this.musicName = Tools.getConfigValue(raw, "story" + this.storyId + "Music");
        this.musicLoop = Tools.getConfigBoolean(raw, "story" + this.storyId + "MusicLoop");
        
        if(this.musicName != null && !this.musicName.equals("") && Main.playMusic) {
            if(Main.music == null)
                Main.music = new MusicPlayer();
            
            Main.music.load(this.musicName);
            
            // The loop count is -1 when MusicLoop is set in the config, and 1 otherwise.
            if(this.musicLoop)
                Main.music.setLoopCount(-1);
            else
                Main.music.setLoopCount(1);
            
            Main.music.setVolume(Main.musicVolumn);
            Main.music.play();
        }
        
        this.progressTarget = 100;
    }
    
    // 绘制剧情界面：state=0显示加载进度条，state=1播放动画+文本，state=2显示记录通关存档界面
    public final void paint(Graphics graphics)
    {
        if(GameCanvas2.checkSeal10())
            return;
        
        if(this.state == 0) // 加载阶段：显示进度条
        {
            // The bar jumps up to the target, then creeps 5 per paint toward 100: with target 30,
            // progress goes 0, 30, 35, 40 and so on, and becomes 100 once loadStory sets the
            // target to 100.
            if(this.progress >= this.progressTarget) {
                if(this.progress < 100) this.progress += 5;
            } else
                this.progress = this.progressTarget;
            if(this.progressTarget == 100) this.progress = 100;
            
            // The bar is centred with a 20-pixel margin on each side; with width 176 it is 136
            // pixels wide, and progress 30 fills 136*30/100 = 40 of them.
            short barWidth = (short)(GameCanvas.instance.getWidth() - 40);
            
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            graphics.setColor(16776960);
            graphics.drawLine((GameCanvas.instance.getWidth() - barWidth) / 2, GameCanvas.instance.getHeight() - 20, (GameCanvas.instance.getWidth() + barWidth) / 2, GameCanvas.instance.getHeight() - 20);
            graphics.setColor(16711680);
            graphics.drawLine((GameCanvas.instance.getWidth() - barWidth) / 2, GameCanvas.instance.getHeight() - 20, (GameCanvas.instance.getWidth() - barWidth) / 2 + barWidth * this.progress / 100, GameCanvas.instance.getHeight() - 20);
            
        }
        else if(this.state == 1) // 播放阶段：动画+文本
        {
            graphics.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            
            if(this.animation != null) {
                this.animation.draw(graphics);
                
                // The animation steps once per three canvas frames until its frame reaches
                // getFrameDelay(sequence) - 1; after that it stays put and animDone is set.
                if(GameCanvas.instance.frameCounter % 3 == 0)
                {
                    if(this.animation.frame < this.animation.getFrameDelay(this.animation.sequence) - 1) {
                        this.animation.advance(false);
                        this.tick++;
                    } else {
                        this.animDone = true;
                    }
                }
            } else {
                // With no animation, tick still runs on the same three-frame rhythm, and the
                // animation counts as done at once.
                if(GameCanvas.instance.frameCounter % 3 == 0) this.tick++;
                this.animDone = true;
            }
            
            if(this.textView != null) {
                if(this.animation != null) {
                    // Example: with txtFrames {0, 12}, the first page shows at frame 0 and
                    // frameIndex becomes 1; the second page shows at frame 12 and frameIndex stays
                    // at 1.
                    if(this.animation.frame == this.txtFrames[this.frameIndex])
                    {
                        if(this.lastFrame < this.animation.frame) {
                            this.lastFrame = (short)this.animation.frame;
                            this.textView.nextText();
                            this.textView.visible = true;
                            if(this.frameIndex < this.txtFrames.length - 1) this.frameIndex++;
                        }
                    }
                    
                    // Once a visible page has finished showing, the first paint records the start
                    // tick; later paints hide the page when more than its delay has passed. With a
                    // delay of 20 and a start tick of 40, the page is hidden at tick 61.
                    if(this.textView.visible && this.textView.finished)
                    {
                        if(!this.textStarted) {
                            this.textStarted = true;
                            this.textStartTick = this.tick;
                        } else if(this.txtDelays != null && this.textView.currentIndex < this.txtDelays.length) {
                            if(this.tick - this.textStartTick > this.txtDelays[this.textView.currentIndex]) {
                                this.textView.visible = false;
                                this.textStarted = false;
                            }
                        } else if(this.tick - this.textStartTick > 10) {
                            this.textView.visible = false;
                            this.textStarted = false;
                        }
                    }
                    // allDone depends only on the text box reporting that all pages were shown,
                    // not on the last page being hidden.
                    if(this.textView.isAllShown())
                        this.allDone = true;
                } else {
                    // Without an animation, pages follow one another as soon as each one finishes,
                    // starting with the first when currentIndex is below 0; allDone is set once
                    // nextText reports that no page is left.
                    if(this.textView.currentIndex < 0 || this.textView.finished) {
                        if(!this.textView.nextText())
                            this.allDone = true;
                    }
                }
                this.textView.draw(graphics);
            } else {
                this.allDone = true;
            }
            
            if(this.animDone && this.allDone)
                Tools.drawOutlinedString(graphics, "按任意键继续", GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() - 1, 13200659, 16777215, 33);
            
        }
        else if(this.state == 2) // 状态2：记录通关存档界面
        {
            // The save screen draws an outer border and a second line one pixel inside it, then
            // clips the title and slots to the area inside the frame.
            int borderColor = 14074562;
            
            graphics.setColor(923716);
            graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            graphics.setColor(borderColor);
            graphics.drawLine(0, 0, GameCanvas.instance.getWidth(), 0);
            graphics.drawLine(0, 0, 0, GameCanvas.instance.getHeight());
            graphics.drawLine(GameCanvas.instance.getWidth() - 1, 0, GameCanvas.instance.getWidth() - 1, GameCanvas.instance.getHeight() - 1);
            graphics.drawLine(0, GameCanvas.instance.getHeight() - 1, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight() - 1);
            graphics.setColor(6194324);
            graphics.drawLine(1, 1, GameCanvas.instance.getWidth() - 2, 1);
            graphics.drawLine(1, 1, 1, GameCanvas.instance.getHeight() - 2);
            graphics.drawLine(GameCanvas.instance.getWidth() - 2, 1, GameCanvas.instance.getWidth() - 2, GameCanvas.instance.getHeight() - 2);
            graphics.drawLine(1, GameCanvas.instance.getHeight() - 2, GameCanvas.instance.getWidth() - 2, GameCanvas.instance.getHeight() - 2);
            
            graphics.setClip(3, 3, GameCanvas.instance.getWidth() - 6, GameCanvas.instance.getHeight() - 6);
            graphics.setColor(16776960);
            graphics.drawString("记录通关存档", GameCanvas.instance.getWidth() / 2, 4, 17);
            
            // Slots start one text line below the title, at y = 6 + fontHeight.
            Game.drawSaveSlots(graphics, this.archiveCursor, 6 + Tools.fontHeight);
        }
    }
    
    // 按键处理：控制剧情进度、存档选择
    protected final void keyPressed(int keyCode)
    {
        // In debug mode the first story can be skipped at any time; otherwise keys act only after
        // both animDone and allDone are set.
        if(this.state == 1) {
            // 状态1：按任意键处理
            if(this.storyId == KIND_FIRST && Main.alowDebug) {
                // 第一段剧情调试模式：直接开始新游戏
                Game.reset();
                ResourceCache.clear();
                Main.self.newGame();
            } else if(this.animDone && this.allDone) {
                // 动画和文本都播放完毕后，按键进入下一阶段
                if(this.storyId == KIND_FIRST) {
                    // 第一段剧情结束：进入游戏
                    Game.reset();
                    ResourceCache.clear();
                    Main.self.newGame();
                } else if(this.storyId == KIND_SECOND) {
                    // Stories 2 and 3 both lead to the save screen, and only on FIRE; any other
                    // key does nothing there.
                    if(keyCode == 8) // FIRE键：进入记录通关存档界面
                        this.state = 2;
                } else if(this.storyId == KIND_THIRD) {
                    if(keyCode == 8) // FIRE键：进入记录通关存档界面
                        this.state = 2;
                } else if(this.storyId == KIND_LAST) {
                    if(keyCode == 8) { // FIRE键：返回封面
                        Game.reset();
                        ResourceCache.clear();
                        Main.self.showCover();
                    }
                }
            }
        } else if(this.state == 2 && !this.archiving) {
            // 状态2：选择存档位置记录通关
            if(keyCode == 1) { // 上键：上一个存档位
                // The cursor is kept within 0 to saveSlots.length - 1.
                if(this.archiveCursor > 0) this.archiveCursor--;
            } else if(keyCode == 6) { // 下键：下一个存档位
                if(this.archiveCursor < Game.saveSlots.length - 1) this.archiveCursor++;
            } else if(keyCode == 8) { // FIRE键：保存通关存档
                // archiving is set before the thread starts, so further FIRE presses are ignored;
                // the chosen slot is passed to the task before it runs.
                this.archiving = true;
                GameCanvas.instance.showAlert("记录通关存档中", false);
                
                LoadArchiveTask archive = new LoadArchiveTask(this);
                archive.slot = this.archiveCursor;
                Thread saveThread = new Thread(archive);
                saveThread.start();
            }
        }
    }
}
