import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

public final class GameCanvas2 extends Canvas implements PlayerListener, Runnable {
    public byte mode;
    byte flagB;
    private byte flagE;
    private byte flagF;
    WidgetContainer backLayer;
    WidgetContainer actorLayer;
    private String levelData;
    private ActorData[] effectList;
    private short[][] levelTable;
    private boolean followHero;
    private DriftLines backgroundImage;
    private short mapMinY;
    private EnemyActor bossMonster;
    private short cachedY;
    private static String[] stringTable;
    private static long timeBase;
    private int digestH2;

    // Each check key must equal the hash of its string-table entry minus timeBase, or the method does nothing
    private static long sceneCheckKey = 1333439271;

    private void loadAnimations() {
        if(GameCanvas2.sceneCheckKey != GameCanvas2.hashString(stringTable[5]) - GameCanvas2.timeBase) {
            return;
        }

        String[][] rows = Tools.readStringMatrix(this.levelData, "ani:", "end", "=");
        int i1 = 0;
        while(rows != null && i1 < rows.length) {
            EffectSprite effect = new EffectSprite();
            effect.id = Short.parseShort(rows[i1][1]);
            effect.x = Short.parseShort(rows[i1][4]);
            effect.y = Short.parseShort(rows[i1][5]);
            byte flipFlag = Byte.parseByte(rows[i1][6]);
            byte frontFlag = Byte.parseByte(rows[i1][7]);
            Animation clip = null;
            AnimPlayer player = new AnimPlayer();
            if(flipFlag == 1) {
                clip = ResourceCache.loadSpLib(rows[i1][0], true, 0);
                player.flip = true;
            }
            else {
                clip = ResourceCache.loadSpLib(rows[i1][0], false, 0);
            }

            player.clip = clip;
            effect.sprite = player;
            effect.sprite.setSequence(Short.parseShort(rows[i1][2]));
            effect.sprite.setFrame(Short.parseShort(rows[i1][3]));
            for(int i2 = 0; Game.animOverrides != null && i2 < Game.animOverrides.length; i2 += 3) {
                if(Game.animOverrides[i2] == effect.id) {
                    effect.sprite.setSequence(Game.animOverrides[i2 + 1]);
                    effect.sprite.setFrame(Game.animOverrides[i2 + 2]);
                    System.out.println("修改动画id=" + ((int)effect.id) + "act=" + ((int)Game.animOverrides[i2 + 1]) + ",frame=" + ((int)Game.animOverrides[i2 + 2]));
                    break;
                }
            }

            if(frontFlag == 1) {
                this.actorLayer.addWidget(effect);
            } else {
                // Insert at the start of the layer so it is drawn behind the rest
                WidgetContainer layer = this.actorLayer;
                if(layer.widgets == null) {
                    layer.widgets = new Sprite[1];
                    layer.widgets[0] = effect;
                } else {
                    Sprite[] widgets = new Sprite[layer.widgets.length + 1];
                    System.arraycopy(layer.widgets, 0, widgets, 1, layer.widgets.length);
                    widgets[0] = effect;
                    layer.widgets = widgets;
                }
            }

            ++i1;
        }

    }

    private static long heroCheckKey = -2085318102;

    public static EnemyActor createHero(int roleId) {
        if(GameCanvas2.heroCheckKey != GameCanvas2.hashString(stringTable[17]) - GameCanvas2.timeBase) {
            return null;
        }

        EnemyActor hero = new EnemyActor();
        hero.modeId = (byte)roleId;
        hero.targetSide = 1;
        hero.currentMode = SpriteController.STATE_TWO;
        Animation flippedAnim = ResourceCache.loadSpLib(RoleTable.bodies[roleId - 1], true, 0);
        Animation normalAnim = ResourceCache.loadSpLib(RoleTable.bodies[roleId - 1], false, 0);
        hero.primaryAnim = flippedAnim;
        hero.secondaryAnim = normalAnim;
        hero.animSeqs = RoleTable.acts[roleId - 1];
        hero.frameSeqs = RoleTable.attackAct[roleId - 1];
        hero.attackCooldownMax = RoleTable.attackDelay[roleId - 1];
        hero.state = RoleTable.defaultAct[roleId - 1];
        hero.setAction(hero.animSeqs[RoleTable.defaultAct[roleId - 1]]);
        hero.resetFrame(0);
        hero.attackCount = 1;
        hero.stats = new int[EnemyActor.hitCooldownBase];
        System.arraycopy(RoleTable.status[roleId - 1], 0, hero.stats, 0, RoleTable.status[roleId - 1].length);
        if(Game.difficulty > 0) {
            hero.stats[4] += Game.difficulty * (hero.stats[4] / 2);
            hero.stats[3] = hero.stats[4];
            hero.stats[7] += Game.difficulty * (hero.stats[7] / 2);
            hero.stats[8] += Game.difficulty * (hero.stats[8] / 2);
        }

        hero.lastHpShown = hero.stats[3];
        hero.name = RoleTable.names[roleId - 1];
        hero.isSummoning = RoleTable.fly[roleId - 1];
        hero.setState(2);
        return hero;
    }

    private static long endCheck = 574811753;

    private void loadLevelObjects() {
        if(GameCanvas2.expectedCheck6 != GameCanvas2.hashString(stringTable[6]) - GameCanvas2.timeBase) {
            return;
        }

        if(this.actorLayer == null) {
            this.actorLayer = new WidgetContainer();
        }

        if(this.levelData == null) {
            this.levelData = Tools.readTextFile(Game.levelNames[Game.currentLevel - 1]);
        }

        if(this.levelData != null) {
            String[][] walls = Tools.readStringMatrix(this.levelData, "wall:", "end", "=");
            int i1 = 0;
            while(walls != null && i1 < walls.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                boolean flipped = Byte.parseByte(walls[i1][4]) == 1;
                Animation clip = ResourceCache.loadSpLib(walls[i1][0], flipped, 0);
                AnimPlayer player = new AnimPlayer();
                player.clip = clip;
                player.flip = flipped;
                ActionSprite wall = new ActionSprite();
                wall.animation = player;
                wall.id = Short.parseShort(walls[i1][1]);
                wall.x = Short.parseShort(walls[i1][2]);
                wall.y = Short.parseShort(walls[i1][3]);
                System.out.println("wallRecord= " + Tools.joinShorts(Game.wallRecords));
                int i2 = 0;
                while(Game.wallRecords != null && i2 < Game.wallRecords.length) {
                    if(Game.wallRecords[i2] == wall.id) {
                        wall.animation.setSequence(Game.wallRecords[i2 + 1]);
                        wall.animation.setFrame(Game.wallRecords[i2 + 2]);
                        if(Game.wallRecords[i2 + 1] != 1) {
                            break;
                        }

                        wall.phase = 2;
                        break;
                    }

                    i2 += 3;
                }

                this.backLayer.addWidget(wall);
                ++i1;
            }

            String[][] floors = Tools.readStringMatrix(this.levelData, "movFloor:", "end", "=");
            short[][] floorProps = Tools.readShortMatrix(this.levelData, "movFloorProp:", "end", "=");
            i1 = 0;
            while(floors != null && i1 < floors.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                AnimSprite floor = new AnimSprite(floors[i1][0]);
                if(!floors[i1][0].toLowerCase().endsWith(".ps") && !floors[i1][0].toLowerCase().endsWith(".png")) {
                    if(floors[i1][0].toLowerCase().endsWith(".ani")) {
                        floor.setPosition(Integer.parseInt(floors[i1][1]), Integer.parseInt(floors[i1][2]));
                    }
                }
                else {
                    short[] points = null;
                    int i2 = 1;
                    while(i2 < floors[i1].length - 3) {
                        short[] line = LinePathBuilder.buildLine(Integer.parseInt(floors[i1][i2]), Integer.parseInt(floors[i1][i2 + 1]), Integer.parseInt(floors[i1][i2 + 2]), Integer.parseInt(floors[i1][i2 + 3]), 1);
                        if(points == null) {
                            points = new short[line.length];
                            System.arraycopy(line, 0, points, 0, line.length);
                        }
                        else {
                            short[] joined = new short[points.length + line.length];
                            System.arraycopy(points, 0, joined, 0, points.length);
                            System.arraycopy(line, 0, joined, points.length, line.length);
                            points = joined;
                        }

                        i2 += 2;
                    }

                    if(points != null) {
                        floor.setPoints(points);
                    }
                    else {
                        floor.setPoints(new short[]{Short.parseShort(floors[i1][floors[i1].length - 2]), Short.parseShort(floors[i1][floors[i1].length - 1])});
                    }
                }

                if(floorProps != null && i1 < floorProps.length) {
                    floor.zOrder = floorProps[i1][0];
                    short state = Tools.getPairValue(Game.floorStates, floor.zOrder);
                    if(state < 0) {
                        floor.visible2 = floorProps[i1][1] == 1;
                        Game.floorStates = Tools.putPair(Game.floorStates, floor.zOrder, floorProps[i1][1]);
                    }
                    else {
                        floor.visible2 = state == 1;
                    }
                }

                this.backLayer.addWidget(floor);
                ++i1;
            }

            short[][] switches = Tools.readShortMatrix(this.levelData, "switch:", "end", "=");
            i1 = 0;
            while(switches != null && i1 < switches.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                Lever lever = new Lever();
                lever.targetX = switches[i1][0];
                lever.setTarget(switches[i1][2], switches[i1][3]);
                lever.targetY = switches[i1][4];
                short state = Tools.getPairValue(Game.switchStates, lever.targetX);
                if(state < 0) {
                    Game.switchStates = Tools.putPair(Game.switchStates, lever.targetX, 0);
                }
                else {
                    lever.pressed = state == 1;
                }

                this.backLayer.addWidget(lever);
                ++i1;
            }

            short[][] treasures = Tools.readShortMatrix(this.levelData, "treasure:", "end", "=");
            i1 = 0;
            while(treasures != null && i1 < treasures.length) {
                byte type = (byte)treasures[i1][0];
                short itemId = treasures[i1][1];
                short id = treasures[i1][2];
                if(!Tools.containsShort(Game.treasureTaken, id)) {
                    short amount = 0;
                    short x = treasures[i1][3];
                    short y = treasures[i1][4];
                    if(type == 4) {
                        amount = treasures[i1][5];
                    }

                    this.addTreasure(type, itemId, id, amount, false, x, y, 0, false, null);
                }

                ++i1;
            }

            i1 = 0;
            while(Game.treasureList != null && i1 < Game.treasureList.length) {
                DrawableSprite treasure = Game.treasureList[i1];
                if(treasure.frameY == Game.currentLevel) {
                    this.addTreasure(treasure.mode, treasure.frameX, treasure.id, treasure.originY, treasure.active2, treasure.x, treasure.y, 0, true, treasure);
                }

                ++i1;
            }

            short[][] candles = Tools.readShortMatrix(this.levelData, "candle:", "end", "=");
            short[][] candleIds = Tools.readShortMatrix(this.levelData, "candleId:", "end", "=");
            i1 = 0;
            while(candles != null && i1 < candles.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                HitEffect candle = new HitEffect();
                candle.setPosition(candles[i1][1], candles[i1][2]);
                Animation clip = ResourceCache.loadSpLib(GameCanvas.instance.game.candleNames[candles[i1][0] - 1], false, 0);
                AnimPlayer player = new AnimPlayer();
                player.clip = clip;
                candle.stage = player;
                candle.finished = (byte)0;
                candle.damage = (byte)candles[i1][3];
                candle.effectId = candles[i1][4];
                if(candleIds != null && i1 < candleIds.length) {
                    candle.candleId = candleIds[i1][0];
                    candle.hitChance = (byte)candleIds[i1][1];
                    candle.unblockable = candleIds[i1][2] == 1;
                }

                this.backLayer.addWidget(candle);
                ++i1;
            }

            if(Tools.getConfigBoolean(this.levelData, "rain")) {
                this.backgroundImage = new DriftLines();
                int lineCount = 50 * GameCanvas.instance.getWidth() / 240;
                this.backgroundImage.init(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight(), lineCount);
            }

            short[][] doors = Tools.readShortMatrix(this.levelData, "door:", "end", "=");
            short[][] doorKeys = Tools.readShortMatrix(this.levelData, "doorKey:", "end", "=");
            i1 = 0;
            while(doors != null && i1 < doors.length) {
                short x = doors[i1][0];
                short y = doors[i1][1];
                byte mirrored = (byte)doors[i1][2];
                HitSprite door = new HitSprite();
                AnimPlayer player = new AnimPlayer();
                Animation clip = ResourceCache.loadSpLib("/special/door.ani", mirrored != 0, 0);
                player.clip = clip;
                door.sprite = player;
                door.mirrored = mirrored;
                door.setPosition(x, y);
                if(doorKeys != null && i1 < doorKeys.length && doorKeys[i1] != null) {
                    door.triggerType = (byte)doorKeys[i1][0];
                    door.triggerId = doorKeys[i1][1];
                }

                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                this.backLayer.addWidget(door);
                ++i1;
            }
        }
    }

    private static int expectedCheck6 = -338303320;
    private static int commandCheck = 2075496678;

    public final void addTreasure(int type, int itemId, int id, int amount, boolean active, int x, int y, int originX, boolean track, DrawableSprite treasure) {
        if(GameCanvas2.commandCheck != GameCanvas2.hashString(stringTable[14]) - GameCanvas2.timeBase) {
            return;
        }

        if(Tools.containsShort(Game.treasureTaken, id)) {
            return;
        }

        if(this.backLayer == null) {
            this.backLayer = new WidgetContainer();
        }

        String path = null;
        byte sequence = 0;
        if(type == 1) {
            if(EquipTable.sceneIcons[itemId - 1] > 0) {
                path = EquipTable.icons[EquipTable.sceneIcons[itemId - 1] - 1];
            }
        } else if(type == 2) {
            if(ItemTable.modes[itemId - 1] > 0) {
                path = ItemTable.iconNames[ItemTable.modes[itemId - 1] - 1];
            }
        } else if(type == 3) {
            path = SpiritData.iconLists[SpiritData.sceneIcons[itemId - 1] - 1][0];
            sequence = Byte.parseByte(SpiritData.iconLists[SpiritData.sceneIcons[itemId - 1] - 1][1]);
        } else if(type == 4) {
            if(amount >= 50) {
                path = "/special/icon_moneybag.ani";
            } else {
                path = "/special/coin.ani";
            }
        } else if(type == 5) {
            path = "/special/blueheart.ani";
        }

        if(treasure == null) {
            treasure = new DrawableSprite();
            treasure.frameY = Game.currentLevel;
        }

        if(treasure.sprite == null) {
            Animation clip = ResourceCache.loadSpLib(path, false, 2);
            AnimPlayer player = new AnimPlayer();
            player.clip = clip;
            player.setSequence(sequence);
            treasure.sprite = player;
        }

        treasure.frameX = (short)itemId;
        treasure.id = (short)id;
        treasure.mode = (byte)type;
        treasure.active2 = active;
        treasure.originX = (short)originX;
        if(type == 4 || type == 5) {
            treasure.originY = (short)amount;
        }

        treasure.setPosition(x, y);
        if(track) {
            boolean listed = false;
            for(int i = 0; Game.treasureList != null && i < Game.treasureList.length; ++i) {
                if(Game.treasureList[i] == treasure) {
                    listed = true;
                    break;
                }
            }

            if(!listed) {
                Game.registerTreasure(treasure);
            }
        }

        this.backLayer.addWidget(treasure);
    }

    private void loadEvents() {
        if(GameCanvas2.endCheck != GameCanvas2.hashString(stringTable[11]) - GameCanvas2.timeBase) {
            return;
        }

        this.effectList = null;
        if(this.levelData == null) {
            this.levelData = Tools.readTextFile(Game.levelNames[Game.currentLevel - 1]);
        }

        String eventBlock = Tools.extractBetween(this.levelData, "event:", "eventEnd");
        Vector events = new Vector();
        if(eventBlock != null) {
            short amount = Tools.getConfigShort(eventBlock, "amount");
            int i1 = 0;
            while(true) {
                if(i1 >= amount) {
                    break;
                }

                String eventText = Tools.extractBetween(eventBlock, "event" + (i1 + 1) + ":", "event" + (i1 + 1) + "End");
                if(eventText != null) {
                    ActorData event = new ActorData();
                    event.hp = Tools.getConfigShort(eventText, "id");
                    if(!Tools.containsShort(Game.doneEvents, event.hp)) {
                        Tools.getConfigValue(eventText, "name");
                        event.flag = Tools.getConfigBoolean(eventText, "enable");
                        event.points = Tools.getConfigShortArray(eventText, "area");
                        event.alive = Tools.getConfigBoolean(eventText, "loop");
                        event.texts = Tools.readStringMatrix(eventText, "script:", "scriptEnd", "=");
                        events.addElement(event);
                    }
                }

                ++i1;
            }
        }

        if(events.size() > 0) {
            this.effectList = new ActorData[events.size()];
            events.copyInto(this.effectList);
        }
    }
}
