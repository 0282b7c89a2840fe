import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class SceneCanvas extends Canvas implements PlayerListener, Runnable {
    public byte  mode;
    byte  subState;
    private byte  loadTarget;
    private byte  loadShown;
    Layer frontLayer;
    Layer baseLayer;
    Layer backLayer;
    Layer actorLayer;
    private LayerCache backCache;
    public short viewWidth;
    public short viewHeight;
    public short cameraX;
    public short cameraY;
    public int   viewX;
    public int   viewY;
    private boolean paused;
    private static byte decodeKeyStatic;
    private boolean firstEntry;
    private byte  shakeY;
    boolean sceneReady;
    private short[][] levelTable;
    LoadingPanel loadingBar;
    private short boxHeight;
    private short boxTop;
    private short boxBottom;
    private boolean followHero;
    private long lastTickTime;
    private long holdTimer;
    private String[] loadingLines;
    DialogPanel dialogPanel;
    HelpPanel helpPanel;
    private EffectPanel effectPanel;
    private short mapScrollX;
    private short mapScrollY;
    private Image backgroundImage;
    private short mapMinX;
    private short mapMinY;
    private short mapMaxX;
    private short mapMaxY;
    boolean inFight;
    private byte  bossBarLevel;
    private Actor bossMonster;
    private short cachedY;
    private short cachedW;
    private ChoiceDialog choiceDialog;
    private static String[] checkStrings;
    private static long checkOffset;
    private int checkSeed;
    private int checkRound;
    private static long expectedCheck = -128409560;

    public final void render(Graphics g) {
        // integrity check: the frame is skipped when the check value does not match
        if (expectedCheck != hashString(checkStrings[1]) - checkOffset) {
            return;
        }

        if (mode != 1 && mode == 2) {
            if (sceneReady) {
                shakeY = (byte) (3 - shakeY);
            } else {
                shakeY = 0;
            }
            if (subState != 0 && (subState != 2 || Game.instance.alertRepeat)) {
                if (subState == 1) {
                    updateCamera();
                    PlayerData.hero.resolveGroundCollision();
                    PlayerData.hero.updatePhysics();
                    PlayerData.hero.updateAnimation();
                } else if (subState == 3) {
                    handleFreeScroll();
                }
            } else {
                handleFreeScroll();
                updateCamera();
                for (int i = 0; backLayer != null && backLayer.widgets != null && i < backLayer.widgets.length; i++) {
                    if (backLayer.widgets[i].type == 7) {
                        AnimSprite anim = (AnimSprite)backLayer.widgets[i];
                        if (anim.visible2) {
                            if (anim.image != null && anim.points != null) {
                                // carry actors and items standing on the moving platform along with it
                                if (anim.pointIndex >= 0 && anim.pointIndex < anim.points.length - 1) {
                                    for (int j = 0; Game.instance.scene.actorLayer != null && j < Game.instance.scene.actorLayer.widgets.length; j++) {
                                        Actor enemy;
                                        if (Game.instance.scene.actorLayer.widgets[j].type == 1) {
                                            enemy = (Actor)Game.instance.scene.actorLayer.widgets[j];
                                            if (!enemy.isSummoning) {
                                                short[] r1 = Actor.boundingBox(enemy.getCollisionBoxes());
                                                short[] r2 = anim.getBounds();
                                                if (r1 != null && Tools.rectsOverlap(r2[0], r2[1], r2[2], r2[3], r1[0], r1[1] + r1[3] + 1, r1[2], 3)) {
                                                    if (anim.points[anim.pointIndex] - anim.x2 != 0) {
                                                        enemy.moveBy(anim.points[anim.pointIndex] - anim.x2, 0, true);
                                                    }
                                                    if (anim.points[anim.pointIndex + 1] - anim.y2 != 0) {
                                                        enemy.moveBy(0, anim.points[anim.pointIndex + 1] - anim.y2, true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    for (int j = 0; Game.instance.scene.backLayer != null && Game.instance.scene.backLayer.widgets != null && j < Game.instance.scene.backLayer.widgets.length; j++) {
                                        if (Game.instance.scene.backLayer.widgets[j].type == 2) {
                                            DrawableSprite dwgt = (DrawableSprite)Game.instance.scene.backLayer.widgets[j];
                                            short[] r1 = dwgt.sprite.clip.getFrameRect(dwgt.sprite.sequence, dwgt.sprite.frame, dwgt.sprite.x, dwgt.sprite.y, 1);
                                            short[] r2 = anim.getBounds();
                                            if (r1 != null && Tools.rectsOverlap(r2[0], r2[1], r2[2], r2[3], r1[0], r1[1] + r1[3] + 1, r1[2], 3)) {
                                                if (anim.points[anim.pointIndex] - anim.x2 != 0) {
                                                    dwgt.x += anim.points[anim.pointIndex] - anim.x2;
                                                }
                                                if (anim.points[anim.pointIndex + 1] - anim.y2 != 0) {
                                                    dwgt.y += anim.points[anim.pointIndex + 1] - anim.y2;
                                                }
                                            }
                                        }
                                    }
                                }
                                anim.x2 = anim.points[anim.pointIndex];
                                anim.y2 = anim.points[anim.pointIndex + 1];
                                if (anim.kind == 0) {
                                    if (anim.pointIndex < anim.points.length - 2) {
                                        anim.pointIndex += 2;
                                    } else if (anim.points[0] != anim.points[anim.points.length - 2] || anim.points[1] != anim.points[anim.points.length - 1]) {
                                        anim.kind = -1;
                                    } else {
                                        anim.pointIndex = 0;
                                    }
                                } else if (anim.kind == -1) {
                                    if (anim.pointIndex > 1) {
                                        anim.pointIndex -= 2;
                                    } else {
                                        anim.kind = 0;
                                    }
                                }
                            } else if (anim.animation != null) {
                                anim.animation.advance(true);
                            }
                        }
                    } else if (backLayer.widgets[i].type == 2) {
                        DrawableSprite dwgt = (DrawableSprite)backLayer.widgets[i];
                        short[] dr = dwgt.sprite.clip.getFrameRect(dwgt.sprite.sequence, dwgt.sprite.frame, dwgt.x, dwgt.y, 1);
                        if (dr != null) {
                            // a falling item lands on the highest surface found below it
                            if (dwgt.originX >= 0) {
                                int sy = 32767;
                                for (int j = 0; Terrain.ledges != null && j < Terrain.ledges.length; j += 3) {
                                    if (Tools.rectsOverlap(Terrain.ledges[j], Terrain.ledges[j + 1], Terrain.ledges[j + 2], 5, dr[0], dr[1] + dr[3] + 1, dr[2], dwgt.originX) && Terrain.ledges[j + 1] < sy) {
                                        sy = Terrain.ledges[j + 1];
                                    }
                                }
                                for (int j = 0; Terrain.blocks != null && j < Terrain.blocks.length; j += 4) {
                                    if (Tools.rectsOverlap(Terrain.blocks[j], Terrain.blocks[j + 1], Terrain.blocks[j + 2], 5, dr[0], dr[1] + dr[3] + 1, dr[2], dwgt.originX) && Terrain.blocks[j + 1] < sy) {
                                        sy = Terrain.blocks[j + 1];
                                    }
                                }
                                for (int j = 0; Terrain.bridges != null && j < Terrain.bridges.length; j += 4) {
                                    if (Tools.rectsOverlap(Terrain.bridges[j], Terrain.bridges[j + 1], Terrain.bridges[j + 2], 5, dr[0], dr[1] + dr[3] + 1, dr[2], dwgt.originX) && Terrain.bridges[j + 1] < sy) {
                                        sy = Terrain.bridges[j + 1];
                                    }
                                }
                                for (int j = 0; Terrain.slopes != null && j < Terrain.slopes.length; j++) {
                                    int x1 = Terrain.slopes[j].ends[0];
                                    int y1 = Terrain.slopes[j].ends[1];
                                    int x2 = Terrain.slopes[j].ends[2];
                                    int y2 = Terrain.slopes[j].ends[3];
                                    int x = x1 <= x2 ? x1 : x2;
                                    int y = y1 <= y2 ? y1 : y2;
                                    if (Tools.rectsOverlap(x - 5, y - 5, Math.abs(x1 - x2) + 10, Math.abs(y1 - y2) + 10, dr[0] + dr[2] / 2 - 1, dr[1] + dr[3] + 1, 2, dwgt.originX) && Terrain.slopes[j].points != null) {
                                        if (Terrain.slopes[j].ends[1] >= Terrain.slopes[j].ends[3]) {
                                            for (int k = Terrain.slopes[j].points.length - 2; k >= 0; k -= 2) {
                                                if (Tools.rectsOverlap(Terrain.slopes[j].points[k], Terrain.slopes[j].points[k + 1], 1, 10, dr[0] + dr[2] / 2 - 1, dr[1] + dr[3] + 1, 2, dwgt.originX)) {
                                                    sy = Terrain.slopes[j].points[k + 1];
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int k = 0; k < Terrain.slopes[j].points.length - 1; k += 2) {
                                                if (Tools.rectsOverlap(Terrain.slopes[j].points[k], Terrain.slopes[j].points[k + 1], 1, 10, dr[0] + dr[2] / 2 - 1, dr[1] + dr[3] + 1, 2, dwgt.originX)) {
                                                    sy = Terrain.slopes[j].points[k + 1];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (Game.instance.scene.backLayer != null && Game.instance.scene.backLayer.widgets != null) {
                                    for (int j = 0; j < Game.instance.scene.backLayer.widgets.length; j++) {
                                        if (Game.instance.scene.backLayer.widgets[j].type == 7) {
                                            short[] r1 = ((AnimSprite)Game.instance.scene.backLayer.widgets[j]).getBounds();
                                            if (r1 != null && Tools.rectsOverlap(r1[0], r1[1], r1[2], r1[3], dr[0], dr[1] + dr[3] + 1, dr[2], dwgt.originX) && r1[1] < sy) {
                                                sy = r1[1];
                                            }
                                        }
                                    }
                                }
                                if (sy < 32767) {
                                    dwgt.originX = 0;
                                    dwgt.y = (short)sy;
                                    dwgt.flipped = true;
                                } else {
                                    dwgt.flipped = false;
                                }
                            }
                        } else {
                            dwgt.flipped = true;
                        }
                        dwgt = (DrawableSprite)backLayer.widgets[i];
                        if (dwgt.flipped) {
                            dwgt.originX = 0;
                        } else {
                            dwgt.originX += 2;
                            dwgt.y += dwgt.originX;
                        }
                        dwgt = (DrawableSprite)backLayer.widgets[i];
                        // pick the item up when the hero touches it
                        if (dwgt.visible) {
                            short[] myrect = PlayerData.hero.getCollisionBoxes();
                            for (int j = 0; myrect != null && j < myrect.length; j += 4) {
                                short[] itemRect = dwgt.sprite.clip.getFrameRect(dwgt.sprite.sequence, dwgt.sprite.frame, dwgt.x, dwgt.y, 1);
                                if (Tools.rectsOverlap(myrect[j], myrect[j + 1], myrect[j + 2], myrect[j + 3], itemRect[0], itemRect[1], itemRect[2], itemRect[3])) {
                                    String t = null;
                                    EquipInstance ei;
                                    FighterData fi;
                                    if (dwgt.mode == 1) {
                                        ei = new EquipInstance();
                                        ei.itemId = dwgt.frameX;
                                        PlayerData.addEquip(ei);
                                        t = "获得" + EquipTable.names[dwgt.frameX - 1];
                                    } else if (dwgt.mode == 2) {
                                        PlayerData.addItem(dwgt.frameX);
                                        t = "获得" + ItemTable.labels[dwgt.frameX - 1];
                                    } else if (dwgt.mode == 3) {
                                        fi = new FighterData();
                                        fi.heroId = dwgt.frameX;
                                        PlayerData.addSpirit(fi);
                                        t = "获得" + SpiritData.names[dwgt.frameX - 1];
                                    } else if (dwgt.mode == 4) {
                                        PlayerData.money += dwgt.originY;
                                        t = "获得金钱" + dwgt.originY;
                                    } else if (dwgt.mode == 5) {
                                        t = "获得蓝心" + dwgt.originY;
                                        PlayerData.hero.addMana(dwgt.originY);
                                    }
                                    if (!dwgt.active2 && dwgt.requiredId > 0) {
                                        PlayerData.collectedIds = Tools.appendInt(PlayerData.collectedIds, dwgt.requiredId);
                                    }
                                    for (int k = 0; PlayerData.pickups != null && k < PlayerData.pickups.length; k++) {
                                        if (PlayerData.pickups[k] == dwgt) {
                                            PlayerData.pickups = Tools.removeAt(PlayerData.pickups, k);
                                        }
                                    }
                                    if (t != null) {
                                        Game.instance.showAlert(t, false);
                                    }
                                    dwgt.visible = false;
                                    dwgt.active = true;
                                }
                            }
                        }
                        dwgt = (DrawableSprite)backLayer.widgets[i];
                        if (dwgt.flipped && Game.instance.frameCounter % 2 == 0) {
                            dwgt.sprite.advance(true);
                        }
                    } else if (backLayer.widgets[i].type == 6) {
                        ((HitEffect)backLayer.widgets[i]).checkHit();
                        HitEffect edwt = (HitEffect)backLayer.widgets[i];
                        if (edwt.finished == 0) {
                            edwt.stage.setSequence(0);
                            edwt.stage.setPosition(edwt.x, edwt.y);
                            edwt.stage.advance(true);
                        } else if (edwt.finished == 1) {
                            edwt.stage.setSequence(1);
                            if (edwt.stage.frame < edwt.stage.getFrameCount(edwt.stage.sequence) - 1) {
                                edwt.stage.setPosition(edwt.x, edwt.y);
                                if (Game.instance.frameCounter % 3 == 0) {
                                    edwt.stage.advance(false);
                                }
                            }
                        }
                    } else if (backLayer.widgets[i].type == 4) {
                        ((Lever)backLayer.widgets[i]).checkPlayerToggle();
                    } else if (backLayer.widgets[i].type == 5) {
                        ((HitSprite)backLayer.widgets[i]).checkHit();
                        HitSprite idwt = (HitSprite)backLayer.widgets[i];
                        if (idwt.state == 0) {
                            idwt.sprite.setSequence(0);
                            idwt.sprite.advance(true);
                        } else if (idwt.state == 1) {
                            idwt.sprite.setSequence(1);
                            if (idwt.sprite.frame < idwt.sprite.getFrameCount(idwt.sprite.sequence) - 1 && Game.instance.frameCounter % 20 == 0) {
                                idwt.sprite.advance(false);
                            }
                        } else if (idwt.state == 2) {
                            idwt.sprite.setSequence(2);
                            if (idwt.sprite.frame < idwt.sprite.getFrameCount(idwt.sprite.sequence) - 1 && Game.instance.frameCounter % 3 == 0) {
                                idwt.sprite.advance(false);
                            }
                        }
                    } else if (backLayer.widgets[i].type == 11) {
                        ((ActionSprite)backLayer.widgets[i]).checkHit();
                    }
                }
                for (int i = 0; i < actorLayer.widgets.length; i++) {
                    if (actorLayer.widgets[i].type == 1) {
                        ((Actor)actorLayer.widgets[i]).updateBehavior();
                        ((Actor)actorLayer.widgets[i]).updateSummon();
                        ((Actor)actorLayer.widgets[i]).resolveGroundCollision();
                        ((Actor)actorLayer.widgets[i]).updatePhysics();
                        ((Actor)actorLayer.widgets[i]).checkHitCollisions();
                        ((Actor)actorLayer.widgets[i]).updateAnimation();
                    } else if (actorLayer.widgets[i].type == 8) {
                        ((Enemy)actorLayer.widgets[i]).update();
                        ((Enemy)actorLayer.widgets[i]).applyMovement();
                        ((Enemy)actorLayer.widgets[i]).checkPlayerHit();
                        ((Enemy)actorLayer.widgets[i]).checkPlatformLanding();
                    }
                }
                // while the drain is active, one point of mana is spent per interval
                if (PlayerData.hero.manaDrainActive) {
                    if (now() - lastTickTime > 1000 + (100 * PlayerData.skills[3].level - 1)) {
                        if (PlayerData.hero.stats[5] > 0) {
                            PlayerData.hero.addMana(-1);
                            lastTickTime = now();
                        } else {
                            PlayerData.hero.stopManaDrain();
                        }
                    }
                    if (now() - holdTimer > 4000L && PlayerData.hero.stats[5] > 0) {
                        if (PlayerData.skills[3] != null) {
                            PlayerData.skills[3].addProficiency(1);
                        }
                        holdTimer = now();
                    }
                }
                actorLayer.removeFlagged();
                if (backLayer != null) {
                    backLayer.removeFlagged();
                }
                updateTriggers();
                runEvents();
            }
        }

        if (Game.instance.scene == null) {
            return;
        }
        if (mode == 1) {
            if (firstEntry) {
                g.setColor(0x000000);
                g.fillRect(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                if (loadingLines != null) {
                    int totalHeight = loadingLines.length * Tools.fontHeight;
                    int startY = Game.instance.getHeight() / 2 - totalHeight / 2;
                    g.setColor(0x5DFFF0);
                    for (int i = 0; i < loadingLines.length; i++) {
                        g.drawString(loadingLines[i], 10, startY + i * Tools.fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            if (loadShown < loadTarget) {
                loadShown = loadTarget;
            } else if (Game.instance.frameCounter % 2 == 0 && loadShown < 100) {
                ++loadShown;
            }

            if (loadTarget == 100) {
                loadShown = 100;
            }

            short barWidth = (short)(Game.instance.getWidth() - 40);
            g.setColor(0xFFFF00);
            g.drawLine((Game.instance.getWidth() - barWidth) / 2, Game.instance.getHeight() - 20,
                       (Game.instance.getWidth() + barWidth) / 2, Game.instance.getHeight() - 20);
            g.setColor(0xFF0000);
            g.drawLine((Game.instance.getWidth() - barWidth) / 2, Game.instance.getHeight() - 20,
                       (Game.instance.getWidth() - barWidth) / 2 + barWidth * loadShown / 100,
                       Game.instance.getHeight() - 20);
            return;
        }
        if (mode == 2) {
            // these models draw only every other frame
            if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7") || Main.model.equals("X800")) && Game.instance.frameCounter % 2 == 0) {
                return;
            }

            g.setColor(0x000000);
            g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
            g.fillRect(0, 0, Game.instance.getWidth(), Game.instance.getHeight());

            if (subState == 0 || subState == 1 || subState == 2 || subState == 3) {
                g.setColor(0x000000);
                g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                g.fillRect(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                if (viewX != 0) {
                    g.clipRect(viewX, 0, viewWidth, Game.instance.getHeight());
                    g.translate(viewX, 0);
                }
                if (viewY != 0) {
                    g.clipRect(0, viewY, Game.instance.getWidth(), viewHeight);
                    g.translate(0, viewY);
                }

                if (!Main.useBackLayerCache) {
                    paintScene(g);
                    if (baseLayer != null) {
                        baseLayer.paint(g, 0, shakeY);
                    }
                } else {
                    if (backCache != null) {
                        backCache.cameraX = cameraX;
                        backCache.cameraY = cameraY;
                    }
                    if (backCache != null) {
                        backCache.drawBuffer(g, 0, shakeY);
                    }
                }

                if (backLayer != null) {
                    backLayer.paint(g, 0, shakeY);
                }
                if (actorLayer != null) {
                    actorLayer.paint(g, 0, shakeY);
                }
                if (frontLayer != null) {
                    frontLayer.paint(g, 0, shakeY);
                }
                if (effectPanel != null) {
                    effectPanel.draw(g);
                }

                g.translate(-cameraX, -(cameraY + shakeY));
                PlayerData.hero.paintEffects(g);
                g.translate(cameraX, cameraY + shakeY);
                if (viewX != 0) {
                    g.translate(-viewX, 0);
                }
                if (viewY != 0) {
                    g.translate(0, -viewY);
                }
                g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                if (inFight && bossBarLevel > 0 && bossMonster != null) {
                    g.setColor(0xFFFFFF);
                    g.drawLine(20, Game.instance.getHeight() - 10, Game.instance.getWidth() - 20, Game.instance.getHeight() - 10);
                    g.setColor(0xFF0000);
                    g.drawLine(20, Game.instance.getHeight() - 10, 20 + (Game.instance.getWidth() - 40) * bossMonster.stats[3] / bossMonster.stats[4], Game.instance.getHeight() - 10);
                }

                // HP/MP bar at top-left
                Image bloodbarImg = ImageLoader.load("/sys/bloodbar.ps", 2);
                if (PlayerData.hero != null) {
                    g.drawImage(bloodbarImg, 5, 5, Graphics.TOP | Graphics.LEFT);
                    short hpWidth = (short)(75 * PlayerData.hero.stats[3] / PlayerData.hero.stats[4] - 1);
                    if (PlayerData.hero.stats[3] > 0) {
                        g.setColor(14822429);
                        g.drawLine(28, 23, hpWidth + 28, 23);
                        g.setColor(11281690);
                        g.drawLine(28, 24, hpWidth + 28, 24);
                        g.setColor(6689818);
                        g.drawLine(28, 25, hpWidth + 28, 25);
                    }
                    short mpWidth = (short)(75 * PlayerData.hero.stats[5] / PlayerData.hero.stats[6] - 1);
                    if (PlayerData.hero.stats[5] > 0) {
                        g.setColor(7509989);
                        g.drawLine(28, 31, mpWidth + 28, 31);
                        g.setColor(3824813);
                        g.drawLine(28, 32, mpWidth + 28, 32);
                        g.setColor(1582450);
                        g.drawLine(28, 33, mpWidth + 28, 33);
                    }
                    if (Game.instance.redNumberImage == null) {
                        Game.instance.redNumberImage = ImageLoader.load("/sys/red_number.ps", 2);
                    } else {
                        Tools.drawNumber(g, PlayerData.hero.stats[3], 26, 19, Game.instance.redNumberImage, 5, 7, Graphics.TOP | Graphics.RIGHT);
                    }
                    if (Game.instance.blueNumberImage == null) {
                        Game.instance.blueNumberImage = ImageLoader.load("/sys/blue_number.ps", 2);
                    } else {
                        Tools.drawNumber(g, PlayerData.hero.stats[5], 26, 31, Game.instance.blueNumberImage, 5, 7, Graphics.TOP | Graphics.RIGHT);
                    }
                }
            }

            if (subState == 1) {
                if (choiceDialog != null && choiceDialog.showing) {
                    g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                    choiceDialog.paint(g);
                    return;
                }
            } else {
                if (subState == 3) {
                    // world map: visited areas, the blinking current area and scroll arrows
                    g.setColor(659744);
                    g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                    g.fillRect(0, boxTop, Game.instance.getWidth(), boxHeight);
                    g.setColor(6194324);
                    g.drawLine(0, boxTop, Game.instance.getWidth(), boxTop);
                    g.drawLine(0, boxBottom, Game.instance.getWidth(), boxBottom);
                    g.translate(-mapScrollX, -mapScrollY);
                    for (int i = 0; PlayerData.visitedMaps != null && i < PlayerData.visitedMaps.length; i++) {
                        if (PlayerData.visitedMaps[i] <= levelTable.length && levelTable[PlayerData.visitedMaps[i] - 1] != null) {
                            g.setClip(levelTable[PlayerData.visitedMaps[i] - 1][0] - 2, levelTable[PlayerData.visitedMaps[i] - 1][1] - 2,
                                      levelTable[PlayerData.visitedMaps[i] - 1][2] + 4, levelTable[PlayerData.visitedMaps[i] - 1][3] + 4);
                            g.clipRect(mapScrollX, boxTop + mapScrollY, Game.instance.getWidth(), boxHeight);
                            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                    if (PlayerData.currentMap <= levelTable.length && levelTable[PlayerData.currentMap - 1] != null) {
                        g.setClip(mapScrollX, boxTop + mapScrollY, Game.instance.getWidth(), boxHeight);
                        if (Game.instance.frameCounter / 2 % 3 == 0) {
                            g.setColor(6127803);
                            g.fillRect(levelTable[PlayerData.currentMap - 1][0], levelTable[PlayerData.currentMap - 1][1],
                                       levelTable[PlayerData.currentMap - 1][2], levelTable[PlayerData.currentMap - 1][3]);
                        }
                        if (Game.instance.frameCounter / 2 % 3 == 1) {
                            g.setColor(10597848);
                            g.fillRect(levelTable[PlayerData.currentMap - 1][0], levelTable[PlayerData.currentMap - 1][1],
                                       levelTable[PlayerData.currentMap - 1][2], levelTable[PlayerData.currentMap - 1][3]);
                        }
                        if (Game.instance.frameCounter / 2 % 3 == 2) {
                            g.setColor(16777215);
                            g.fillRect(levelTable[PlayerData.currentMap - 1][0], levelTable[PlayerData.currentMap - 1][1],
                                       levelTable[PlayerData.currentMap - 1][2], levelTable[PlayerData.currentMap - 1][3]);
                        }
                    }
                    g.translate(mapScrollX, mapScrollY);
                    g.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
                    Image arrowImage = ImageLoader.load("/sys/maparrow.ps", 0);
                    if (Game.instance.getWidth() < mapMaxX - mapScrollX) {
                        g.drawImage(arrowImage, Game.instance.getWidth() - 5 + Game.instance.frameCounter / 2 % 4, Game.instance.getHeight() / 2, 10);
                    }
                    if (0 > mapMinX - mapScrollX) {
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 5 - Game.instance.frameCounter / 2 % 4,
                                     Game.instance.getHeight() / 2, 6);
                    }
                    if (boxTop + boxHeight < mapMaxY - mapScrollY) {
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 4, Game.instance.getWidth() / 2,
                                     boxBottom - 5 + Game.instance.frameCounter / 2 % 4, 33);
                    }
                    if (boxTop > mapMinY - mapScrollY) {
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 6, Game.instance.getWidth() / 2,
                                     boxTop + 5 - Game.instance.frameCounter / 2 % 4, 17);
                    }
                    return;
                }
                if (subState == 4) {
                    if (loadingBar != null) {
                        loadingBar.paint(g);
                        return;
                    }
                } else if (subState == 5) {
                    if (dialogPanel != null) {
                        dialogPanel.paint(g);
                        return;
                    }
                } else if (subState == 6 && helpPanel != null) {
                    helpPanel.paint(g);
                }
            }
        }
    }
}
