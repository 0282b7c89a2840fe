/*
 * Keeps a whole game run in static fields and persists it to one RMS record store, with save slot
 * i in record i+1. loadSaveSlots caches every record's bytes and its leading summary text.
 * applySlot writes a fixed sequence of fields, and loadSlot must read back exactly the same
 * sequence. Arrays are written with a short length prefix, -1 standing for null, so null and empty
 * arrays stay distinct. The inventory helpers grow and shrink arrays by copying, and use null
 * instead of an empty array.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// 全局游戏状态（全部静态）与存档
public final class Game {
    private static final String STORE = "CastleEvilSave"; // 记录 i+1 = 存档位 i，空记录 = 空位

    public static EnemyActor player;
    public static int money;
    public static int[] playerStats;
    /**
     * Indexes 0..3 feed getStat(2..5) as extra strength, constitution, intelligence and luck.
     */
    public static int[] statBonus = new int[4];   // 道具永久加成：力量、体质、智力、幸运（getStat(2..5)）
    public static HeroLevel[] party;
    public static HeroLevel[] heroPool;
    public static short[] unlockedSpirits;
    public static EquipInstance[] equipmentSlots;
    public static EquipInstance[] equipPool;
    public static short[] itemIds;
    public static short currentMapIndex = -1;
    public static short[] stageIds;
    public static short[] treasureTaken;
    public static DrawableSprite[] treasureList;
    public static short[] triggerList;
    public static short[] animRecords;
    public static short[] switchFlags;
    public static short[] platformFlags;
    public static short[] doneEvents;
    public static byte[] clearedBosses;
    public static short[] itemCounts;
    public static int difficulty;
    public static boolean shopUnlocked;
    public static boolean restorePosition;
    public static short resumeX;
    public static short resumeY;
    public static byte resumeDirection;
    public static String[] sceneTexts;
    public static byte[] levelUpTable;
    public static String[] saveSlots;   // 每个存档位的说明文字，null = 空
    public static byte[][] saveStates;  // 每个存档位的数据，null = 空

    // 启动时读出全部存档位
    public static void loadSaveSlots(int slotCount) {
        // Both caches are replaced before reading, so a failure part way leaves the remaining
        // slots empty; the store is closed after any outcome.
        saveSlots = new String[slotCount];
        saveStates = new byte[slotCount][];
        RecordStore rs = null;
        try {
            rs = openStore(slotCount);
            for (int i = 0; i < slotCount; i++) {
                byte[] b = rs.getRecord(i + 1);
                // A record of zero length counts as an empty slot.
                if (b != null && b.length > 0) {
                    saveStates[i] = b;
                    // Only the leading summary is decoded here; loadSlot parses the rest of the
                    // cached bytes later.
                    saveSlots[i] = new DataInputStream(new ByteArrayInputStream(b)).readUTF();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStore(rs);
    }

    private static RecordStore openStore(int slotCount) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(STORE, true);
        // Adds empty records until record ids 1..slotCount exist; a new store with slotCount 3
        // gets records 1, 2 and 3 and stops when the next id is 4.
        while (rs.getNextRecordID() <= slotCount) {
            rs.addRecord(null, 0, 0);
        }
        return rs;
    }

    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null)
                rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 写入存档
    public static void applySlot(int slot) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            // Difficulty 1, level 12, map 3 and money 500 give "2周目 Lv12 场景3 金500"; at difficulty
            // 0 the prefix is left out. If playerStats is null the exception is caught and nothing
            // is written.
            String summary = (difficulty > 0 ? (difficulty + 1) + "周目 " : "") + "Lv" + playerStats[0] + " 场景" + currentMapIndex + " 金" + money;
            out.writeUTF(summary);
            out.writeShort(currentMapIndex);
            // A live player supplies position and facing; otherwise the resume values from the
            // last load are saved again.
            out.writeShort(player != null ? player.x : resumeX);
            out.writeShort(player != null ? player.y : resumeY);
            out.writeByte(player != null ? player.layer : resumeDirection);
            writeInts(out, playerStats);
            out.writeInt(money);
            writeHeroes(out, party);
            writeHeroes(out, heroPool);
            writeEquips(out, equipmentSlots);
            writeEquips(out, equipPool);
            writeShorts(out, itemIds);
            writeShorts(out, unlockedSpirits);
            writeShorts(out, stageIds);
            writeShorts(out, treasureTaken);
            // Each treasure takes eight fields in this order, which loadSlot reads back field for
            // field.
            out.writeShort(treasureList == null ? -1 : treasureList.length);
            for (int i = 0; treasureList != null && i < treasureList.length; i++) {
                DrawableSprite t = treasureList[i];
                out.writeByte(t.itemType);
                out.writeShort(t.itemId);
                out.writeShort(t.requiredId);
                out.writeShort(t.amount);
                out.writeBoolean(t.dropped);
                out.writeShort(t.x);
                out.writeShort(t.y);
                out.writeShort(t.mapIndex);
            }
            writeShorts(out, triggerList);
            writeShorts(out, animRecords);
            writeShorts(out, switchFlags);
            writeShorts(out, platformFlags);
            writeShorts(out, doneEvents);
            out.writeShort(clearedBosses == null ? -1 : clearedBosses.length);
            if (clearedBosses != null)
                out.write(clearedBosses);
            writeShorts(out, itemCounts);
            out.writeInt(difficulty);
            out.writeBoolean(shopUnlocked);
            writeInts(out, statBonus);
            byte[] b = bos.toByteArray();
            // Opening with slot+1 ensures the target record id exists before setRecord. The caches
            // are updated only after the write succeeds.
            rs = openStore(slot + 1);
            rs.setRecord(slot + 1, b, 0, b.length);
            saveStates[slot] = b;
            saveSlots[slot] = summary;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStore(rs);
    }

    // 读取存档：主角由 loadActors 按 playerStats 重建，并放回存档位置
    public static void loadSlot(int slot) {
        if (saveStates[slot] == null)
            return;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saveStates[slot]));
            // The summary is skipped; the list already holds it in saveSlots.
            in.readUTF();
            currentMapIndex = in.readShort();
            resumeX = in.readShort();
            resumeY = in.readShort();
            resumeDirection = in.readByte();
            playerStats = readInts(in);
            money = in.readInt();
            party = readHeroes(in);
            heroPool = readHeroes(in);
            equipmentSlots = readEquips(in);
            equipPool = readEquips(in);
            itemIds = readShorts(in);
            unlockedSpirits = readShorts(in);
            stageIds = readShorts(in);
            treasureTaken = readShorts(in);
            // A count of -1 restores null and skips the loop.
            int n = in.readShort();
            treasureList = n < 0 ? null : new DrawableSprite[n];
            for (int i = 0; i < n; i++) {
                DrawableSprite t = new DrawableSprite();
                t.itemType = in.readByte();
                t.itemId = in.readShort();
                t.requiredId = in.readShort();
                t.amount = in.readShort();
                t.dropped = in.readBoolean();
                t.x = in.readShort();
                t.y = in.readShort();
                t.mapIndex = in.readShort();
                treasureList[i] = t;
            }
            triggerList = readShorts(in);
            animRecords = readShorts(in);
            switchFlags = readShorts(in);
            platformFlags = readShorts(in);
            doneEvents = readShorts(in);
            n = in.readShort();
            clearedBosses = n < 0 ? null : new byte[n];
            // A count of 0 yields an empty array, and no bytes are read.
            if (n > 0)
                in.readFully(clearedBosses);
            itemCounts = readShorts(in);
            difficulty = in.readInt();
            shopUnlocked = in.readBoolean();
            statBonus = readInts(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null player makes the game rebuild the actor from playerStats; restorePosition makes
        // it use resumeX, resumeY and resumeDirection.
        player = null;
        restorePosition = true;
    }

    private static void writeShorts(DataOutputStream out, short[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            out.writeShort(a[i]);
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0)
            return null;
        short[] a = new short[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readShort();
        return a;
    }

    private static void writeInts(DataOutputStream out, int[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++)
            out.writeInt(a[i]);
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0)
            return null;
        int[] a = new int[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readInt();
        return a;
    }

    private static void writeHeroes(DataOutputStream out, HeroLevel[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            // A presence flag for each element lets null entries survive the round trip.
            out.writeBoolean(a[i] != null);
            if (a[i] != null) {
                out.writeShort(a[i].heroId);
                out.writeShort(a[i].level);
                out.writeInt(a[i].exp);
                out.writeInt(a[i].expToNext);
            }
        }
    }

    private static HeroLevel[] readHeroes(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0)
            return null;
        HeroLevel[] a = new HeroLevel[n];
        for (int i = 0; i < n; i++) {
            if (in.readBoolean()) {
                a[i] = new HeroLevel();
                a[i].heroId = in.readShort();
                a[i].level = in.readShort();
                a[i].exp = in.readInt();
                a[i].expToNext = in.readInt();
            }
        }
        return a;
    }

    private static void writeEquips(DataOutputStream out, EquipInstance[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeBoolean(a[i] != null);
            if (a[i] != null) {
                out.writeShort(a[i].id);
                out.writeShort(a[i].level);
                out.writeInt(a[i].exp);
                out.writeInt(a[i].expToNext);
            }
        }
    }

    private static EquipInstance[] readEquips(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0)
            return null;
        EquipInstance[] a = new EquipInstance[n];
        for (int i = 0; i < n; i++) {
            if (in.readBoolean()) {
                a[i] = new EquipInstance();
                a[i].id = in.readShort();
                a[i].level = in.readShort();
                a[i].exp = in.readInt();
                a[i].expToNext = in.readInt();
            }
        }
        return a;
    }

    // 存档位列表：从 y 起每位一行，cursor 行高亮
    public static void drawSaveSlots(Graphics g, int cursor, int y) {
        // Rows are the font height plus 4 pixels. The highlight bar is 2 pixels shorter than a
        // row, and anchor 20 is TOP|LEFT in MIDP Graphics.
        int lh = Tools.fontHeight + 4;
        int w = GameCanvas.instance.getWidth();
        for (int i = 0; i < saveSlots.length; i++) {
            int ry = y + i * lh;
            if (i == cursor) {
                g.setColor(0x29549D);
                g.fillRect(4, ry, w - 8, lh - 2);
            }
            g.setColor(0xFFFFFF);
            g.drawString((i + 1) + ". " + (saveSlots[i] != null ? saveSlots[i] : "空"), 8, ry + 1, 20);
        }
    }

    // 新游戏前：清空全部进度（存档位保留）
    public static void reset() {
        // resetFlags leaves the map index at 1, then initScene sets it to -1 and drops the player.
        resetFlags();
        initScene();
    }

    // 通关存档前：清空各地图的进度，回到场景 1，保留人物
    public static void clearScene() {
        // The player's stats, money, party, equipment, items, difficulty and bonuses are kept;
        // only per-map progress is cleared.
        stageIds = null;
        treasureTaken = null;
        treasureList = null;
        triggerList = null;
        animRecords = null;
        switchFlags = null;
        platformFlags = null;
        doneEvents = null;
        clearedBosses = null;
        itemCounts = null;
        currentMapIndex = 1;
    }

    // 清空地图进度与人物的收集
    public static void resetFlags() {
        clearScene();
        heroPool = null;
        equipPool = null;
        itemIds = null;
        unlockedSpirits = null;
        // A fresh zeroed array removes potion bonuses; playerStats, money, party and
        // equipmentSlots are not touched here.
        statBonus = new int[4];
        difficulty = 0;
        shopUnlocked = false;
    }

    // 下次载入从默认场景重建主角
    public static void initScene() {
        player = null;
        // -1 means no map is loaded yet, as opposed to the map 1 set by clearScene.
        currentMapIndex = -1;
        restorePosition = false;
    }

    public static void registerTreasure(DrawableSprite t) {
        // The list grows by one copied array per call.
        int n = treasureList == null ? 0 : treasureList.length;
        DrawableSprite[] a = new DrawableSprite[n + 1];
        if (n > 0)
            System.arraycopy(treasureList, 0, a, 0, n);
        a[n] = t;
        treasureList = a;
    }

    // 道具栏里有这个道具
    public static boolean hasItem(int id) {
        return Tools.containsShort(itemIds, id);
    }

    // 装着或带着这件装备
    public static boolean hasEquip(int id) {
        // Empty equipment slots are skipped.
        for (int i = 0; equipmentSlots != null && i < equipmentSlots.length; i++) {
            if (equipmentSlots[i] != null && equipmentSlots[i].id == id)
                return true;
        }
        for (int i = 0; equipPool != null && i < equipPool.length; i++) {
            if (equipPool[i].id == id)
                return true;
        }
        return false;
    }

    // 使用道具的效果，返回是否有变化（道具本身由 useItem 扣除）
    public static boolean canUseItem(int id) {
        // id is 1-based. Column 0 is HP and column 1 is MP. A value of 10000 or more fills to the
        // maximum; otherwise it is added and clamped to 0..max. At 30/100 HP, 50 gives 80 and
        // 10000 gives 100, and at full HP nothing changes.
        short[] e = ItemTable.itemEffects[id - 1];
        if (e == null)
            return false;
        boolean changed = false;
        for (int k = 0; k < 2 && k < e.length; k++) {
            int cur = 3 + k * 2; // 3 HP，5 MP；最大值在后一格
            if (e[k] != 0) {
                int v = e[k] >= 10000 ? playerStats[cur + 1] : playerStats[cur] + e[k];
                if (v > playerStats[cur + 1])
                    v = playerStats[cur + 1];
                if (v < 0)
                    v = 0;
                if (v != playerStats[cur]) {
                    playerStats[cur] = v;
                    changed = true;
                }
            }
        }
        for (int k = 2; k < 6 && k < e.length; k++) {
            if (e[k] != 0) {
                // Columns 2..5 add permanent bonuses and always count as a change.
                statBonus[k - 2] += e[k];
                changed = true;
            }
        }
        return changed;
    }

    public static void useItem(int id) {
        itemIds = Tools.removeShortValue(itemIds, id);
    }

    public static void addItem(int id) {
        itemIds = Tools.appendShort(itemIds, id);
    }

    public static void addEquip(EquipInstance e) {
        int n = equipPool == null ? 0 : equipPool.length;
        EquipInstance[] a = new EquipInstance[n + 1];
        if (n > 0)
            System.arraycopy(equipPool, 0, a, 0, n);
        a[n] = e;
        equipPool = a;
    }

    public static void removeEquipAt(int index) {
        // index must lie within equipPool. Removing the last entry leaves null, not an empty
        // array. From length 3, removing index 1 copies element 0, then element 2 into position 1.
        int n = equipPool.length - 1;
        if (n == 0) {
            equipPool = null;
            return;
        }
        EquipInstance[] a = new EquipInstance[n];
        System.arraycopy(equipPool, 0, a, 0, index);
        System.arraycopy(equipPool, index + 1, a, index, n - index);
        equipPool = a;
    }

    public static void addHero(HeroLevel h) {
        int n = heroPool == null ? 0 : heroPool.length;
        HeroLevel[] a = new HeroLevel[n + 1];
        if (n > 0)
            System.arraycopy(heroPool, 0, a, 0, n);
        a[n] = h;
        heroPool = a;
    }

    public static void removeHeroAt(int index) {
        // Same rules as removeEquipAt: a valid index is required, and the last removal leaves
        // null.
        int n = heroPool.length - 1;
        if (n == 0) {
            heroPool = null;
            return;
        }
        HeroLevel[] a = new HeroLevel[n];
        System.arraycopy(heroPool, 0, a, 0, index);
        System.arraycopy(heroPool, index + 1, a, index, n - index);
        heroPool = a;
    }
}
