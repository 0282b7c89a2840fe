import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

public final class GameCanvas2 extends Canvas implements PlayerListener,
		Runnable {
	public byte mode;
	byte flagB;
	private byte flagE;
	private byte flagF;
	WidgetContainer frontLayer;
	WidgetContainer baseLayer;
	WidgetContainer backLayer;
	WidgetContainer actorLayer;
	private WidgetContainer tileCache;
	private BackgroundLayer backCache;
	public short mapWidth;
	public short mapHeight;
	public short cameraX;
	public short cameraY;
	public int heroMoving;
	public int heroBoard;
	private boolean paused;
	private String[] sceneNames;
	private byte defaultScene;
	public String[] heroStats;
	private String battleMusic;
	private String battleWinMusic;
	private byte[] lastActionTime;
	private String levelData;
	private long heroAirborne;
	private static byte decodeKeyStatic;
	private String[][] mapEffects;
	private ActorData[] effectList;

	private boolean firstEntry;

	boolean sceneReady;
	long forbidDuration;
	private String[] candleNames;
	private short[][] levelTable;
	LoadingBar loadingBar;
	private short boxHeight;
	private short boxTop;
	private short boxBottom;
	byte fadeSpeed;
	private boolean followHero;
	private short[] keyHistory;
	boolean firstLoad;
	private byte lastMapType;
	private static String[] tips;
	private String[] loadingLines;
	DialogPanel dialogPanel;
	private DriftLines effectPanel;
	private long autoReturnTime;
	private short cachedX;
	private short cachedY;
	private short cachedW;
	private static String[] stringTable;
	private static long timeBase;
	private int digestH2;
	private int digestH4;  

	private static int initCheck = -2085318140 + 38;
	private static int expectedCheck6 = -338279984 + -23336;
	private static int actorCheck = -282500823 + -1;
	private static long layerCheck = -779149942 + 191;

	
	public GameCanvas2() {
		boxHeight = 140;
		boxTop = (short) ((GameCanvas.instance.getHeight() - boxHeight) / 2);
		boxBottom = (short) ((GameCanvas.instance.getHeight() + boxHeight) / 2);
		fadeSpeed = 25;
		firstEntry = true;
		keyHistory = new short[2];
	}

	public final void showLoadTips() {
		// skipped when the string table check fails
	    if (GameCanvas2.initCheck != hashString(GameCanvas2.stringTable[2]) - timeBase) {
			return;
		}
		mode = 1;
		tips = null;
		loadingLines = null;
		if (firstEntry && (tips = Tools.readSection(Tools.readTextFile("/txt/tips.txt"), "tip:", "end", "=")) != null) {
		    int tipIndex= Math.abs(GameCanvas.random.nextInt()) % tips.length;
			System.out.println("tipindex=" + tipIndex);
			loadingLines = Tools.wrapText(tips[tipIndex], GameCanvas.instance
					.getWidth() - 20);
		}
		new TipScreen(this);
	}

	public final void loadScene() {
	    if (expectedCheck6 != hashString(GameCanvas2.stringTable[6]) - timeBase) {
	        return;
		}
		autoReturnTime = now();
		GameCanvas.instance.inputLocked = true;
		sceneReady = false;
		tileCache = null;
	       frontLayer = null;
	        baseLayer = null;
	       actorLayer = null;
	        backLayer = null;
	        backCache = null;
	        levelData = null;
	        effectPanel = null;
		GameCanvas.instance.imageCache.clear();
		if (sceneNames == null) {
			String sceneText = Tools.readTextFile("/txt/scene.txt");
			sceneNames = Tools.readSection(sceneText, "scene:", "sceneEnd", "=");
			Game.sceneTexts = Tools.readSection(sceneText, "sceneTxt:", "sceneTxtEnd", "=");
			defaultScene = Tools.getConfigByte(sceneText, "default");
			levelTable = Tools.readShortMatrix(sceneText, "map:", "end", "=");
			candleNames = Tools.getConfigStringArray(sceneText, "candle");
			heroStats = Tools.readSection(sceneText, "music:", "musicEnd", "=");
			battleMusic = Tools.getConfigValue(sceneText, "battlemusic");
			battleWinMusic = Tools.getConfigValue(sceneText, "battlewin");
			lastActionTime = Tools.readByteArray(sceneText, "mapType:", "mapTypeEnd", "=");
			String playerText = Tools.readTextFile("/txt/player.txt");
			Game.levelUpTable = Tools.readByteArray(playerText, "levelup:", "end", "=");
		}
       
		ResourceCache.releaseType(0);
		System.out.println("清除普通缓存");
		if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
			System.gc();  
			try {
				Thread.sleep(400L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (firstLoad) {
			String playerText = Tools.readTextFile("/txt/player.txt");
			Game.money = Tools.getConfigInt(playerText, "money");
			short equipIds[] = Tools.readShortArray(playerText, "equip:", "end", "=");
			short spiritIds[] = Tools.readShortArray(playerText, "spirit:", "end", "=");
			short equipInBag[] = Tools.getConfigShortArray(playerText, "equipInBag");
			short spiritInBag[] = Tools.getConfigShortArray(playerText, "spiritInBag");
			short itemInBag[] = Tools.getConfigShortArray(playerText, "itemInBag");
			SpiritData.loadSpiritData();
			Game.heroLevels = new HeroLevel[4];
			for (int i = 0; i < Game.heroLevels.length; i++) {
				if (spiritIds[i] > 0) {
					Game.heroLevels[i] = new HeroLevel();
					Game.heroLevels[i].heroId = spiritIds[i];
				}
			}
			if (spiritInBag != null) {
				Game.reserveHeroLevels = new HeroLevel[spiritInBag.length];
				for (int i = 0; i < Game.reserveHeroLevels.length; i++) {
					Game.reserveHeroLevels[i] = new HeroLevel();
					Game.reserveHeroLevels[i].heroId = spiritInBag[i];
				}
			}
			EquipTable.load();
		   Game.equipmentSlots = new EquipInstance[4];
			for (int i = 0; i < Game.equipmentSlots.length; i++) {
				if (equipIds[i] > 0) {
					Game.equipmentSlots[i] = new EquipInstance();
					Game.equipmentSlots[i].itemId = equipIds[i];
				}
			}
			if (equipInBag != null) {
				Game.reserveEquipment = new EquipInstance[equipInBag.length];
				for (int i = 0; i < Game.reserveEquipment.length; i++) {
					Game.reserveEquipment[i] = new EquipInstance();
					Game.reserveEquipment[i].itemId = equipInBag[i];
				}
			}
			if (itemInBag != null) {
				Game.itemBag = new short[itemInBag.length];
				for (int i = 0; i < Game.itemBag.length; i++) {
					Game.itemBag[i] = itemInBag[i];
				}
			}
			RoleTable.loadRoleData();
		   Game.playerStats = new int[EnemyActor.hitCooldownBase];
			System.arraycopy(RoleTable.status[0], 0, Game.playerStats, 0, RoleTable.status[0].length);
			Game.playerStats[2] = 14 * (Game.playerStats[0] + 1) *(Game.playerStats[0] + 1);
			firstLoad = false;
		} else if (Game.heroLevels == null) {
			Game.heroLevels = new HeroLevel[4];
		}

		flagE = 45;
		System.out.println("到248行所花时间＝" + (now() - autoReturnTime));
		followHero = true;
		flagE = 60;
		System.out.println("到253行所花时间＝" + (now() - autoReturnTime));
		if (Game.currentMapIndex == -1) {
			Game.currentMapIndex = (short) defaultScene;
		}
        
		if (lastActionTime[Game.currentMapIndex - 1] != lastMapType || Main.model != null
				&& (Main.model.equals("L6") || Main.model.equals("L7"))) {
			ResourceCache.releaseType(1);
			if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
				System.gc();  
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		lastMapType = lastActionTime[Game.currentMapIndex - 1];
			EquipTable.load();
			if (ItemTable.labels == null) {
				String itemText = Tools.readTextFile("/txt/item.txt");
				ItemTable.labels = Tools.readSection(itemText, "name:", "end", "=");
				ItemTable.flags = Tools.readByteArray(itemText, "type:", "end", "=");
				ItemTable.prices = Tools.readIntArray(itemText, "buyprice:", "end", "=");
				ItemTable.values = Tools.readIntArray(itemText, "sellprice:", "end", "=");
				ItemTable.texts = Tools.readSection(itemText, "desc:", "end", "=");
				ItemTable.iconNames = Tools.readSection(itemText, "icons:", "end", "=");
				ItemTable.modes = Tools.readByteArray(itemText, "sceneIcon:", "end", "=");
				ItemTable.itemEffects = Tools.readShortMatrix(itemText, "effect:", "end", "=");
			}
			SpiritData.loadSpiritData();
			RoleTable.loadRoleData();
		flagE = 70;
		System.out.println("到276行所花时间＝" + (now() - autoReturnTime));
		
		loadMapLayers();
		if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
			System.gc();  
			try {
				Thread.sleep(400L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		loadAnimations();
		loadActors();
		loadLevelObjects();
		flagE = 95;
		System.out.println("到290行所花时间＝" + (now() - autoReturnTime));
		loadEvents();
		levelData = null;
		cameraX = 0;
		cameraY = 0;
		if (!Main.freeScroll && Game.player != null) {
			cameraX = (short) (Game.player.positionX - GameCanvas.instance
					.getWidth() / 2);
			cameraY = (short) (Game.player.positionY - GameCanvas.instance
					.getHeight() / 2);
		}
		if (cameraX < 0) {
			cameraX = 0;
		} else if (cameraX > mapWidth - GameCanvas.instance.getWidth()) {
			cameraX = (short) (mapWidth - GameCanvas.instance.getWidth());
			if (cameraX < 0) {
				cameraX = 0;
			}
		}

		if (cameraY < 0) {
			cameraY = 0;
		} else if (cameraY > mapHeight - GameCanvas.instance.getHeight()) {
			cameraY = (short) (mapHeight - GameCanvas.instance.getHeight());
			if (cameraY < 0) {
				cameraY = 0;
			}
		}
	    
			if (Main.playMusic) {
				if (heroStats[Game.currentMapIndex - 1] == null
						|| heroStats[Game.currentMapIndex - 1].equals("")) {
					if (Main.music != null) {
						Main.music.stop();
						Main.music.release();
						Main.music = null;
					}
				} else if (Main.music == null) {
					Main.music = new MusicPlayer();
					Main.music.load(heroStats[Game.currentMapIndex - 1]);
					Main.music.setVolume(Main.musicVolumn);
					Main.music.setLoops(-1);
					Main.music.play();
				} else if (Main.music.currentName == null
						|| heroStats[Game.currentMapIndex - 1]
								.endsWith(Main.music.currentName)) {
					Main.music.play();
				} else {
					Main.music.stop();
					Main.music.release();
					Main.music.load(heroStats[Game.currentMapIndex - 1]);
					Main.music.setVolume(Main.musicVolumn);
					Main.music.setLoops(-1);
					Main.music.play();
				}
			}
		heroAirborne = now();
		GameCanvas.instance.inputLocked = false;
		firstEntry = false;
		System.out.println("到读取完毕所花时间＝" + (now() - autoReturnTime));
		if (loadingBar != null) {
			loadingBar.loading = false;
		}
		flagE = 100;
	}
	
	private void loadMapLayers() {
	    if (GameCanvas2.layerCheck != hashString(GameCanvas2.stringTable[15]) - timeBase) {
			return;
		}
		LinePathBuilder.pathX = null;
		LinePathBuilder.nodes = null;
		LinePathBuilder.pathY = null;
		LinePathBuilder.tempPath = null;
		if (!Tools.containsShort(Game.collectedIds, Game.currentMapIndex)) {
			Game.collectedIds = Tools.appendShort(Game.collectedIds, Game.currentMapIndex);
		}
		MapLoader loader;
		(loader = new MapLoader()).load(sceneNames[Game.currentMapIndex - 1]);
		mapWidth = loader.width;
		mapHeight = loader.height;
		CellData[][] cells = loader.cells;
		for (int i = 0; cells != null && i < cells.length; i++) {
			for (int j = 0; cells[i] != null
					&& j < cells[i].length; j++) {
				if (cells[i][j].kind == 2) {
					short x = cells[i][j].x;
					short y = cells[i][j].y;
					short value = cells[i][j].value;
					if (LinePathBuilder.pathX == null) {
						LinePathBuilder.pathX = new short[3];
					} else {
						short[] grown = new short[LinePathBuilder.pathX.length + 3];
						System.arraycopy(LinePathBuilder.pathX, 0, grown, 0,
								LinePathBuilder.pathX.length);
						LinePathBuilder.pathX = grown;
					}
					LinePathBuilder.pathX[LinePathBuilder.pathX.length - 3] = (short) x;
					LinePathBuilder.pathX[LinePathBuilder.pathX.length - 2] = (short) y;
					LinePathBuilder.pathX[LinePathBuilder.pathX.length - 1] = (short) value;
				}
			}
		}

		for (int i = 0; cells != null && i < cells.length; i++) {
			for (int j = 0; cells[i] != null
					&& j < cells[i].length; j++) {
				if (cells[i][j].kind == 1) {
					short x = cells[i][j].x;
					short y = cells[i][j].y;
					short value = cells[i][j].value;
					short extra = cells[i][j].extra;
					if (LinePathBuilder.pathY == null) {
						LinePathBuilder.pathY = new short[4];
					} else {
						short[] grown = new short[LinePathBuilder.pathY.length + 4];
						System.arraycopy(LinePathBuilder.pathY, 0, grown, 0,
								LinePathBuilder.pathY.length);
						LinePathBuilder.pathY = grown;
					}
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 4] = (short) x;
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 3] = (short) y;
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 2] = (short) value;
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 1] = (short) extra;
				}
			}
		}
		if (levelData == null) {
			levelData = Tools.readTextFile(Game.sceneTexts[Game.currentMapIndex - 1]);
		}
		if (levelData != null) {
			short[][] stairs = Tools.readShortMatrix(levelData, "stair:", "end", "=");
			for (int i = 0; stairs != null && i < stairs.length; i++) {
				if (stairs[i] != null && stairs[i].length >= 4) {
					short x1 = stairs[i][0];
					short y1 = stairs[i][1];
					short x2 = stairs[i][2];
					short y2 = stairs[i][3];
					ShortRect stair = new ShortRect(x1, y1, x2, y2);
					if (LinePathBuilder.nodes == null) {
						LinePathBuilder.nodes = new ShortRect[1];
					} else {
						ShortRect[] grown = new ShortRect[LinePathBuilder.nodes.length + 1];
						System.arraycopy(LinePathBuilder.nodes, 0, grown, 0,
								LinePathBuilder.nodes.length);
						LinePathBuilder.nodes = grown;
					}
					LinePathBuilder.nodes[LinePathBuilder.nodes.length - 1] = stair;
				}
			}
			for (int i = 0; LinePathBuilder.nodes != null
					&& i < LinePathBuilder.nodes.length; i++) {
				LinePathBuilder.nodes[i].extra = LinePathBuilder.buildLine(
						LinePathBuilder.nodes[i].coords[0],
						LinePathBuilder.nodes[i].coords[1],
						LinePathBuilder.nodes[i].coords[2],
						LinePathBuilder.nodes[i].coords[3],
						1);
			}
		}

		for (int i = 0; loader.images != null
				&& i < loader.images.length; i++) {
		    loader.images[i].image = ResourceCache.loadImage("/map/"
					+ loader.images[i].name, 1);
		}

		loader.buildTiles();
		TileMap[] tiles = loader.tileMaps;
		loader.images = null;
		
		if(Main.useBackLayerCache) {
			final short width = mapWidth;
			final short height = mapHeight;
			backCache = new BackgroundLayer(width, height);
		}else {
			baseLayer = new WidgetContainer();
		}
		
		byte[] tileModes = loader.tileModes;
		byte tileIndex = 0;
		// layers after a mode-2 marker go to the front layer
		int layerFront = 0;
		for (int i = 0; tileModes != null && i < tileModes.length; i++) {
			if (tileModes[i] == 1) {
				if (tileIndex < tiles.length) {
					if (layerFront == 0) {
						if(Main.useBackLayerCache) {
							if(backCache != null) {
								if (backCache.sprites == null) {
									backCache.sprites = new MapSprite[1];
								} else {
									MapSprite[] grown = new MapSprite[backCache.sprites.length + 1];
									System.arraycopy(backCache.sprites, 0, grown, 0,
											backCache.sprites.length);
									backCache.sprites = grown;
								}
								backCache.sprites[backCache.sprites.length - 1] = tiles[tileIndex];
							}
						}else {
							baseLayer.addWidget(tiles[tileIndex]);
						}
					} else {
						if (frontLayer == null) {
							frontLayer = new WidgetContainer();
						}
						frontLayer.addWidget(tiles[tileIndex]);
					}
					tileIndex++;
				}
			} else if (tileModes[i] == 2) {
				layerFront = 1;
			}
		}

		mapEffects = Tools.readStringMatrix(levelData, "mapEffect:", "end", "=");

		if(Main.useBackLayerCache && backCache != null) {
			backCache.resetScroll(0, 0);
			backCache.rebuildBackground(mapEffects);
			backCache.sprites = null;
		}
		
		if (mapWidth < GameCanvas.instance.getWidth()) {
		    heroMoving = (GameCanvas.instance.getWidth() - mapWidth) / 2;
			
		} else {
			heroMoving = 0;
		}
		if (mapHeight < GameCanvas.instance.getHeight()) {
		    heroBoard = (GameCanvas.instance.getHeight() - mapHeight) / 2;
			
		} else {
			heroBoard = 0;
		}
	}
	

	private void loadActors() {
	    if (GameCanvas2.actorCheck != hashString(GameCanvas2.stringTable[10]) - timeBase) {
			return;
		}
		if (actorLayer == null) {
			actorLayer = new WidgetContainer();
		}
		short[][] enemies = Tools.readShortMatrix(
				levelData, "enemy:", "end", "=");
		short[] bosses = Tools.readShortArray(levelData,
				"boss:", "end", "=");
		boolean[] autoLive = Tools.readBooleanArray(
				levelData, "autoLive:", "end", "=");
		for (int i = 0; enemies != null && i < enemies.length; i++) {
			if (bosses == null
					|| !Tools.containsShort(
							Game.defeatedBosses, bosses[i])) {
				short enemyId = 0;
				short x = 0;
				short y = 0;
				byte side = 0;
				byte state = 0;
				enemyId = enemies[i][0];
				final EnemyActor enemy = createHero(enemyId);
				if (enemies[i].length == 5) {
					x = enemies[i][1];
					y = enemies[i][2];
					state = (byte) enemies[i][3];
					side = (byte) enemies[i][4];
				} else if (enemies[i].length > 5) {
					final short minX = enemies[i][1];
					final short maxX = enemies[i][2];
					y = enemies[i][3];
					state = (byte) enemies[i][4];
					side = (byte) enemies[i][5];
					if (minX != maxX) {
						x = (short) (Math.min(minX, maxX) + Math.abs(GameCanvas.random.nextInt())
									% Math.abs(minX - maxX));
					} else {
						x = minX;
					}
					enemy.patrolMinX = minX;
					enemy.patrolMaxX = maxX;
				}
				enemy.targetSide = side;
				enemy.setPosition(x, y);
				if (state == 2 || state == 3) {
				    enemy.setState(state);
				} else {
					enemy.setState(2);
				}
				if (autoLive != null && i < autoLive.length
						&& autoLive[i]) {
				    enemy.canSummonEnemy = true;
				}
				actorLayer.addWidget(enemy);
			}
		}
		if (Game.player == null) {
		    Game.player = new EnemyActor();
			Game.player.currentMode = SpriteController.STATE_ONE;
			Game.player.modeId = 1;
			final String body = RoleTable.bodies[0];
			final AnimationSet primary = ResourceCache
					.loadSpLib(body, true, 2);
			final AnimationSet secondary = ResourceCache
					.loadSpLib(body, false, 2);
			Game.player.primaryAnim = primary;
			Game.player.secondaryAnim = secondary;
			
			Game.player.animSeqs = RoleTable.acts[0];
			Game.player.stats = Game.playerStats;
			Game.player.lastHpShown = Game.player.stats[3];
			((EnemyActor) Game.player).ALL_ACTORS = RoleTable.names[0];
			Game.player.isSummoning = RoleTable.fly[0];
		}
		Game.player.isMoving = false;
		Game.player.flashToggle = true;
		if (!Game.player.inTransform) {
			Game.player.state = RoleTable.defaultAct[0];
			Game.player.setAction(Game.player.animSeqs[RoleTable.defaultAct[0]]);
			Game.player.resetFrame(0);
		}
		if (!Game.restorePosition) {
			if (levelData == null) {
				levelData = Tools.readTextFile(Game.sceneTexts[Game.currentMapIndex - 1]);
			}
			String playerSection = Tools.extractBetween(levelData,
					"player:", "end");
	        short startX[] = Tools.getConfigShortArray(playerSection, "x");
			short startY[] = Tools.getConfigShortArray(playerSection, "y");
			byte defaultPos = Tools.getConfigByte(playerSection,
					"defaultPos");
			byte startDir[] = Tools.getConfigByteArray(playerSection, "dir");

			byte pos;
			if (decodeKeyStatic > 0 && decodeKeyStatic <= startX.length) {
				pos = decodeKeyStatic;
			} else {
				pos = defaultPos;
			}
			if (Game.player.inTransform && Game.player.isSummoning) {
			    Game.player.setPosition(startX[pos - 1], startY[pos - 1] - 20);
			} else {
			    Game.player.setPosition(startX[pos - 1], startY[pos - 1]);
			}
			if (startDir[pos - 1] == 2
					|| startDir[pos - 1] == 3) {
			    Game.player.setState(startDir[pos - 1]);
			} else {
			    Game.player.setState(3);
			}
		} else {
		    Game.player.setPosition(Game.resumeX, Game.resumeY);
		    Game.player.heroDirection = Game.resumeDirection;
			Game.restorePosition = false;
		}
		actorLayer.addWidget(Game.player);
	}
}
