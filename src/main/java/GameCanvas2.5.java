import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas2 extends Canvas implements PlayerListener, Runnable {
    public byte mode;
    byte subState;
    private byte auxState;
    private byte auxCounter;
    MapLayer frontLayer;
    MapLayer baseLayer;
    MapLayer backLayer;
    MapLayer actorLayer;
    private SoundManager soundManager;
    public short worldWidth;
    public short worldHeight;
    public short cameraX;
    public short cameraY;
    public int screenWidth;
    public int screenHeight;
    private boolean isPaused;
    public String[] textLines;
    private String titleText;
    private String missionInfo;
    private byte[] musicData;
    private long lastFrameTime;
    private static byte loadingStep;
    private boolean exitScreen;
    private String choiceTarget;
    boolean controlsLocked;
    private short[][] levelTable;
    LoginCanvasV2 loginCanvas;
    private short mapViewHeight;
    private short mapViewTop;
    byte pendingSlot;
    boolean playerControl;
    boolean spellCastFlag;
    private boolean followHero;
    private short[] keyTimingState;
    private long transformStartTime;
    private long transformTickTime;
    SpecialServiceScreen dialogPanel;
    LoginScreen helpLoginPanel;
    private long lastTickTime;
    private short mapScrollX;
    private short mapScrollY;
    private Image backgroundImage;
    private short mapMinX;
    private short mapMinY;
    private short mapMaxX;
    private short mapMaxY;
    private short markerX;
    private short markerY;
    private short markerFrame;
    private long lastKeyTime;
    private DialogBox choiceDialog;
    private static String[] stringTable;
    private static long timeBase;
    private int checkState;
    private int checkCounter;
    private static int keyCheck4 = 64435072;
    private static long keyCheck7 = 1331176088;

    // Handles the keys that are held down, once per frame.
    private void handleFreeScroll() {
        if (GameCanvas2.keyCheck7 != GameCanvas2.hashString(GameCanvas2.stringTable[7]) - GameCanvas2.timeBase) {
            return;
        }
        if (Main.freeScroll) {
            if (Tools.containsInt(GameCanvas.instance.keysDown, 2)) {
                this.cameraX -= Main.freeScrollSpeed;
            }
            if (Tools.containsInt(GameCanvas.instance.keysDown, 5)) {
                this.cameraX += Main.freeScrollSpeed;
            }
            if (Tools.containsInt(GameCanvas.instance.keysDown, 1)) {
                this.cameraY -= Main.freeScrollSpeed;
            }
            if (Tools.containsInt(GameCanvas.instance.keysDown, 6)) {
                this.cameraY += Main.freeScrollSpeed;
            }
            return;
        }
        if (this.mode == 2) {
            if (this.subState == 0 || (this.subState == 2 && !GameCanvas.instance.alertRepeat)) {
                boolean moved = false;
                if (PlayerData.hero.state == Hero.STATE_DIE_START || PlayerData.hero.state == Hero.STATE_DEAD || PlayerData.hero.returnToPosPending || this.controlsLocked) {
                    return;
                }
                if (Tools.containsInt(GameCanvas.instance.keysDown, 6)) {
                    moved = true;
                    if (!PlayerData.hero.isMoving) {
                        if (!PlayerData.hero.isSummoning) {
                            if (PlayerData.hero.state == 0 || PlayerData.hero.state == Hero.STATE_WALK) {
                                PlayerData.hero.state = Hero.STATE_ATTACK_START;
                                PlayerData.hero.setAnimation(PlayerData.hero.animSeqs[PlayerData.hero.state]);
                                PlayerData.hero.setBehavior(0);
                            }
                        } else {
                            PlayerData.hero.tryMoveBy(0, PlayerData.hero.stats[11]);
                        }
                    } else if (PlayerData.hero.state == 0 || PlayerData.hero.state == Hero.STATE_WALK) {
                        PlayerData.hero.state = Hero.STATE_ATTACK_END;
                    }
                    if (PlayerData.hero.state == Hero.STATE_ATTACK_END && !PlayerData.hero.inTransform) {
                        boolean hasManaSpring = false;
                        for (int i = 0; PlayerData.learnedSkills != null && i < PlayerData.learnedSkills.length; ++i) {
                            if (SpiritData.names[PlayerData.learnedSkills[i] - 1].equals("\u9b54\u529b\u6e90\u6cc9")) {
                                hasManaSpring = true;
                                break;
                            }
                        }
                        if (PlayerData.hero.state == Hero.STATE_ATTACK_END && hasManaSpring && GameCanvas.instance.frameCounter % 30 == 1) {
                            PlayerData.hero.addMp(1);
                        }
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 5)) {
                    moved = true;
                    if ((!PlayerData.hero.isMoving || PlayerData.hero.state == Hero.STATE_FALL || PlayerData.hero.state == Hero.STATE_JUMP) && PlayerData.hero.state != Hero.STATE_ATTACK_END) {
                        if (!PlayerData.hero.isSummoning) {
                            if (PlayerData.hero.state == Hero.STATE_ATTACK_END || PlayerData.hero.state == 0) {
                                PlayerData.hero.state = Hero.STATE_WALK;
                            }
                            if (PlayerData.hero.direction != 3 && !PlayerData.hero.isMoving) {
                                PlayerData.hero.setDirection(3);
                            }
                            if (PlayerData.hero.state != Hero.STATE_ATTACK_END && PlayerData.hero.state != Hero.STATE_ATTACK_START) {
                                if (PlayerData.hero.state != Hero.STATE_FALL && PlayerData.hero.state != Hero.STATE_JUMP) {
                                    PlayerData.hero.tryMoveBy(PlayerData.hero.stats[11], 0);
                                } else {
                                    PlayerData.hero.tryMoveBy(PlayerData.hero.stats[11] * 5 / 4, 0);
                                }
                            }
                        } else {
                            PlayerData.hero.tryMoveBy(PlayerData.hero.stats[11], 0);
                        }
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 2)) {
                    moved = true;
                    if ((!PlayerData.hero.isMoving || PlayerData.hero.state == Hero.STATE_FALL || PlayerData.hero.state == Hero.STATE_JUMP) && PlayerData.hero.state != Hero.STATE_ATTACK_END) {
                        if (!PlayerData.hero.isSummoning) {
                            if (PlayerData.hero.state == 0 || PlayerData.hero.state == Hero.STATE_ATTACK_END) {
                                PlayerData.hero.state = Hero.STATE_WALK;
                            }
                            if (PlayerData.hero.direction != 2 && !PlayerData.hero.isMoving) {
                                PlayerData.hero.setDirection(2);
                            }
                            if (PlayerData.hero.state != Hero.STATE_ATTACK_END && PlayerData.hero.state != Hero.STATE_ATTACK_START) {
                                if (PlayerData.hero.state != Hero.STATE_FALL && PlayerData.hero.state != Hero.STATE_JUMP) {
                                    PlayerData.hero.tryMoveBy(-PlayerData.hero.stats[11], 0);
                                } else {
                                    PlayerData.hero.tryMoveBy(-PlayerData.hero.stats[11] * 3 / 2, 0);
                                }
                            }
                        } else {
                            PlayerData.hero.tryMoveBy(-PlayerData.hero.stats[11], 0);
                        }
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 49)) {
                    if (PlayerData.hero.direction != 2 && (!PlayerData.hero.isMoving || this.playerControl)) {
                        PlayerData.hero.setDirection(2);
                    }
                    if (!PlayerData.hero.isSummoning) {
                        if (PlayerData.hero.state == Hero.STATE_FALL || PlayerData.hero.state == Hero.STATE_JUMP) {
                            PlayerData.hero.tryMoveBy(-PlayerData.hero.stats[11] * 5 / 4, 0);
                        }
                    } else {
                        PlayerData.hero.tryMoveBy(-PlayerData.hero.stats[11], -PlayerData.hero.stats[11]);
                    }
                }
                if (Tools.containsInt(GameCanvas.instance.keysDown, 51)) {
                    if (PlayerData.hero.direction != 3 && (!PlayerData.hero.isMoving || this.playerControl)) {
                        PlayerData.hero.setDirection(3);
                    }
                    if (!PlayerData.hero.isSummoning) {
                        if (PlayerData.hero.state == Hero.STATE_FALL || PlayerData.hero.state == Hero.STATE_JUMP) {
                            PlayerData.hero.tryMoveBy(PlayerData.hero.stats[11] * 5 / 4, 0);
                        }
                    } else {
                        PlayerData.hero.tryMoveBy(PlayerData.hero.stats[11], -PlayerData.hero.stats[11]);
                    }
                }
                if (Tools.containsInt(GameCanvas.instance.keysDown, 1) && PlayerData.hero.isSummoning) {
                    PlayerData.hero.tryMoveBy(0, -PlayerData.hero.stats[11]);
                }
                if (!moved && (PlayerData.hero.state == Hero.STATE_WALK || PlayerData.hero.state == Hero.STATE_ATTACK_END || PlayerData.hero.state == Hero.STATE_ATTACK_START)) {
                    if (!PlayerData.hero.inTransform) {
                        if (PlayerData.hero.isMoving) {
                            PlayerData.hero.state = 0;
                        } else {
                            PlayerData.hero.state = 0;
                            PlayerData.hero.setAnimation(PlayerData.hero.animSeqs[0]);
                        }
                    } else if (PlayerData.hero.isSummoning) {
                        PlayerData.hero.state = Hero.STATE_WALK;
                        PlayerData.hero.setAnimation(PlayerData.hero.animSeqs[Hero.STATE_WALK]);
                    } else {
                        PlayerData.hero.state = 0;
                        PlayerData.hero.setAnimation(PlayerData.hero.animSeqs[0]);
                    }
                }
                if (Tools.containsInt(GameCanvas.instance.keysDown, 8)) {
                    if (!PlayerData.hero.inTransform && PlayerData.equipmentSlots[0] != null && Tools.containsShort(EquipTable.runningFire, PlayerData.equipmentSlots[0].heroId)) {
                        this.playerControl = true;
                        this.pendingSlot = 0;
                        PlayerData.hero.isMoving = true;
                        return;
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 55)) {
                    if (!PlayerData.hero.inTransform && PlayerData.equipmentSlots[1] != null && Tools.containsShort(EquipTable.runningFire, PlayerData.equipmentSlots[1].heroId)) {
                        this.playerControl = true;
                        this.pendingSlot = 1;
                        PlayerData.hero.isMoving = true;
                        return;
                    }
                } else {
                    this.playerControl = false;
                }
            } else if (this.subState == 3) {
                // scrolling the world map
                if (Tools.containsInt(GameCanvas.instance.keysDown, 1) || Tools.containsInt(GameCanvas.instance.keysDown, 50)) {
                    if (this.mapViewTop > this.mapMinY - this.mapScrollY - 6) {
                        this.mapScrollY -= 3;
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 2) || Tools.containsInt(GameCanvas.instance.keysDown, 52)) {
                    if (0 > this.mapMinX - this.mapScrollX - 6) {
                        this.mapScrollX -= 3;
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 5) || Tools.containsInt(GameCanvas.instance.keysDown, 54)) {
                    if (GameCanvas.instance.getWidth() < this.mapMaxX - this.mapScrollX + 6) {
                        this.mapScrollX += 3;
                    }
                } else if ((Tools.containsInt(GameCanvas.instance.keysDown, 6) || Tools.containsInt(GameCanvas.instance.keysDown, 56)) && this.mapViewTop + this.mapViewHeight < this.mapMaxY - this.mapScrollY + 6) {
                    this.mapScrollY += 3;
                }
            }
        }
    }

    // Handles a single key press.
    protected final void handleKey(int key) {
        if (GameCanvas2.keyCheck4 != (GameCanvas2.hashString(GameCanvas2.stringTable[4]) - GameCanvas2.timeBase)) {
            return;
        }
        if (Main.freeScroll || this.mode != 2) {
            return;
        }
        if (this.subState == 0 || (this.subState == 2 && !GameCanvas.instance.alertRepeat)) {
            if (PlayerData.hero.state == Hero.STATE_DIE_START || PlayerData.hero.state == Hero.STATE_DEAD || PlayerData.hero.returnToPosPending || this.controlsLocked) {
                return;
            }
            if (this.lastKeyTime == 0L) {
                this.lastKeyTime = GameCanvas2.now();
                this.keyTimingState[0] = (short) key;
            } else {
                long time = GameCanvas2.now();
                if (time - this.lastKeyTime > 0L && time - this.lastKeyTime < 300L) {
                    if (this.keyTimingState[1] == 0) {
                        this.keyTimingState[1] = (short) key;
                    } else {
                        this.keyTimingState[0] = this.keyTimingState[1];
                        this.keyTimingState[1] = (short) key;
                    }
                } else {
                    this.keyTimingState[0] = 0;
                    this.keyTimingState[1] = (short) key;
                }
                this.lastKeyTime = time;
            }
            // key 6 pressed twice in quick succession
            if (this.keyTimingState[0] == this.keyTimingState[1] && this.keyTimingState[1] == 6) {
                PlayerData.hero.aggressive = false;
                PlayerData.hero.lastSeenTime = GameCanvas2.now();
            }
            if (key == 2 || key == 49) {
                if (!PlayerData.hero.isMoving || this.playerControl) {
                    PlayerData.hero.setDirection(2);
                }
            } else if (key == 5 || key == 51) {
                if (!PlayerData.hero.isMoving || this.playerControl) {
                    PlayerData.hero.setDirection(3);
                }
            }
            if (key == 1 || key == 49 || key == 51) {
                if (PlayerData.hero.isSummoning || PlayerData.hero.inTransform) {
                    return;
                }
                if (!PlayerData.hero.isMoving) {
                    PlayerData.hero.updateState();
                    return;
                }
                if (PlayerData.hero.state == Hero.STATE_ATTACK_END) {
                    PlayerData.hero.state = 0;
                    return;
                }
                if (PlayerData.hero.state == 0 || PlayerData.hero.state == Hero.STATE_WALK) {
                    PlayerData.hero.state = Hero.STATE_FALL;
                    PlayerData.hero.updateState();
                    return;
                }
                return;
            }
            if (key == 6) {
                if (!PlayerData.hero.isMoving && !PlayerData.hero.inTransform && (PlayerData.hero.state == 0 || PlayerData.hero.state == Hero.STATE_WALK)) {
                    PlayerData.hero.isMoving = false;
                    PlayerData.hero.state = Hero.STATE_ATTACK_START;
                    PlayerData.hero.setAnimation(PlayerData.hero.animSeqs[PlayerData.hero.state]);
                    PlayerData.hero.setBehavior(0);
                    return;
                }
                return;
            }
            if (key == 8) {
                if (!PlayerData.hero.inTransform) {
                    if (!PlayerData.hero.isMoving) {
                        if (PlayerData.equipmentSlots[0] != null) {
                            if (Tools.containsShort(EquipTable.runningFire, PlayerData.equipmentSlots[0].heroId)) {
                                this.playerControl = true;
                            } else {
                                this.playerControl = false;
                            }
                            this.pendingSlot = 0;
                            PlayerData.hero.hasPendingAttack = true;
                            PlayerData.hero.isMoving = true;
                            return;
                        }
                        this.pendingSlot = 0;
                        PlayerData.hero.hasPendingAttack = true;
                        PlayerData.hero.isMoving = true;
                    }
                    return;
                }
                if (!PlayerData.hero.isMoving && PlayerData.hero.transformId == 17) {
                    this.pendingSlot = 0;
                    PlayerData.hero.hasPendingAttack = true;
                    PlayerData.hero.isMoving = true;
                    return;
                }
                return;
            }
            if (key == 55) {
                if (!PlayerData.hero.inTransform && !PlayerData.hero.isMoving) {
                    if (PlayerData.equipmentSlots[1] != null) {
                        if (Tools.containsShort(EquipTable.runningFire, PlayerData.equipmentSlots[1].heroId)) {
                            this.playerControl = true;
                        } else {
                            this.playerControl = false;
                        }
                        this.pendingSlot = 1;
                    } else {
                        this.pendingSlot = 1;
                    }
                    PlayerData.hero.hasPendingAttack = true;
                    PlayerData.hero.isMoving = true;
                    return;
                }
                return;
            }
            if (key == 57) {
                if (!PlayerData.hero.inTransform) {
                    if (!PlayerData.hero.isMoving && PlayerData.spellSlots[1] != null) {
                        short manaCost = Short.parseShort(SpiritData.magics[PlayerData.spellSlots[1].heroId - 1][10]);
                        if (PlayerData.hero.stats[5] >= manaCost) {
                            this.spellCastFlag = true;
                            PlayerData.hero.hasPendingAttack = true;
                            PlayerData.hero.isMoving = true;
                            PlayerData.hero.stats[5] -= manaCost;
                            if (SpiritData.effects[PlayerData.spellSlots[1].heroId - 1].length >= 7) {
                                int hpBefore = PlayerData.hero.stats[3];
                                short healBase = SpiritData.effects[PlayerData.spellSlots[1].heroId - 1][6];
                                int healAmount = healBase + (PlayerData.spellSlots[1].level - 1) * 5;
                                PlayerData.hero.addHp(healAmount);
                                int expGain = (PlayerData.hero.stats[3] - hpBefore) / 3;
                                PlayerData.spellSlots[1].addExp(expGain);
                                PlayerData.hero.lastMpShown = PlayerData.hero.stats[5];
                                return;
                            }
                        } else {
                            GameCanvas.instance.showAlert("\u9b54\u6cd5\u4e0d\u8db3", false);
                        }
                        return;
                    }
                    return;
                }
                if (!PlayerData.hero.isMoving) {
                    if (PlayerData.hero.transformId == 17) {
                        if (PlayerData.spellSlots[3] != null) {
                            short manaCost = SpiritData.transforms[PlayerData.spellSlots[3].heroId - 1][2];
                            if (PlayerData.hero.stats[5] < manaCost) {
                                GameCanvas.instance.showAlert("\u9b54\u6cd5\u4e0d\u8db3", false);
                                return;
                            }
                            PlayerData.hero.addMp(-manaCost);
                            this.pendingSlot = 1;
                            PlayerData.hero.hasPendingAttack = true;
                            PlayerData.hero.isMoving = true;
                            return;
                        }
                        return;
                    }
                    if (PlayerData.hero.transformId == 2 && PlayerData.spellSlots[3] != null && PlayerData.spellSlots[1] != null && PlayerData.spellSlots[1].heroId == 11) {
                        short manaCost = SpiritData.transforms[PlayerData.spellSlots[3].heroId - 1][2];
                        if (PlayerData.hero.stats[5] < manaCost) {
                            GameCanvas.instance.showAlert("\u9b54\u6cd5\u4e0d\u8db3", false);
                            return;
                        }
                        PlayerData.hero.addMp(-manaCost);
                        this.pendingSlot = 1;
                        PlayerData.hero.hasPendingAttack = true;
                        PlayerData.hero.isMoving = true;
                        Enemy projectile = new Enemy();
                        AnimPlayer anim = new AnimPlayer();
                        String[] magic = SpiritData.magics[PlayerData.spellSlots[1].heroId - 1];
                        if (magic[6].equals("1") && PlayerData.hero.direction != 3) {
                            anim.clip = ResourceCache.loadSpLib(magic[0], true, 0);
                            anim.flip = true;
                        } else {
                            anim.clip = ResourceCache.loadSpLib(magic[0], false, 0);
                        }
                        projectile.sprite = anim;
                        projectile.spawnX = (short) (SpiritData.effects[PlayerData.spellSlots[1].heroId - 1][0] + (short) (PlayerData.spellSlots[1].level - 1) + PlayerData.hero.getStat(4) / 2);
                        projectile.fixedFrame = false;
                        projectile.attacksPlayer = false;
                        projectile.landsOnPlatform = magic[8].equals("1");
                        projectile.loops = magic[7].equals("1");
                        projectile.animInterval = Byte.parseByte(magic[9]);
                        projectile.facingRight = true;
                        projectile.gravity = Byte.parseByte(magic[5]);
                        projectile.velocityY = Byte.parseByte(magic[4]);
                        projectile.velocityX = (byte) (Byte.parseByte(magic[3]) * (PlayerData.hero.direction == 3 ? 1 : -1));
                        projectile.startX = (short) (PlayerData.hero.positionX + (byte) (20 * (PlayerData.hero.direction == 3 ? 1 : -1)));
                        projectile.startY = PlayerData.hero.positionY;
                        GameCanvas.instance.game.actorLayer.addWidget(projectile);
                        return;
                    }
                    return;
                }
                return;
            }
            if (key == 48) {
                if (PlayerData.hero.inTransform) {
                    PlayerData.hero.revertTransform();
                    return;
                }
                if (PlayerData.stats[5] <= 0) {
                    GameCanvas.instance.showAlert("MP\u4e0d\u8db3\u65e0\u6cd5\u53d8\u8eab", false);
                    return;
                }
                if (PlayerData.spellSlots[3] != null && PlayerData.hero.transform(SpiritData.transforms[PlayerData.spellSlots[3].heroId - 1][0], SpiritData.transforms[PlayerData.spellSlots[3].heroId - 1][1])) {
                    this.transformStartTime = GameCanvas2.now();
                    this.transformTickTime = this.transformStartTime;
                    return;
                }
                return;
            }
            if (key == Keymap.KEY_CODE_G) {
                if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
                    System.gc();
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                this.backgroundImage = ResourceCache.loadImage("/map/map.ps", 0);
                this.mapMinX = Short.MAX_VALUE;
                this.mapMaxY = 0;
                this.mapMaxX = 0;
                this.mapMinY = Short.MAX_VALUE;
                for (int i = 0; PlayerData.stageIds != null && i < PlayerData.stageIds.length; ++i) {
                    if (PlayerData.stageIds[i] <= this.levelTable.length && this.levelTable[PlayerData.stageIds[i] - 1] != null) {
                        if (this.mapMinX > this.levelTable[PlayerData.stageIds[i] - 1][0]) {
                            this.mapMinX = this.levelTable[PlayerData.stageIds[i] - 1][0];
                        }
                        if (this.mapMaxX < this.levelTable[PlayerData.stageIds[i] - 1][0] + this.levelTable[PlayerData.stageIds[i] - 1][2]) {
                            this.mapMaxX = (short) (this.levelTable[PlayerData.stageIds[i] - 1][0] + this.levelTable[PlayerData.stageIds[i] - 1][2]);
                        }
                        if (this.mapMinY > this.levelTable[PlayerData.stageIds[i] - 1][1]) {
                            this.mapMinY = this.levelTable[PlayerData.stageIds[i] - 1][1];
                        }
                        if (this.mapMaxY < this.levelTable[PlayerData.stageIds[i] - 1][1] + this.levelTable[PlayerData.stageIds[i] - 1][3]) {
                            this.mapMaxY = (short) (this.levelTable[PlayerData.stageIds[i] - 1][1] + this.levelTable[PlayerData.stageIds[i] - 1][3]);
                        }
                    }
                }
                if (this.followHero) {
                    this.mapScrollX = (short) ((this.backgroundImage.getWidth() - GameCanvas.instance.getWidth()) / 2);
                    this.mapScrollY = (short) ((this.backgroundImage.getHeight() - GameCanvas.instance.getHeight()) / 2);
                    if (PlayerData.currentStage <= this.levelTable.length && this.levelTable[PlayerData.currentStage - 1] != null) {
                        short centerX = (short) (this.levelTable[PlayerData.currentStage - 1][0] + this.levelTable[PlayerData.currentStage - 1][2] / 2);
                        short centerY = (short) (this.levelTable[PlayerData.currentStage - 1][1] + this.levelTable[PlayerData.currentStage - 1][3] / 2);
                        this.mapScrollX = (short) (centerX - GameCanvas.instance.getWidth() / 2);
                        this.mapScrollY = (short) (centerY - GameCanvas.instance.getHeight() / 2);
                    } else {
                        this.mapScrollX = (short) ((this.mapMinX + this.mapMaxX - GameCanvas.instance.getWidth()) / 2);
                        this.mapScrollY = (short) ((this.mapMinY + this.mapMaxY - GameCanvas.instance.getHeight()) / 2);
                    }
                    this.followHero = false;
                }
                this.subState = 3;
                return;
            }
            if (key == Keymap.KEY_CODE_F) {
                if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
                    System.out.println("\u6e05\u9664\u80cc\u666f\u5c42\u7684\u56fe\u7247");
                    for (int i = 0; i < this.baseLayer.widgets.length; ++i) {
                        for (int j = 0; j < ((TileGroup) this.baseLayer.widgets[i]).imageBanks.length; ++j) {
                            ((TileGroup) this.baseLayer.widgets[i]).imageBanks[j].image = null;
                            ResourceCache.releaseImageByName("/map/" + ((TileGroup) this.baseLayer.widgets[i]).imageBanks[j].name);
                        }
                    }
                    for (int i = 0; this.frontLayer != null && i < this.frontLayer.widgets.length; ++i) {
                        if (this.frontLayer.widgets[i].type == 0) {
                            for (int j = 0; j < ((TileGroup) this.frontLayer.widgets[i]).imageBanks.length; ++j) {
                                ((TileGroup) this.frontLayer.widgets[i]).imageBanks[j].image = null;
                                ResourceCache.releaseImageByName("/map/" + ((TileGroup) this.frontLayer.widgets[i]).imageBanks[j].name);
                            }
                        }
                    }
                    System.gc();
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                this.loginCanvas = new LoginCanvasV2();
                this.subState = 4;
                return;
            }
            if (key == Keymap.KEY_HASH) {
                GameCanvas.instance.game.dialogPanel = new SpecialServiceScreen();
                GameCanvas.instance.game.dialogPanel.load("/sys/smsItem.ps");
                GameCanvas.instance.game.subState = 5;
                return;
            }
            return;
        }
        if (this.subState == 1) {
            if (this.choiceDialog.mode == 0) {
                if ((key == 8 || key == 53) && this.choiceDialog != null) {
                    if (GameCanvas.instance.game.choiceDialog.isFinished()) {
                        if (GameCanvas.instance.game.choiceDialog.pageIndex >= GameCanvas.instance.game.choiceDialog.pages.length - 1) {
                            this.choiceDialog.hide();
                            this.choiceDialog = null;
                            this.subState = 0;
                            return;
                        }
                        GameCanvas.instance.game.choiceDialog.nextPage();
                        return;
                    }
                    GameCanvas.instance.game.choiceDialog.advanceText();
                    return;
                }
                return;
            }
            if (this.choiceDialog.mode != DialogBox.MODE_LIST) {
                return;
            }
            if (key == 1) {
                this.choiceDialog.selectPrevious(false);
                return;
            }
            if (key == 6) {
                this.choiceDialog.selectNext(false);
                return;
            }
            if (key == 8 && GameCanvas.instance.game.choiceDialog.selectedIndex >= 0) {
                this.choiceTarget = this.choiceDialog.listItems[GameCanvas.instance.game.choiceDialog.selectedIndex];
                this.choiceDialog.hide();
                this.choiceDialog = null;
                this.subState = 0;
            }
            return;
        }
        if (this.subState == 3) {
            if (key == Keymap.KEY_CODE_G) {
                this.subState = 0;
                ResourceCache.releaseImage(this.backgroundImage);
                this.backgroundImage = null;
                return;
            }
            return;
        }
        if (this.subState == 4) {
            if (this.loginCanvas != null) {
                this.loginCanvas.handleKey(key);
                return;
            }
            return;
        }
        if (this.subState == 5) {
            if (this.dialogPanel != null) {
                this.dialogPanel.handleKey(key);
                return;
            }
            return;
        }
        if (this.subState == 6 && this.helpLoginPanel != null) {
            this.helpLoginPanel.handleKey(key);
        }
    }
}
