import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas2 extends Canvas implements PlayerListener, Runnable {

	public byte mode;
			
    private byte flagE;
    
    /** 界面显示状态：1-显示选择框；5-显示短信道具界面 */
    byte flagB;

    WidgetContainer frontLayer, baseLayer, backLayer, actorLayer;

    private BackgroundLayer backCache;
    
    /** 场景尺寸 */
    public short mapWidth, mapHeight;

    /** 摄像机位置 */
    public short cameraX, cameraY;
    
    public int heroMoving;
    
    /** 是否正在执行事件脚本 */
    private boolean paused;

    /** 各场景的背景音乐 */
    public String[] heroStats;
    
    /** 战斗音乐、战斗胜利音乐 */
    private String battleMusic, battleWinMusic; 

    private long heroAirborne, nowTime;

    private static byte decodeKeyStatic;

    // ==================== 各种事件处理变量 ====================
    /** 地图特效参数 */
    private String[][] mapEffects;

    /** 各种地图动态触发事件 */
    private ActorData[] effectList;
    /** 当前被触发的事件 */
    private ActorData activeTrigger;

    private boolean firstEntry;

    private String choiceTarget;

    private byte endingIndex;

    boolean sceneReady;
    /** 脚本暂停 */
    private boolean pausedFlag;
    private short pauseDuration;
    private long pauseStart;

    boolean actionForbidden;
    long forbidDuration, forbidStart;

    boolean controlsLocked, playerControl;

    SpecialServiceScreen dialogPanel;

    private DriftLines effectPanel;

    private long autoReturnTime;

    private Image backgroundImage;

    private short bgScrollX;

    /** 当前步骤号、上次执行的步骤号 */
    private short cachedX, heroDirection;

    boolean inFight;

    private byte bossBarLevel, fightResult;

    private ActorSprite bossMonster;

    boolean smsShown;

    short idleTicks;
    private short cachedY, cachedW;
    private DialogBox choiceDialog;
    private static String[] stringTable;
    private static long timeBase;
    
    
    private void paintScene(Graphics g) {
    	if(paintCheck != hashString(stringTable[3])-timeBase) return;
        for (int i = 0; mapEffects != null && i < mapEffects.length; i++) {
            if (Integer.parseInt(mapEffects[i][0]) == 1) {
                g.setColor(Integer.parseInt(mapEffects[i][1], 16));
                g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            } else if (Integer.parseInt(mapEffects[i][0]) == 2) {
                // 周期性闪白
                nowTime = currentTime();
                if (nowTime - heroAirborne > 4000 && nowTime - heroAirborne < 4100) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                } else if (nowTime - heroAirborne >= 4200 && nowTime - heroAirborne < 4300) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                } else if (nowTime - heroAirborne >= 4400 && nowTime - heroAirborne < 4500) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                } else if (nowTime - heroAirborne >= 4500) {
                    heroAirborne = nowTime;
                }
            } else if (Integer.parseInt(mapEffects[i][0]) == 3) {
                String cache;
                g.drawImage(ResourceCache.loadImage(cache = mapEffects[i][1], 0), Integer.parseInt(mapEffects[i][2]),
                        Integer.parseInt(mapEffects[i][3]), Graphics.TOP | Graphics.LEFT);
            } else if (Integer.parseInt(mapEffects[i][0]) == 4) {
                Image imgBg;
                if ((imgBg = ResourceCache.loadImage(mapEffects[i][1], 0)) != null) {
                    short bgW = (short) imgBg.getWidth();
                    short bgCount = (short) ((1 + GameCanvas.instance.getWidth() / bgW) + 1);
                    for (int j = 0; j < bgCount; j++) {
                        g.drawImage(imgBg, (bgScrollX + j * bgW), Integer.parseInt(mapEffects[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                    if (GameCanvas.instance.frameCounter % 3 == 0) {
                        bgScrollX--;
                        if (bgScrollX < -bgW) {
                            bgScrollX = 0;
                        }
                    }
                }
            } else if (Integer.parseInt(mapEffects[i][0]) == 5) {
                Image imgBg;
                if ((imgBg = ResourceCache.loadImage(mapEffects[i][1], 0)) != null) {
                    short bgW = (short) imgBg.getWidth();
                    short bgCount = (short) ((1 + GameCanvas.instance.getWidth() / bgW) + 1);
                    for (int j = 0; j < bgCount; j++) {
                        g.drawImage(imgBg, (0 - cameraX / 12 + j * bgW), Integer.parseInt(mapEffects[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else if (Integer.parseInt(mapEffects[i][0]) == 6) {
                if (effectPanel == null) {
                    effectPanel = new DriftLines();
                    int maxLength = 50 * GameCanvas.instance.getWidth() / 240;
                    effectPanel.init(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight(), maxLength);
                } else {
                    effectPanel.draw(g);
                }
            }
        }
    }

    //移动地图，保证主角处于中央位置
    private void updateCamera() {
    	if(commandCheck != hashString(stringTable[14])-timeBase) return;
        short scrollX, scrollY;
        if (!Main.freeScroll) {
            if (Game.player == null) {
                return;
            }
            scrollX = (short) (Game.player.positionX - GameCanvas.instance.getWidth() / 2);
            scrollY = (short) (Game.player.positionY - GameCanvas.instance.getHeight() / 2);
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth - GameCanvas.instance.getWidth()) {
                if ((scrollX = (short) (mapWidth - GameCanvas.instance.getWidth())) < 0) {
                    scrollX = 0;
                }
            }
            if (scrollY < 0) {
                scrollY = 0;
            } else if (scrollY > mapHeight - GameCanvas.instance.getHeight()) {
                if ((scrollY = (short) (mapHeight - GameCanvas.instance.getHeight())) < 0) {
                    scrollY = 0;
                }
            }
            //如果当前地图位置在目标位置之前
            if (cameraX < scrollX && cameraX < mapWidth - GameCanvas.instance.getWidth()) {
                cameraX += 6;
                if (cameraX > scrollX) {
                    cameraX = scrollX;
                }
            } else if (cameraX > scrollX && cameraX > 0) {
                cameraX -= 6;
                if (cameraX < scrollX) {
                    cameraX = scrollX;
                }
            }
            if (cameraY < scrollY && cameraY < mapHeight - GameCanvas.instance.getHeight()) {
                cameraY += 6;
                if (cameraY > scrollY) {
                    cameraY = scrollY;
                }
            } else if (cameraY > scrollY && cameraY > 0) {
                cameraY -= 6;
                if (cameraY < scrollY) {
                    cameraY = scrollY;
                }
            }
        }
        if (GameCanvas.instance.getWidth() <= mapWidth) {
            GameCanvas.instance.getWidth();
        }
        if (GameCanvas.instance.getHeight() <= mapHeight) {
            GameCanvas.instance.getHeight();
        }
        if (actorLayer != null) {
            actorLayer.scrollTo(cameraX, cameraY);
        }
        if (baseLayer != null) {
            baseLayer.scrollTo(cameraX, cameraY);
        }
        if (backLayer != null) {
            backLayer.scrollTo(cameraX, cameraY);
        }
        if (frontLayer != null) {
            frontLayer.scrollTo(cameraX, cameraY);
        }
    }

    //判断主角与事件区域是否碰撞，碰撞则弹出事件
    private void updateTriggers() {
    	if(keyCheck7 != hashString(stringTable[7])-timeBase) return;
        int i, n;
        int triggered = 0;
        short[] mask = null;
        if (pausedFlag) {
            if (currentTime() - pauseStart > pauseDuration) {
                pausedFlag = false;
            }
        }
        if (actionForbidden) {
            if (currentTime() - forbidStart > forbidDuration) {
                actionForbidden = false;
                controlsLocked = false;
            }
        }
        //如果脚本暂停
        if (pausedFlag) {
            return;
        }
        if (paused) {
            return;
        }
        //如果地图就绪，且主角存在，且事件列表非空
        if (mode == 2 && Game.player != null && effectList != null) {
            boolean overlap = false;
            mask = Game.player.getHitBox();
            for (i = 0; i < effectList.length; i++) {
                if (effectList[i].flag && effectList[i].kind == 0 && !Tools.containsShort(Game.tileX, effectList[i].hp)) {
                    for (n = 0; n < mask.length; n += 4) {
                        short srcX = effectList[i].points[0];
                        short srcY = effectList[i].points[1];
                        short srcW = effectList[i].points[2];
                        short srcH = effectList[i].points[3];
                        short destX = mask[n];
                        short destY = mask[n + 1];
                        short destW = mask[n + 2];
                        short destH = mask[n + 3];
                        overlap = false;
                        if (destX < srcX + srcW && destY < srcY + srcH && destX + destW > srcX && destY + destH > srcY) {
                            overlap = true;
                        }
                        if (overlap) {
                            if (effectList[i].texts != null) {
                                //如果事件未激活
                                if (effectList[i] != activeTrigger) {
                                    effectList[i].kind = ActorData.STATE_TRIGGERED;
                                    activeTrigger = effectList[i];
                                    if (!Game.player.isSummoning && Game.player.state == ActorSprite.STATE_WALK) {
                                        Game.player.state = 0;
                                        Game.player.setAnimation(Game.player.animSeqs[0]);
                                    }
                                    //开始执行事件脚本
                                    if (!paused) {
                                        cachedX = 0;
                                        heroDirection = -1;
                                        cachedY = 0;
                                        cachedW = 0;
                                        controlsLocked = true;
                                        if (Game.player.moving && !activeTrigger.alive) {
                                            Game.player.stopMove();
                                        }
                                        Game.player.mode = false;
                                        playerControl = false;
                                        bossMonster = null;
                                        paused = true;
                                    }
                                    return;
                                }
                                triggered = 1;
                            }
                        }
                    }
                }
            }
            if (triggered == 0) {
                activeTrigger = null;
            }
        }
    }

    //事件结束
    private void endTrigger() {
    	if(endCheck != hashString(stringTable[11])-timeBase) return;
        paused = false;
        if (!actionForbidden) {
            controlsLocked = false;
        }
        if (!activeTrigger.alive && activeTrigger.hp > 0) {
            Game.tileX = Tools.appendShort(Game.tileX, activeTrigger.hp);
            activeTrigger.kind = ActorData.STATE_DONE;
            activeTrigger = null;
        } else {
            activeTrigger.kind = 0;
        }
        bossMonster = null;
    }

    //运行事件
    private void runEvents() {
    	if(expectedCheck6 != hashString(stringTable[6])-timeBase) return;
        int i;
        if (pausedFlag) {
            return;
        }
        if (paused) {
            if (inFight && bossBarLevel > 0) {
                if (bossMonster == null) {
                    for (i = 0; i < actorLayer.widgets.length; i++) {
                        if (actorLayer.widgets[i] == null) {
                            break;
                        }
                        if (actorLayer.widgets[i].type == 1) {
                            if (((ActorSprite) actorLayer.widgets[i]).currentMode == ActorSprite.MODE_ENEMY && actorLayer.widgets[i].requiredId == bossBarLevel) {
                                bossMonster = (ActorSprite) actorLayer.widgets[i];
                                break;
                            }
                        }
                    }
                }
                if (bossMonster != null) {
                    //boss被击败后结束战斗
                    if (bossMonster.heroStats[3] <= 0 && !bossMonster.flashToggle) {
                        System.out.println("\u50f5\u5c38\u88ab\u51fb\u6bd9");
                        sceneReady = false;
                        fightResult = 1;
                        inFight = false;
                        bossBarLevel = 0;
                        controlsLocked = true;
                        advanceStep(0);
                        for (i = 0; i < actorLayer.widgets.length; i++) {
                            if (actorLayer.widgets[i] == null) {
                                break;
                            }
                            if (actorLayer.widgets[i].type == 1) {
                                if (((ActorSprite) actorLayer.widgets[i]).currentMode == ActorSprite.MODE_ENEMY) {
                                    ((ActorSprite) actorLayer.widgets[i]).state = ActorSprite.STATE_DEAD;
                                }
                            }
                        }
                        if (Main.playMusic) {
                            if (battleWinMusic != null && !battleWinMusic.equals("")) {
                                playMusic(battleWinMusic, Main.musicVolumn, 1);
                            } else if (heroStats[Game.screenPanel - 1] != null) {
                                playMusic(heroStats[Game.screenPanel - 1], Main.musicVolumn, -1);
                            }
                        }
                    }
                } else {
                    inFight = false;
                    bossBarLevel = 0;
                    controlsLocked = true;
                    advanceStep(0);
                }
                if (Game.player.heroStats[3] <= 0) {
                    if (!smsShown) {
                        smsShown = true;
                        dialogPanel = new SpecialServiceScreen();
                        dialogPanel.load("/sys/smsItem.ps");
                        dialogPanel.mode = 5;
                        flagB = 5;
                    } else {
                        fightResult = -1;
                        inFight = false;
                        bossBarLevel = 0;
                        controlsLocked = true;
                        advanceStep(0);
                    }
                }
            } else {
                boolean coroutineReady = false;
                for (i = 0; activeTrigger != null && i < activeTrigger.texts.length; i++) {
                    //判断是否步骤号与当前步骤相同
                    if (Integer.parseInt(activeTrigger.texts[i][0]) == cachedX) {
                        coroutineReady = true;
                    }
                    if (Integer.parseInt(activeTrigger.texts[i][0]) == cachedX && cachedX > heroDirection && !pausedFlag) {
                        heroDirection = cachedX;
                        if (cachedY > 0) {
                            cachedY--;
                        }
                        runCommand(activeTrigger.texts[i], 1);
                    }
                }
                //当前步骤没有命令时直接进入下一步
                if (!coroutineReady) {
                    advanceStep(0);
                }
                /** 如果当前步骤号大于最大步骤号，则退出事件 */
                if (activeTrigger != null && cachedX > Integer.parseInt(activeTrigger.texts[activeTrigger.texts.length - 1][0])) {
                    System.out.println("\u4e8b\u4ef6\u6b65\u9aa4\u5230\u8fbe\u672b\u5c3e");
                    endTrigger();
                }
            }
        } else {
            //如果主角死亡
            if (Game.player.heroStats[3] <= 0) {
                idleTicks++;
                if (idleTicks >= 60) {
                    if (!smsShown) {
                        smsShown = true;
                        dialogPanel = new SpecialServiceScreen();
                        dialogPanel.load("/sys/smsItem.ps");
                        dialogPanel.mode = 5;
                        flagB = 5;
                    } else {
                        Main.self.showStory(4);
                        idleTicks = 0;
                    }
                }
            }
        }
    }

    private void runCommand(String[] txts, int p) {
        if(commandCheck != hashString(stringTable[14])-timeBase) return;
        int i, n;
        short id, type;
        System.out.println("\u6b65\u9aa4"+cachedX+",\u6267\u884c\u4e8b\u4ef6"+txts[p]);
        if (txts[p].equals("\u5bf9\u8bdd")) {
        	Game.player.mode=false;
        	playerControl=false;
        	if (!Game.player.isSummoning && Game.player.state == ActorSprite.STATE_WALK) {
                Game.player.state = 0;
            }
            queueArgs(txts, p + 1);
            advanceStep(1);
        } else if (txts[p].equals("\u5bf9\u8bdd\u4e2d\u9009\u62e9")) {
            /** 显示选择对话 */
            if (choiceDialog == null) {
            	choiceDialog = new DialogBox();
            	choiceDialog.resetLayout();
            }
            choiceDialog.listItems = new String[txts.length - (p + 1)];
            for (i = p + 1; i < txts.length; i++) {
            	choiceDialog.listItems[i - (p + 1)] = txts[i];
            }
            choiceDialog.mode = DialogBox.MODE_LIST;
            choiceDialog.visible = true;
            flagB = 1;
        } else if (txts[p].equals("\u9009\u62e9\u4e86")) {
            if (choiceTarget != null && choiceTarget.equals(txts[p + 1])) {
                runCommand(txts, p + 2);
            } else {
                advanceStep(0);
            }
        } else if (txts[p].equals("\u6362\u573a\u666f")) {
            //切换场景
            decodeKeyStatic = Byte.parseByte(txts[p + 2]);
            Game.screenPanel = Short.parseShort(txts[p + 1]);
            showLoadTips();
            advanceStep(0);
            return;
        } else if (txts[p].equals("\u6539\u53d8AI")) {
            id = Short.parseShort(txts[p + 1]);
            byte aiType = Byte.parseByte(txts[p + 2]);
            for (i = 0; i < actorLayer.widgets.length; i++) {
                if (actorLayer.widgets[i] == null) {
                    break;
                }
                if (actorLayer.widgets[i].type == 1) {
                    if (actorLayer.widgets[i].requiredId == id) {
                        ((ActorSprite) actorLayer.widgets[i]).targetSide = aiType;
                    }
                }
            }
            advanceStep(0);
            return;
        } else if (txts[p].equals("\u6218\u6597")) {
            bossBarLevel = Byte.parseByte(txts[p + 1]);
            fightResult = 0;
            inFight = true;
            controlsLocked = false;
            if (Main.playMusic) {
                if (battleMusic != null) {
                    playMusic(battleMusic, Main.musicVolumn, -1);
                }
            }
        } else if (txts[p].equals("\u6218\u6597\u7ed3\u679c")) {
            try {
                type = Byte.parseByte(txts[p + 1]);
                if (fightResult == type) {
                    runCommand(txts, p + 2);
                    return;
                } else {
                    advanceStep(0);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (txts[p].equals("\u6e05\u9664BOSS")) {
            byte bossId = Byte.parseByte(txts[p + 1]);
            Game.clearedBosses = Tools.appendByte(Game.clearedBosses, bossId);
            advanceStep(0);
        } else if (txts[p].equals("\u6e38\u620f\u7ed3\u5c40")) {
            endingIndex = Byte.parseByte(txts[p + 1]);
            endTrigger();
            Main.self.showStory(endingIndex + 1);
            return;
        } else if (txts[p].equals("\u52a0\u969c\u788d")) {
            int x, y, a, b;
            int index;
            for (index = p + 1; index < txts.length; index += 4) {
                if (index + 3 < txts.length) {
                    x = Integer.parseInt(txts[index]);
                    y = Integer.parseInt(txts[index + 1]);
                    a = Integer.parseInt(txts[index + 2]);
                    b = Integer.parseInt(txts[index + 3]);
                    if (LinePathBuilder.tempPath == null) {
                        LinePathBuilder.tempPath = new short[4];
                    } else {
                        short[] vectorData = new short[LinePathBuilder.tempPath.length + 4];
                        System.arraycopy(LinePathBuilder.tempPath, 0, vectorData, 0, LinePathBuilder.tempPath.length);
                        LinePathBuilder.tempPath = vectorData;
                    }
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 4] = (short) x;
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 3] = (short) y;
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 2] = (short) a;
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 1] = (short) b;
                }
            }
            advanceStep(0);
        } else if (txts[p].equals("\u6e05\u969c\u788d")) {
            LinePathBuilder.tempPath = null;
            advanceStep(0);
        } else if (txts[p].equals("\u6682\u505c")) {
            pauseDuration = Short.parseShort(txts[p + 1]);
            pauseStart = currentTime();
            pausedFlag = true;
            advanceStep(0);
        } else if (txts[p].equals("\u8d70\u52a8")) {
            id = Short.parseShort(txts[p + 1]);
            type = Byte.parseByte(txts[p + 2]);
            short val = Short.parseShort(txts[p + 3]);
            for (n = 0; n < actorLayer.widgets.length; n++) {
                if (actorLayer.widgets[n] == null) {
                    break;
                }
                if (actorLayer.widgets[n].type == 1) {
                    if (actorLayer.widgets[n].requiredId == id) {
                        ActorSprite walker = (ActorSprite) actorLayer.widgets[n];
                        short position = 0;
                        if (type == 2) {
                            position = (short) (walker.positionX - val);
                        } else if (type == 3) {
                            position = (short) (walker.positionX + val);
                        } else if (type == 4) {
                            position = val;
                        }
                        walker.summonTargetX = position;
                        walker.returnToPosPending = true;
                        return;
                    }
                }
            }
        } else if (txts[p].equals("\u573a\u666f\u6296\u52a8")) {
            sceneReady = true;
            advanceStep(0);
        } else if (txts[p].equals("\u64ad\u653e\u52a8\u753b")) {
            int itemId = Short.parseShort(txts[p + 1]);
            short seqId = Short.parseShort(txts[p + 2]);
            if (GameCanvas.instance.game.actorLayer == null || GameCanvas.instance.game.actorLayer.widgets == null) {
                advanceStep(0);
                return;
            }
            for (i = 0; i < GameCanvas.instance.game.actorLayer.widgets.length; i++) {
                if (actorLayer.widgets[i].type == 9 && actorLayer.widgets[i].requiredId == itemId) {
                    ((EffectSprite) actorLayer.widgets[i]).sprite.mode = seqId;
                    ((EffectSprite) actorLayer.widgets[i]).sprite.originY = 0;
                    ((EffectSprite) actorLayer.widgets[i]).playing = true;
                }
            }
        } else if (txts[p].equals("\u7981\u6b62\u64cd\u4f5c")) {
            forbidDuration = Short.parseShort(txts[p + 1]);
            forbidStart = currentTime();
            controlsLocked = true;
            actionForbidden = true;
            advanceStep(0);
        } else if (txts[p].equals("\u8bb0\u5f55\u52a8\u753b")) {
            int idx;
            short sprId = Short.parseShort(txts[p + 1]);
            short action = Short.parseShort(txts[p + 2]);
            short frame = Short.parseShort(txts[p + 3]);
            boolean hasRecord = false;
            for (idx = 0; Game.animRecords != null && idx < Game.animRecords.length; idx += 3) {
                if (Game.animRecords[idx] == sprId) {
                    hasRecord = true;
                    Game.animRecords[idx + 1] = action;
                    Game.animRecords[idx + 2] = frame;
                    break;
                }
            }
            if (!hasRecord) {
                Game.animRecords = Tools.appendShort(Game.animRecords, sprId);
                Game.animRecords = Tools.appendShort(Game.animRecords, action);
                Game.animRecords = Tools.appendShort(Game.animRecords, frame);
                System.out.println("\u6dfb\u52a0\u52a8\u753b\u8bb0\u5f55id=" + sprId + ",act=" + action + ",frame=" + frame);
            }
            advanceStep(0);
        } else if (txts[p].equals("\u6389\u843d\u7269\u54c1")) {
            int iType = Byte.parseByte(txts[p + 1]);
            int iNo = Short.parseShort(txts[p + 2]);
            int iv = Short.parseShort(txts[p + 3]);
            int chance = Short.parseShort(txts[p + 4]);
            addTreasure(iType, iNo, 0, iNo, true, iv, chance, -6, true, null);
            advanceStep(0);
        } else if (txts[p].equals("\u7ed3\u675f\u811a\u672c")) {
            endTrigger();
        } else {
            System.out.println("\u672a\u77e5\u547d\u4ee4:" + txts[p]);
            advanceStep(0);
        }
    }
    
    public final void advanceStep(int mode) {
    	if(stepCheck != hashString(stringTable[12])-timeBase) return;
        if (mode == 0) {
            cachedX++;
            if (cachedW > 0) {
                cachedW--;
            }
        } else if (mode == 1) {
            if (cachedY > 0) {
                cachedX++;
            }
        } else if (mode >= 2) {
            if (cachedW > 0) {
                cachedW--;
            }
            if (cachedW == 0) {
                cachedX++;
            }
        }
    }
    
    
    private int digestH2;
    private int digestH4;

    //完整性校验值
	private static long paintCheck = -605294727;

	private static int expectedCheck6 = -338303320;

	private static long keyCheck7 = 1331176088;

	private static long endCheck = 574811753;

	private static int stepCheck = -1205560038;

	private static int commandCheck = 2075496678;
	
}
