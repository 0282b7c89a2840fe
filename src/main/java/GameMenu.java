/*
 * Runs the in-game pause menu: a five-tab bar whose cursor selects one of several modes, each with
 * its own drawing and key handling, plus a shop reached from the system tab. paint draws the
 * current mode once per frame, and handleKey changes the mode, the cursors and the shared Game,
 * Main and GameCanvas data. ScrollList objects are rebuilt from Game's hero, equipment and item
 * pools when a tab is entered and again after each change, so a list reflects the pools at build
 * time. drawScrollText keeps marquee state in two fields that handleKey resets on every key.
 * Saving and loading run on threads, with the saving and loading flags blocking keys until they
 * are cleared.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu state lives in this object's fields. The spirits, equipment, items and money it shows and
 * edits are read from and written to the static Game data.
 */
public final class GameMenu {

// State constants
private static byte STATE_MAIN = 1;
/**
 * Values of state: MAIN shows the summary, 2 to 6 are the pages entered from tab cursor 0 to 4,
 * and SHOP is entered from the system page.
 */
private static byte STATE_STATUS = 2;
private static byte STATE_SPIRIT = 3;
private static byte STATE_EQUIP = 4;
private static byte STATE_ITEM = 5;
private static byte STATE_SYSTEM = 6;
private static byte STATE_SHOP = 7;
/**
 * Current top-level mode. paint and handleKey each branch on it first, and paint dims the tab
 * behind the cursor only for values 2 to 6.
 */
private byte state;

// Sub-state constants
byte saveCursor;
/**
 * While saving or loading is true, handleKey ignores keys on the matching save or load page, and
 * paint restamps GameCanvas.instance.alertStart with the current time on every frame.
 */
boolean saving;
boolean loading;
private static byte SUB_MAIN = 0;
private static byte SUB_STAFF = 1;
private static byte SUB_VERSION = 2;
private static byte SUB_RECORD = 3;
private static byte SUB_SAVE = 4;
private static byte SUB_LOAD = 5;
private static byte SUB_SERVICE = 6;
/**
 * Page inside STATE_SYSTEM. It is read only while state equals STATE_SYSTEM, so it keeps its value
 * when the shop is opened and closed.
 */
private byte subState;

// Spirit sub-modes
private static byte SPIRIT_IDLE = 0;
private static byte SPIRIT_ACTIVE = 1;
/**
 * SPIRIT_IDLE means keys move between the four slot labels. SPIRIT_ACTIVE means keys drive the
 * selected slot's list.
 */
private byte spiritMode;

// Equipment sub-modes
private static byte EQUIP_LIST = 0;
private static byte EQUIP_SLOT = 1;
/**
 * Same two-level scheme as spiritMode. EQUIP_LIST moves between the four equipment slots, and
 * EQUIP_SLOT drives that slot's candidate list.
 */
private byte equipMode;

/**
 * Index 0 to 4 of the highlighted tab. Confirming on STATE_MAIN maps it to STATE_STATUS, SPIRIT,
 * EQUIP, ITEM or SYSTEM in that order.
 */
private byte cursor;
/**
 * Width of the face image from the last drawPlayerInfo call. drawStats subtracts it from the
 * screen width to size the bars, so it stays 0 when the face image is skipped.
 */
private short faceWidth;
/**
 * One colour per spirit slot 0 to 3, used both for the slot labels and as each slot list's text
 * colour.
 */
private int[] spiritColors = new int[] {0xFFC001, 0x00F0FF, 0xFF642E, 0x01FF0D};
/**
 * Four lists indexed by spirit slot, each rebuilt on its own by initSpiritList after an equip or
 * unequip.
 */
private ScrollList[] spiritLists;
/**
 * Highlighted spirit slot, 0 to 3. It selects the list, the description and the animation target
 * frame.
 */
private byte spiritSlot;
/**
 * Frame that the roll animation steps toward: 0, 3, 6 or 9 for slots 0 to 3, set after each key on
 * the slot column.
 */
private short spiritFrame;
/**
 * Step direction of the roll animation, +1 or -1, taken from the last slot move. While it is still
 * 0 the animation does not step.
 */
private byte spiritDir;
/**
 * Created on the first spirit-page paint and kept afterwards, so its current frame carries over
 * between visits.
 */
private AnimPlayer spiritAnim;
private ScrollList[] equipLists;
/**
 * Highlighted equipment slot, 0 to 3. Slots 0 and 1 take type-1 equipment, and slots 2 and 3 take
 * types 2 and 3.
 */
private byte equipCursor;
/**
 * Three values: effects[0], effects[1] and effects[5] of the equipped item, each positive value
 * raised by its level bonus. The equipped item fills beforeStats and the highlighted candidate
 * fills afterStats, and drawEquipSlots shows the difference.
 */
private short[] beforeStats;
private short[] afterStats;
/**
 * List of the entries in Game.itemIds shown on the item tab. It is rebuilt after each use so that
 * consumed entries disappear.
 */
private ScrollList skillList;
/**
 * Labels built by buildMenu. paint and handleKey compare labels rather than indexes, so an entry's
 * action follows its text wherever it lands in the array.
 */
private String[] menuItems;
private byte menuCursor;
/**
 * Marquee state shared by every drawScrollText call. scrollOffset is the horizontal shift in
 * pixels (zero or negative), and scrollPause counts frames up to 20 before the text moves or
 * resets.
 */
private short scrollOffset;
private short scrollPause = 10;
/**
 * Index 0 leads to SUB_SAVE and index 1 to SUB_LOAD when confirmed on SUB_RECORD.
 */
private String[] recordOptions = new String[] {"写入记录", "读取记录"};
private byte recordCursor;
private byte loadCursor;
/**
 * Null unless buildMenu appends at least one option. While it is null the service entry is not
 * added to menuItems, so SUB_SERVICE is never reached with a null array.
 */
private String[] serviceOptions;
private byte serviceCursor;
/**
 * Loaded from /txt/about.txt on first use and kept, so later visits skip the file read.
 */
private String[] staffLines;
private String[] versionLines;
private String[] shopOptions = new String[] {"买", "卖"};
/**
 * Shop page: 0 buy/sell choice, 1 buy kind, 2 sell kind, 3 buy equipment, 4 buy items, 5 sell
 * equipment, 6 sell items. The only way out of the shop is key G on page 0, so the shop reopens on
 * page 0.
 */
private byte shopPage;
private byte shopCursor;
private byte buyCursor;
private String[] buyOptions = new String[] {"买装备", "买道具"};
/**
 * Loaded lazily by drawShop. The list builders for pages 3 to 6 read its height, so they depend on
 * drawShop having run at least once since the shop opened.
 */
private Image shopImage;
/**
 * Equipment and item ids for sale, parsed from /txt/shop.txt each time the shop is opened.
 */
private short[] shopEquips;
private short[] shopItems;
/**
 * A single list reused by shop pages 3 to 6. It is replaced whenever one of those pages is entered
 * or after a sale.
 */
private ScrollList shopList;
private byte sellCursor;
private String[] sellOptions = new String[] {"卖装备", "卖道具"};
private String[] yesNoOptions = new String[] {"是", "否"};
/**
 * Set when the player picks an occupied save slot. While set, keys drive the yes/no box, where
 * overwriteCursor 0 means overwrite.
 */
private boolean confirmOverwrite;
private byte overwriteCursor;

/**
 * Called on entering the spirit tab so that all four slot lists match the current party and hero
 * pool.
 */
private void initSpiritLists() {
  int i;
  spiritLists = new ScrollList[4];
  for (i = 0; i < spiritLists.length; i++) {
    initSpiritList(i);
  }
}

/**
 * Builds the list for one slot from the Game.heroPool entries whose SpiritData type, minus 1,
 * equals the slot index. heroId is a 1-based index into the SpiritData tables.
 */
private void initSpiritList(int index) {
  int i;
  spiritLists[index] = new ScrollList();
  // Shift binds looser than addition, so this is (fontHeight + 1) * 4, the height of the four slot
  // labels. For example, fontHeight 16 gives 68; 68 + 3 = 71 exceeds 70, so top becomes 71.
  // fontHeight 12 gives 52, and top is raised to 70.
  int top = Tools.fontHeight + 1 << 2;
  if (top + 3 > 70)
    top += 3;
  else
    top = 70;
  // Leaves one font row at the bottom for the description bar. For example, height 320, top 71 and
  // fontHeight 16 give 320 - 94 - 16 = 210.
  int height = GameCanvas.instance.getHeight() - (top + 23) - Tools.fontHeight;
  // Integer division keeps whole rows only: 210 / 16 = 13 rows, so the list gets a height of 208.
  short rows = (short) (height / Tools.fontHeight);
  spiritLists[index].setOrigin(2, top + 23);
  spiritLists[index].setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight); // height
  // Slots 1 to 3 lay items out in columns as wide as five CJK characters. For example, width 240
  // with 12-pixel glyphs gives 236 / 60 = 3 columns of 78 pixels. Slot 0 keeps ScrollList's
  // default layout.
  if (index > 0) {
    spiritLists[index].setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字")); // 5
    spiritLists[index].columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / spiritLists[index].columns);
  }
  spiritLists[index].textColor = spiritColors[index];
  // An occupied slot 1 to 3 gets a first entry with id 0. Confirming id 0 in handleKey unequips
  // the slot. Slot 0 never gets this entry.
  if (index > 0 && Game.party[index] != null)
    spiritLists[index].addItem("卸下", 0);
  short avatarNum = 0;
  for (i = 0; Game.heroPool != null && i < Game.heroPool.length; i++) {
    if (SpiritData.types[Game.heroPool[i].heroId - 1] - 1 == index) {
      spiritLists[index].addItem(SpiritData.names[Game.heroPool[i].heroId - 1], Game.heroPool[i].heroId);
    }
    // Counts the slot-0 spirits in the pool; only slot 0 uses the count.
    if (index == 0 && SpiritData.types[Game.heroPool[i].heroId - 1] - 1 == 0)
      avatarNum++;
  }
  // The slot-0 list shows check toggles. Each toggle is set from membership in
  // Game.unlockedSpirits, and handleKey keeps the two in step when toggling.
  if (index == 0 && avatarNum > 0) {
    spiritLists[index].showToggle = true;
    for (i = 0; i < spiritLists[index].getItemCount(); i++) {
      if (Tools.containsShort(Game.unlockedSpirits, spiritLists[index].items[i].id))
        spiritLists[index].items[i].checked = true;
      else
        spiritLists[index].items[i].checked = false;
    }
  }
}

/**
 * Called on entering the equipment tab. handleKey rebuilds all four lists again after each swap.
 */
private void initEquipLists() {
  int i;
  equipLists = new ScrollList[4];
  for (i = 0; i < equipLists.length; i++) {
    initEquipList(i);
  }
}

/**
 * Builds the candidate list for one equipment slot from Game.equipPool. Item ids are 1-based into
 * the EquipTable arrays.
 */
private void initEquipList(int index) {
  int i;
  equipLists[index] = new ScrollList();
  // Places the list below the four slot rows that drawEquipSlots draws from y 23. For example,
  // fontHeight 16 gives 23 + 64 + 3 = 90.
  int top = 23 + (Tools.fontHeight << 2) + 3;
  int height = GameCanvas.instance.getHeight() - top - Tools.fontHeight;
  short rows = (short) (height / Tools.fontHeight);
  equipLists[index].setOrigin(2, top);
  equipLists[index].setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight); // height
  // Columns as wide as seven CJK characters. For example, width 240 with 12-pixel glyphs gives 236
  // / 84 = 2 columns of 118 pixels.
  equipLists[index].setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字字字")); // 7
  equipLists[index].columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / equipLists[index].columns);
  equipLists[index].textColor = 0xFFFFFF;
  // An occupied slot gets an id-0 entry first. Confirming it puts the item back into the pool.
  if (Game.equipmentSlots[index] != null)
    equipLists[index].addItem("卸下", 0);
  for (i = 0; Game.equipPool != null && i < Game.equipPool.length; i++) {
    // Slots 0 and 1 both accept type 1, so the same pool item appears in both lists until it is
    // equipped.
    if ((index == 0 || index == 1) && EquipTable.types[Game.equipPool[i].id - 1] == 1) {
      equipLists[index].addItem(EquipTable.names[Game.equipPool[i].id - 1], Game.equipPool[i].id);
    } else if (index == 2 && EquipTable.types[Game.equipPool[i].id - 1] == 2) {
      equipLists[index].addItem(EquipTable.names[Game.equipPool[i].id - 1], Game.equipPool[i].id);
    } else if (index == 3 && EquipTable.types[Game.equipPool[i].id - 1] == 3) {
      equipLists[index].addItem(EquipTable.names[Game.equipPool[i].id - 1], Game.equipPool[i].id);
    }
  }
}

/**
 * When GameCanvas2.checkSeal18() is true, returns before building, and skillList keeps whatever it
 * held before.
 */
private void initSkillList() {
  if (GameCanvas2.checkSeal18())
    return;
  skillList = new ScrollList();
  skillList.mode = 1;
  // The list starts at y 90, below the stat bars that end at y 85. For example, height 320 and
  // fontHeight 16 give (320 - 90 - 16) / 16 = 13 rows.
  short rows = (short) ((GameCanvas.instance.getHeight() - 90 - Tools.fontHeight) / Tools.fontHeight);
  skillList.setOrigin(2, 90);
  skillList.setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight); // height
  skillList.setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字字字")); // 7
  skillList.columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / skillList.columns);
  skillList.textColor = 0xFFFFFF;
  // One entry per element of Game.itemIds, so repeated ids appear as repeated entries. The item id
  // is 1-based into the ItemTable arrays.
  for (int i = 0; Game.itemIds != null && i < Game.itemIds.length; i++) {
    skillList.addItem(ItemTable.labels[Game.itemIds[i] - 1], Game.itemIds[i]);
  }
  // Preselects the first entry so that paint can read getSelectedItemId for the description as
  // soon as the list has items.
  if (skillList.getItemCount() > 0)
    skillList.selected = 0;
}

/**
 * Lists every Game.equipPool entry (items not in an equipment slot) for selling. Returns without
 * building when GameCanvas2.checkSeal1() is true.
 */
private void initSellEquipList() {
  if (GameCanvas2.checkSeal1())
    return;
  shopList = new ScrollList();
  for (int i = 0; Game.equipPool != null && i < Game.equipPool.length; i++) {
    shopList.addItem(EquipTable.names[Game.equipPool[i].id - 1], Game.equipPool[i].id);
  }
  // Sits under the prompt line drawn at 26 + image height, and reserves two rows below for the
  // price text and the money bar. For example, height 320, image 60 and fontHeight 16 give 320 -
  // 134 = 186, which is 11 rows starting at y 102.
  int height = GameCanvas.instance.getHeight() - (26 + shopImage.getHeight() + Tools.fontHeight * 3);
  short rows = (short) (height / Tools.fontHeight);
  shopList.setOrigin(2, 26 + shopImage.getHeight() + Tools.fontHeight);
  shopList.setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight);
  shopList.setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字字字"));
  shopList.columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / shopList.columns);
}

/**
 * Same geometry as initSellEquipList, but fed from Game.itemIds with ItemTable labels.
 */
private void initSellItemList() {
  shopList = new ScrollList();
  shopList.mode = 1;
  for (int i = 0; Game.itemIds != null && i < Game.itemIds.length; i++) {
    shopList.addItem(ItemTable.labels[Game.itemIds[i] - 1], Game.itemIds[i]);
  }
  int height = GameCanvas.instance.getHeight() - (26 + shopImage.getHeight() + Tools.fontHeight * 3);
  short rows = (short) (height / Tools.fontHeight);
  shopList.setOrigin(2, 26 + shopImage.getHeight() + Tools.fontHeight);
  shopList.setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight);
  shopList.setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字字字"));
  shopList.columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / shopList.columns);
}

/**
 * Nulls both arrays before buildMenu, because buildMenu appends to whatever they already hold.
 */
public GameMenu() {
  serviceOptions = null;
  menuItems = null;
  state = STATE_MAIN;
  buildMenu();
}

/**
 * Appends entries in display order, so the order here fixes each entry's menuCursor index. Each
 * further call adds another copy of every entry to the current arrays.
 */
public final void buildMenu() {
  if (Config.vibrateOn)
    serviceOptions = Tools.appendString(serviceOptions, "发短信购买");
  if (Config.autoLogin)
    serviceOptions = Tools.appendString(serviceOptions, "用乐币购买");
  menuItems = Tools.appendString(menuItems, "记录存取");
  // The service entry appears only if at least one service option was appended just above.
  if (serviceOptions != null)
    menuItems = Tools.appendString(menuItems, "特殊服务");
  if (Game.shopUnlocked)
    menuItems = Tools.appendString(menuItems, "神秘商店");
  if (Main.allowMusic)
    menuItems = Tools.appendString(menuItems, "音乐开关");
  menuItems = Tools.appendString(menuItems, "制作人员");
  // The version entry is offered only on screens wider than 128 pixels.
  if (GameCanvas.instance.getWidth() > 128)
    menuItems = Tools.appendString(menuItems, "版本说明");
  menuItems = Tools.appendString(menuItems, "离开游戏");
}

/**
 * Draws the whole menu once per frame: background, tab bar, highlighted tab, then the page for the
 * current state.
 */
public final void paint(Graphics g) {
  int i;
  // While the music entry is highlighted, a held key 2 or 5 changes the volume by 1 on every
  // painted frame, clamped to 0..100. handleKey adds one more step on the press itself.
  if (state == STATE_SYSTEM && menuItems[menuCursor].equals("音乐开关")) {
    if (Tools.containsInt(GameCanvas.instance.keysDown, 2)) {
      if (Main.musicVolumn > 0)
        Main.musicVolumn--;
      if (Main.music != null)
        Main.music.setVolume(Main.musicVolumn);
    } else if (Tools.containsInt(GameCanvas.instance.keysDown, 5)) {
      if (Main.musicVolumn < 100)
        Main.musicVolumn++;
      if (Main.music != null)
        Main.music.setVolume(Main.musicVolumn);
    }
  }
  // Keeps alertStart current for the whole time a background save or load is flagged.
  if (loading) {
    GameCanvas.instance.alertStart = GameCanvas2.now();
  } else if (saving) {
    GameCanvas.instance.alertStart = GameCanvas2.now();
  }
  g.setColor(0x0E1844);
  g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
  g.setColor(0x10192D);
  g.fillRect(0, 0, GameCanvas.instance.getWidth(), 16);
  // Frame i of the dark strip is drawn at the centre of the i-th fifth of the width. For example,
  // width 240 gives itemWidth 48 and centres at 24, 72, 120, 168 and 216.
  Image image = ResourceCache.loadImage("/sys/menudark.ps", 0);
  short itemWidth = (short) (GameCanvas.instance.getWidth() / 5);
  for (i = 0; i < 5; i++) {
    Tools.drawClippedImage(g, image, 23, 12, i, i * itemWidth + itemWidth / 2, 2, 17);
  }
  g.setColor(0xD6C2C2);
  g.drawLine(0, 16, GameCanvas.instance.getWidth(), 16);
  g.setColor(0x5E8494);
  g.drawLine(0, 17, GameCanvas.instance.getWidth(), 17);
  g.drawLine(0, 18, GameCanvas.instance.getWidth(), 18);
  // Only pages 2 to 6 draw a dark 28-pixel box behind the active tab. STATE_MAIN and STATE_SHOP
  // skip it.
  if (state >= 2 && state <= 6) {
    g.setColor(0x0E1844);
    g.fillRect(cursor * itemWidth + itemWidth / 2 - 13, 0, 28, 19);
  }
  // The lit frame for the cursor tab is drawn last, over the dark strip.
  Image imageLight = ResourceCache.loadImage("/sys/menulight.ps", 0);
  Tools.drawClippedImage(g, imageLight, 23, 12, cursor, cursor * itemWidth + itemWidth / 2, 2, 17);
  if (state == STATE_MAIN) {
    drawPlayerInfo(g);
    drawStats(g);
    drawMoneyBar(g);
  } else if (state == STATE_STATUS) {
    // Status page: three ruled rows from y 90 to 141, at 17-pixel steps, in two columns. The six
    // values are drawn with anchor 24 (TOP|RIGHT), so they end 10 pixels left of the middle and of
    // the right edge.
    drawPlayerInfo(g);
    drawStats(g);
    g.setColor(0x5B2325);
    g.fillRect(3, 90, GameCanvas.instance.getWidth() - 6, 52);
    g.setColor(0xD6C2C2);
    g.drawLine(2, 90, 2, 141);
    g.drawLine(GameCanvas.instance.getWidth() - 3, 90, GameCanvas.instance.getWidth() - 3, 141);
    g.setColor(0x8B2D2D);
    for (i = 0; i < 4; i++) {
      g.drawLine(3, 90 + i * 17, GameCanvas.instance.getWidth() - 4, 90 + i * 17);
    }
    Image imageProp = ResourceCache.loadImage("/sys/prop.ps", 0);
    for (i = 0; i < 3; i++) {
      Tools.drawClippedImage(g, imageProp, 23, 12, i, 8, 92 + i * 17, 20);
    }
    for (i = 3; i < 6; i++) {
      Tools.drawClippedImage(g, imageProp, 23, 12, i, GameCanvas.instance.getWidth() / 2, 92 + (i - 3) * 17, 20);
    }
    Image imageMoney = ResourceCache.loadImage("/sys/money_number.ps", 0);
    Tools.drawNumber(g, Game.player.getAttackPower(), GameCanvas.instance.getWidth() / 2 - 10, 94, imageMoney, 7, 10, 24);
    Tools.drawNumber(g, Game.player.getDefense(), GameCanvas.instance.getWidth() / 2 - 10, 111, imageMoney, 7, 10, 24);
    Tools.drawNumber(g, Game.player.getStat(2), GameCanvas.instance.getWidth() / 2 - 10, 128, imageMoney, 7, 10, 24);
    Tools.drawNumber(g, Game.player.getStat(3), GameCanvas.instance.getWidth() - 10, 94, imageMoney, 7, 10, 24);
    Tools.drawNumber(g, Game.player.getStat(4), GameCanvas.instance.getWidth() - 10, 111, imageMoney, 7, 10, 24);
    Tools.drawNumber(g, Game.player.getStat(5), GameCanvas.instance.getWidth() - 10, 128, imageMoney, 7, 10, 24);
    // The money bar takes the bottom font row, so it is drawn only on screens taller than 160,
    // clear of the panel that ends at 141.
    if (GameCanvas.instance.getHeight() > 160)
      drawMoneyBar(g);
  } else if (state == STATE_SPIRIT) {
    // The roll animation is centred 33 pixels from the right edge at y 54. The corner brackets and
    // leader line below are drawn around that point.
    short cx = (short) (GameCanvas.instance.getWidth() - 33);
    if (spiritAnim == null) {
      spiritAnim = new AnimPlayer();
      Animation clip = ResourceCache.loadSpLib("/special/spirit_roll.ani", false, 0);
      spiritAnim.clip = clip;
      spiritAnim.setPosition(cx, 54);
      spiritAnim.setFrame(0);
      spiritFrame = 0;
    }
    spiritAnim.draw(g);
    // step the roll animation one frame toward the selected slot's frame
    if (spiritAnim.frame != spiritFrame) {
      if (spiritDir > 0) {
        if (spiritAnim.frame < spiritAnim.getFrameDelay(spiritAnim.sequence) - 1)
          spiritAnim.frame += spiritDir;
        else
          spiritAnim.frame = 0;
      } else if (spiritDir < 0) {
        if (spiritAnim.frame > 0)
          spiritAnim.frame += spiritDir;
        else
          spiritAnim.frame = (short) (spiritAnim.getFrameDelay(spiritAnim.sequence) - 1);
      }
    }
    // Every two frames these cycle through 28..30 and 31..33, so the four brackets pulse outward
    // and back.
    short diff1 = (short) (28 + GameCanvas.instance.frameCounter / 2 % 3);
    short diff2 = (short) (31 + GameCanvas.instance.frameCounter / 2 % 3);
    g.setColor(0xD6C2C2);
    // Eight 4-pixel strokes form L-shaped corners at (cx ± diff1, 54 ± diff2).
    g.drawLine(cx - diff1, 54 - diff2, cx - diff1 + 4, 54 - diff2);
    g.drawLine(cx - diff1, 54 - diff2, cx - diff1, 54 - diff2 + 4);
    g.drawLine(cx + diff1, 54 - diff2, cx + diff1 - 4, 54 - diff2);
    g.drawLine(cx + diff1, 54 - diff2, cx + diff1, 54 - diff2 + 4);
    g.drawLine(cx - diff1, diff2 + 54, cx - diff1 + 4, diff2 + 54);
    g.drawLine(cx - diff1, diff2 + 54, cx - diff1, diff2 + 54 - 4);
    g.drawLine(cx + diff1, diff2 + 54, cx + diff1 - 4, diff2 + 54);
    g.drawLine(cx + diff1, diff2 + 54, cx + diff1, diff2 + 54 - 4);
    // A leader goes 6 pixels left from the bracket, then vertically to the baseline of the
    // selected label, then horizontally to x 4. Labels sit at 23 + (fontHeight + 1) * slot.
    g.drawLine(cx - (diff1 - GameCanvas.instance.frameCounter / 2 % 3), 54,
        cx - (diff1 - GameCanvas.instance.frameCounter / 2 % 3) - 6, 54);
    short offset = (short) (Tools.fontHeight + 1);
    g.drawLine(cx - (diff1 - GameCanvas.instance.frameCounter / 2 % 3) - 6, 54,
        cx - (diff1 - GameCanvas.instance.frameCounter / 2 % 3) - 6, 23 + offset * spiritSlot + Tools.fontHeight);
    g.drawLine(4, 23 + offset * spiritSlot + Tools.fontHeight,
        cx - (diff1 - GameCanvas.instance.frameCounter / 2 % 3) - 6, 23 + offset * spiritSlot + Tools.fontHeight);
    // The selected slot's label is outlined and the others are plain, each in its slot colour.
    // Slot 0's label never changes.
    if (spiritSlot == 0) {
      Tools.drawOutlinedString(g, "超能力", 5, 23, spiritColors[0], 0, 20);
    } else {
      g.setColor(spiritColors[0]);
      g.drawString("超能力", 5, 23, 20);
    }
    // Slots 1 to 3 show the equipped spirit's name when party has an entry, and otherwise a fixed
    // category label.
    if (Game.party[1] != null) {
      if (spiritSlot == 1) {
        Tools.drawOutlinedString(g, SpiritData.names[Game.party[1].heroId - 1], 5, offset + 23, spiritColors[1], 0, 20);
      } else {
        g.setColor(spiritColors[1]);
        g.drawString(SpiritData.names[Game.party[1].heroId - 1], 5, offset + 23, 20);
      }
    } else {
      if (spiritSlot == 1) {
        Tools.drawOutlinedString(g, "魔法", 5, offset + 23, spiritColors[1], 0, 20);
      } else {
        g.setColor(spiritColors[1]);
        g.drawString("魔法", 5, offset + 23, 20);
      }
    }
    if (Game.party[2] != null) {
      if (spiritSlot == 2) {
        Tools.drawOutlinedString(g, SpiritData.names[Game.party[2].heroId - 1], 5, 23 + (offset << 1), spiritColors[2], 0, 20);
      } else {
        g.setColor(spiritColors[2]);
        g.drawString(SpiritData.names[Game.party[2].heroId - 1], 5, 23 + (offset << 1), 20);
      }
    } else {
      if (spiritSlot == 2) {
        Tools.drawOutlinedString(g, "强化", 5, 23 + (offset << 1), spiritColors[2], 0, 20);
      } else {
        g.setColor(spiritColors[2]);
        g.drawString("强化", 5, 23 + (offset << 1), 20);
      }
    }
    if (Game.party[3] != null) {
      if (spiritSlot == 3) {
        Tools.drawOutlinedString(g, SpiritData.names[Game.party[3].heroId - 1], 5, 23 + offset * 3, spiritColors[3], 0, 20);
      } else {
        g.setColor(spiritColors[3]);
        g.drawString(SpiritData.names[Game.party[3].heroId - 1], 5, 23 + offset * 3, 20);
      }
    } else {
      if (spiritSlot == 3) {
        Tools.drawOutlinedString(g, "变身", 5, 23 + offset * 3, spiritColors[3], 0, 20);
      } else {
        g.setColor(spiritColors[3]);
        g.drawString("变身", 5, 23 + offset * 3, 20);
      }
    }
    g.setColor(0x26355A);
    g.fillRect(0, GameCanvas.instance.getHeight() - Tools.fontHeight, GameCanvas.instance.getWidth(), Tools.fontHeight);
    g.setColor(0xFFFFFF);
    // Slot-column mode describes the equipped spirit. Slots 1 to 3 add level, exp/expToNext and,
    // when magicNames has a row for the spirit, element 10 of that row after "MP".
    if (spiritMode == 0) {
      if (Game.party[spiritSlot] != null) {
        if (spiritSlot > 0) {
          String mpStr = "";
          if (SpiritData.magicNames[Game.party[spiritSlot].heroId - 1] != null) {
            mpStr = " MP " + SpiritData.magicNames[Game.party[spiritSlot].heroId - 1][10];
          }
          String text = SpiritData.descriptions[Game.party[spiritSlot].heroId - 1] + " 级别" + Game.party[spiritSlot].level
              + "(" + Game.party[spiritSlot].exp + "/" + Game.party[spiritSlot].expToNext + ")" + mpStr;
          drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
        } else {
          drawScrollText(g, SpiritData.descriptions[Game.party[spiritSlot].heroId - 1], GameCanvas.instance.getHeight() - 1);
        }
      } else {
        // With an empty slot, shows a collection rate: spirits of this type held in party or
        // heroPool, times 100, over all spirits of that type in SpiritData.types. For example, 3
        // owned of 8 gives 300 / 8 = 37%.
        int j;
        int total = 0;
        for (j = 0; j < SpiritData.types.length; j++) {
          if (SpiritData.types[j] == spiritSlot + 1)
            total++;
        }
        int owned = 0;
        // The party loop also stops at the first null entry.
        for (j = 0; Game.party != null && Game.party[j] != null && j < Game.party.length; j++) {
          if (SpiritData.types[Game.party[j].heroId - 1] == spiritSlot + 1)
            owned++;
        }
        for (j = 0; Game.heroPool != null && j < Game.heroPool.length; j++) {
          if (SpiritData.types[Game.heroPool[j].heroId - 1] == spiritSlot + 1)
            owned++;
        }
        // Stays 0% when no spirit has this type, so the division is never by zero.
        int percent = 0;
        if (total > 0)
          percent = owned * 100 / total;
        if (spiritSlot == 0) {
          String text = "特殊超能力 收集率[" + percent + "%]";
          drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
        } else if (spiritSlot == 1) {
          String text = "魔法魂按9发动 收集率[" + percent + "%]";
          drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
        } else if (spiritSlot == 2) {
          String text = "强化自身属性 收集率[" + percent + "%]";
          drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
        } else if (spiritSlot == 3) {
          String text = "变身魂后按0变身 收集率[" + percent + "%]";
          drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
        }
      }
    } else if (spiritMode == 1&&spiritLists[spiritSlot].getSelectedItemId() > 0) {
      {
        // Reached only when the highlighted entry's id is above 0, so the unequip entry shows no
        // description. Level and exp come from the heroPool entry with that id, and stay 0 if none
        // matches.
        if (spiritSlot > 0) {
          short level2 = 0;
          int exp2 = 0;
          int expToNext2 = 0;
          for (i = 0; i < Game.heroPool.length; i++) {
            if (Game.heroPool[i].heroId == spiritLists[spiritSlot].getSelectedItemId()) {
              level2 = Game.heroPool[i].level;
              exp2 = Game.heroPool[i].exp;
              expToNext2 = Game.heroPool[i].expToNext;
              break;
            }
          }
          String mpStr2 = "";
          if (SpiritData.magicNames[spiritLists[spiritSlot].getSelectedItemId() - 1] != null) {
            mpStr2 = " MP " + SpiritData.magicNames[spiritLists[spiritSlot].getSelectedItemId() - 1][10];
          }
          String text2 = SpiritData.descriptions[spiritLists[spiritSlot].getSelectedItemId() - 1] + " 级别" + level2
              + "(" + exp2 + "/" + expToNext2 + ")" + mpStr2;
          drawScrollText(g, text2, GameCanvas.instance.getHeight() - 1);
        } else {
          drawScrollText(g, SpiritData.descriptions[spiritLists[spiritSlot].getSelectedItemId() - 1], GameCanvas.instance.getHeight() - 1);
        }
      }
    }
    // The list is painted after the bottom bar, on top of the background.
    spiritLists[spiritSlot].paint(g);
  } else if (state == STATE_EQUIP) {
    drawEquipSlots(g);
  } else if (state == STATE_ITEM) {
    // Item tab: the same header and bars as the summary, plus the selected item's effects. An
    // effects row holds six values, and a value of 10000 or more in slot 0 or 1 is shown as full
    // recovery instead of a number.
    drawPlayerInfo(g);
    drawStats(g);
    g.setColor(0x26355A);
    g.fillRect(0, GameCanvas.instance.getHeight() - Tools.fontHeight, GameCanvas.instance.getWidth(), Tools.fontHeight);
    g.setColor(0xFFFFFF);
    if (skillList.getItemCount() > 0) {
      // The id is taken as valid here because initSkillList selects entry 0 whenever the list is
      // not empty.
      short[] effects = ItemTable.itemEffects[skillList.getSelectedItemId() - 1];
      StringBuffer buffer = new StringBuffer("");
      if (effects != null) {
        if (effects[0] != 0) {
          if (effects[0] >= 10000) {
            buffer.append("生命全恢复 ");
          } else {
            // A plus sign is added only for positive values, since negative numbers carry their
            // own minus.
            buffer.append("生命" + (effects[0] > 0 ? "+" : "") + effects[0]);
          }
        }
        if (effects[1] != 0) {
          if (effects[1] >= 10000) {
            buffer.append("精神全恢复 ");
          } else {
            buffer.append("精神" + (effects[1] > 0 ? "+" : "") + effects[1]);
          }
        }
        if (effects[2] != 0) {
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + effects[2]);
        }
        if (effects[3] != 0) {
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + effects[3]);
        }
        if (effects[4] != 0) {
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + effects[4]);
        }
        if (effects[5] != 0) {
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + effects[5]);
        }
      }
      String text = buffer.toString() + " " + ItemTable.texts[skillList.getSelectedItemId() - 1];
      drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
    }
    // Painted after the description bar, so the list draws over the background and the bar.
    skillList.paint(g);
  } else if (state == STATE_SYSTEM) {
    drawSubMenu(g);
  } else if (state == STATE_SHOP) {
    drawShop(g);
    drawMoneyBar(g);
  }
}

/**
 * Skips the face image when Main.model equals one of the two listed strings, so faceWidth keeps
 * its earlier value. The face is anchored TOP|RIGHT (24) at the right edge.
 */
private void drawPlayerInfo(Graphics g) {
  Image imageFace;
  if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
  } else {
    imageFace = ResourceCache.loadImage("/player/face.ps", 0);
    faceWidth = (short) imageFace.getWidth();
    g.drawImage(imageFace, GameCanvas.instance.getWidth(), 21, 24);
  }
  Tools.drawOutlinedString(g, Game.player.name, 8, 24, 0xBEDCF3, 0x151E34, 20);
  Image imageLv = ResourceCache.loadImage("/sys/lv.ps", 0);
  // Anchor 36 is BOTTOM|LEFT, so the level icon and the level number, stats[0], share the name's
  // bottom line at 24 + fontHeight.
  g.drawImage(imageLv, 10 + Tools.font.stringWidth(Game.player.name),
      24 + Tools.fontHeight, 36);
  Image imageRed = ResourceCache.loadImage("/sys/red_number2big.ps", 0);
  Tools.drawNumber(g, Game.player.stats[0],
      10 + Tools.font.stringWidth(Game.player.name) + imageLv.getWidth(),
      24 + Tools.fontHeight, imageRed, 7, 8, 36);
}

/**
 * Draws three 3-pixel bars at y 55, 69 and 83 for stats[3]/stats[4], stats[5]/stats[6] and
 * stats[1]/stats[2], each with its "current/max" figures just above.
 */
private void drawStats(Graphics g) {
  EnemyActor playerVO = Game.player;
  short barLen = (short) (GameCanvas.instance.getWidth() - faceWidth - 20);
  // Falls back to 60 pixels when the face is wider than width - 20.
  if (barLen <= 0)
    barLen = 60;
  // Fill length is barLen * current / max - 1. For example, barLen 160 with 50/200 gives 39, a
  // line from x 6 to 45.
  short hpLen = (short) (barLen * playerVO.stats[3] / playerVO.stats[4] - 1);
  g.setColor(0xFFFFFF);
  g.fillRect(6, 55, barLen, 3);
  // The coloured fill is drawn only when the current value is positive. At 0 only the white track
  // shows.
  if (playerVO.stats[3] > 0) {
    g.setColor(0xE22C1D);
    g.drawLine(6, 55, hpLen + 6, 55);
    g.setColor(0xAC251A);
    g.drawLine(6, 56, hpLen + 6, 56);
    g.setColor(0x66141A);
    g.drawLine(6, 57, hpLen + 6, 57);
  }
  g.setColor(0xFFFFFF);
  g.fillRect(6, 69, barLen, 3);
  short mpLen = (short) (barLen * playerVO.stats[5] / playerVO.stats[6] - 1);
  if (playerVO.stats[5] > 0) {
    g.setColor(0x7297E5);
    g.drawLine(6, 69, mpLen + 6, 69);
    g.setColor(0x3A5CAD);
    g.drawLine(6, 70, mpLen + 6, 70);
    g.setColor(0x182572);
    g.drawLine(6, 71, mpLen + 6, 71);
  }
  g.setColor(0xFFFFFF);
  g.fillRect(6, 83, barLen, 3);
  short spLen = (short) (barLen * playerVO.stats[1] / playerVO.stats[2] - 1);
  if (playerVO.stats[1] > 0) {
    g.setColor(0xF2E216);
    g.drawLine(6, 83, spLen + 6, 83);
    g.setColor(0xBCA01C);
    g.drawLine(6, 84, spLen + 6, 84);
    g.setColor(0x755010);
    g.drawLine(6, 85, spLen + 6, 85);
  }
  Image imageRed = ResourceCache.loadImage("/sys/red_number2.ps", 0);
  // The current value, then the 5x7 cell at x 55 of the same digit strip, then the maximum. For
  // example, current 120 has 3 digits, so the cell goes at x 23 and the maximum at x 28.
  Tools.drawNumber(g, playerVO.stats[3], 8, 46, imageRed, 5, 7, 20);
  String str = String.valueOf(playerVO.stats[3]);
  g.drawRegion(imageRed, 55, 0, 5, 7, 0, 8 + str.length() * 5, 46, 20);
  Tools.drawNumber(g, playerVO.stats[4], 8 + (str.length() + 1) * 5, 46, imageRed, 5, 7, 20);
  Image imageBlue = ResourceCache.loadImage("/sys/blue_number2.ps", 0);
  Tools.drawNumber(g, playerVO.stats[5], 8, 60, imageBlue, 5, 7, 20);
  str = String.valueOf(playerVO.stats[5]);
  g.drawRegion(imageBlue, 55, 0, 5, 7, 0, 8 + str.length() * 5, 60, 20);
  Tools.drawNumber(g, playerVO.stats[6], 8 + (str.length() + 1) * 5, 60, imageBlue, 5, 7, 20);
  Image imageYellow = ResourceCache.loadImage("/sys/yellow_number.ps", 0);
  Tools.drawNumber(g, playerVO.stats[1], 8, 74, imageYellow, 5, 7, 20);
  str = String.valueOf(playerVO.stats[1]);
  g.drawRegion(imageYellow, 55, 0, 5, 7, 0, 8 + str.length() * 5, 74, 20);
  Tools.drawNumber(g, playerVO.stats[2], 8 + (str.length() + 1) * 5, 74, imageYellow, 5, 7, 20);
}

/**
 * Static because it reads only global data. It covers the bottom font row, with the icon at height
 * - 14 and the money digits from x 31.
 */
private static void drawMoneyBar(Graphics g) {
  g.setColor(0x26355A);
  g.fillRect(0, GameCanvas.instance.getHeight() - Tools.fontHeight, GameCanvas.instance.getWidth(), Tools.fontHeight);
  Image imageMoney = ResourceCache.loadImage("/sys/money.ps", 0);
  g.drawImage(imageMoney, 4, GameCanvas.instance.getHeight() - 14, 20);
  Image imageNumber = ResourceCache.loadImage("/sys/money_number.ps", 0);
  Tools.drawNumber(g, Game.money, 31, GameCanvas.instance.getHeight() - 14, imageNumber, 7, 10, 20);
}

/**
 * Four slot rows at y 23 + fontHeight * i, with the candidate list and description below. Slots 0
 * and 1 share icon frame 0, and slots 2 and 3 use frames 1 and 2.
 */
private void drawEquipSlots(Graphics g) {
  Image imageIcon = ResourceCache.loadImage("/sys/icon.ps", 0);
  for (int i = 0; i < 4; i++) {
    g.setColor(0x29549D);
    if (i == equipCursor) {
      g.fillRect(0, 23 + Tools.fontHeight * equipCursor, GameCanvas.instance.getWidth(), Tools.fontHeight);
    }
    if (i == 0 || i == 1) {
      Tools.drawClippedImage(g, imageIcon, 16, 16, 0, 6, 23 + Tools.fontHeight * i, 20);
    } else {
      Tools.drawClippedImage(g, imageIcon, 16, 16, i - 1, 6, 23 + Tools.fontHeight * i, 20);
    }
    String text;
    // Empty slots 0 and 1 show a fixed text, while empty slots 2 and 3 show nothing. text records
    // what was drawn so the difference figure can go after it.
    if (Game.equipmentSlots[i] != null) {
      g.setColor(0xFFFFFF);
      g.drawString(EquipTable.names[Game.equipmentSlots[i].id - 1], 30, 23 + Tools.fontHeight * i, 20);
      text = EquipTable.names[Game.equipmentSlots[i].id - 1];
    } else if (i == 0 || i == 1) {
      g.setColor(0xFFFFFF);
      g.drawString("空手", 30, 23 + Tools.fontHeight * i, 20);
      text = "空手";
    } else {
      text = "";
    }
    // In list mode the highlighted row shows afterStats minus beforeStats: rows 0 and 1 compare
    // index 0, row 2 index 1 and row 3 index 2 (effects[5]). Both arrays are filled later in this
    // method, so each frame uses the previous frame's values.
    if (equipMode == 1) {
      if ((i == 0 || i == 1) && i == equipCursor) {
        // A null array counts as 0. For example, an empty slot facing an attack-12 candidate shows
        // +12 in green.
        short oldAtk = (beforeStats != null) ? beforeStats[0] : 0;
        short newAtk = (afterStats != null) ? afterStats[0] : 0;
        if (newAtk > oldAtk) {
          g.setColor(0xFF00);
          g.drawString("+" + (newAtk - oldAtk), 30 + Tools.font.stringWidth(text) + 5, 23 + Tools.fontHeight * i, 20);
        } else if (newAtk < oldAtk) {
          g.setColor(0xFF0000);
          g.drawString("-" + (oldAtk - newAtk), 30 + Tools.font.stringWidth(text) + 5, 23 + Tools.fontHeight * i, 20);
        }
      } else if (i == 2 && i == equipCursor) {
        short oldDef = (beforeStats != null) ? beforeStats[1] : 0;
        short newDef = (afterStats != null) ? afterStats[1] : 0;
        if (newDef > oldDef) {
          g.setColor(0xFF00);
          g.drawString("+" + (newDef - oldDef), 30 + Tools.font.stringWidth(text) + 5, 23 + Tools.fontHeight * i, 20);
        } else if (newDef < oldDef) {
          g.setColor(0xFF0000);
          g.drawString("-" + (oldDef - newDef), 30 + Tools.font.stringWidth(text) + 5, 23 + Tools.fontHeight * i, 20);
        }
      } else if (i == 3 && i == equipCursor) {
        short oldStr = (beforeStats != null) ? beforeStats[2] : 0;
        short newStr = (afterStats != null) ? afterStats[2] : 0;
        if (newStr > oldStr) {
          g.setColor(0xFF00);
          g.drawString("+" + (newStr - oldStr), 30 + Tools.font.stringWidth(text) + 5, 23 + Tools.fontHeight * i, 20);
        } else if (newStr < oldStr) {
          g.setColor(0xFF0000);
          g.drawString("-" + (oldStr - newStr), 30 + Tools.font.stringWidth(text) + 5, 23 + Tools.fontHeight * i, 20);
        }
      }
    }
  }
  g.setColor(0x26355A);
  g.fillRect(0, GameCanvas.instance.getHeight() - Tools.fontHeight, GameCanvas.instance.getWidth(), Tools.fontHeight);
  g.setColor(0xFFFFFF);
  // Slot mode describes the equipped item. Positive effects gain a bonus of level - 1 and negative
  // effects are shown unchanged; for example, effect 8 at level 3 shows as +10.
  if (equipMode == 0) {
    if (Game.equipmentSlots[equipCursor] != null) {
      short[] effects = EquipTable.effects[Game.equipmentSlots[equipCursor].id - 1];
      StringBuffer buffer = new StringBuffer("");
      if (effects != null) {
        short bonus = (short) ((Game.equipmentSlots[equipCursor]).level - 1);
        if (effects[0] != 0) {
          buffer.append("攻击" + (effects[0] > 0 ? "+" : "") + ((effects[0] > 0) ? (effects[0] + bonus) : effects[0]));
        }
        if (effects[1] != 0) {
          buffer.append("防御" + (effects[1] > 0 ? "+" : "") + ((effects[1] > 0) ? (effects[1] + bonus) : effects[1]));
        }
        if (effects[2] != 0) {
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + ((effects[2] > 0) ? (effects[2] + bonus) : effects[2]));
        }
        if (effects[3] != 0) {
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + ((effects[3] > 0) ? (effects[3] + bonus) : effects[3]));
        }
        if (effects[4] != 0) {
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + ((effects[4] > 0) ? (effects[4] + bonus) : effects[4]));
        }
        if (effects[5] != 0) {
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + ((effects[5] > 0) ? (effects[5] + bonus) : effects[5]));
        }
        // Keeps the bonus-adjusted effects 0, 1 and 5 for comparison once the player opens the
        // slot list.
        beforeStats = new short[] { (effects[0] > 0) ? (short) (effects[0] + bonus) : effects[0],
            (effects[1] > 0) ? (short) (effects[1] + bonus) : effects[1],
            (effects[5] > 0) ? (short) (effects[5] + bonus) : effects[5] };
      } else {
        beforeStats = null;
      }
      String text = buffer.toString() + " 级别" + Game.equipmentSlots[equipCursor].level + "("
          + Game.equipmentSlots[equipCursor].exp + "/" + Game.equipmentSlots[equipCursor].expToNext + ")"
          + EquipTable.descs[Game.equipmentSlots[equipCursor].id - 1];
      drawScrollText(g, text, GameCanvas.instance.getHeight() - 1);
    } else {
      // Empty slots show a per-slot hint and clear beforeStats, so later differences are taken
      // against 0.
      if (equipCursor == 0)
        drawScrollText(g, "主武器按确定键攻击", GameCanvas.instance.getHeight() - 1);
      else if (equipCursor == 1)
        drawScrollText(g, "副武器按7键攻击", GameCanvas.instance.getHeight() - 1);
      else if (equipCursor == 2)
        drawScrollText(g, "衣服", GameCanvas.instance.getHeight() - 1);
      else if (equipCursor == 3)
        drawScrollText(g, "首饰", GameCanvas.instance.getHeight() - 1);
      beforeStats = null;
    }
  } else if (equipMode == 1) {
    // List mode describes the highlighted candidate, taking its level bonus and level/exp from the
    // matching Game.equipPool entry. The id-0 unequip entry clears afterStats instead.
    if (equipLists[equipCursor].getSelectedItemId() > 0) {
      short[] effects = EquipTable.effects[equipLists[equipCursor].getSelectedItemId() - 1];
      StringBuffer buffer = new StringBuffer("");
      if (effects != null) {
        short bonus = 0;
        for (int j = 0; j < Game.equipPool.length; j++) {
          if (Game.equipPool[j].id == equipLists[equipCursor].getSelectedItemId()) {
            bonus = (short) ((Game.equipPool[j]).level - 1);
          }
        }
        if (effects[0] != 0) {
          buffer.append("攻击" + (effects[0] > 0 ? "+" : "") + ((effects[0] > 0) ? (effects[0] + bonus) : effects[0]));
        }
        if (effects[1] != 0) {
          buffer.append("防御" + (effects[1] > 0 ? "+" : "") + ((effects[1] > 0) ? (effects[1] + bonus) : effects[1]));
        }
        if (effects[2] != 0) {
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + ((effects[2] > 0) ? (effects[2] + bonus) : effects[2]));
        }
        if (effects[3] != 0) {
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + ((effects[3] > 0) ? (effects[3] + bonus) : effects[3]));
        }
        if (effects[4] != 0) {
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + ((effects[4] > 0) ? (effects[4] + bonus) : effects[4]));
        }
        if (effects[5] != 0) {
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + ((effects[5] > 0) ? (effects[5] + bonus) : effects[5]));
        }
        // Same three-value layout as beforeStats, so drawEquipSlots can compare them index by
        // index.
        afterStats = new short[] { (effects[0] > 0) ? (short) (effects[0] + bonus) : effects[0],
            (effects[1] > 0) ? (short) (effects[1] + bonus) : effects[1],
            (effects[5] > 0) ? (short) (effects[5] + bonus) : effects[5] };
      } else {
        afterStats = null;
      }
      short level3 = 0;
      int exp3 = 0;
      int expToNext3 = 0;
      for (short k = 0; k < Game.equipPool.length; k++) {
        if (Game.equipPool[k].id == equipLists[equipCursor].getSelectedItemId()) {
          level3 = Game.equipPool[k].level;
          exp3 = (Game.equipPool[k]).exp;
          expToNext3 = (Game.equipPool[k]).expToNext;
          break;
        }
      }
      String text3 = buffer.toString() + " 级别" + level3 + "(" + exp3 + "/" + expToNext3 + ")"
          + EquipTable.descs[equipLists[equipCursor].getSelectedItemId() - 1];
      drawScrollText(g, text3, GameCanvas.instance.getHeight() - 1);
    } else {
      afterStats = null;
    }
  }
  // Only the current slot's list is painted, on top of the description bar.
  equipLists[equipCursor].paint(g);
}

/**
 * System pages. Each vertical list is centred in the area below the 20-pixel top bar with startY =
 * (height - 20 - lineHeight * count) / 2 + 20. For example, height 320, lineHeight 20 and 7
 * entries give startY 100.
 */
private void drawSubMenu(Graphics g) {
  int i;
  short lineHeight = (short) (Tools.fontHeight + 4);
  if (subState == SUB_MAIN) {
    short startY = (short) ((GameCanvas.instance.getHeight() - 20 - lineHeight * menuItems.length) / 2 + 20);
    for (i = 0; i < menuItems.length; i++) {
      if (i == menuCursor) {
        Tools.drawOutlinedString(g, menuItems[i], GameCanvas.instance.getWidth() / 2, startY + i * lineHeight,
            0xFF7800, 0xFFFFFF, 17);
      } else {
        g.setColor(0xFFFFFF);
        g.drawString(menuItems[i], GameCanvas.instance.getWidth() / 2, startY + i * lineHeight, 17);
      }
      // The music entry also shows its on/off state, offset from the centre by the width of three
      // CJK characters.
      if (menuItems[i].equals("音乐开关")) {
        g.setColor(0xFFFFFF);
        String txt = Main.playMusic ? "开" : "关";
        g.drawString(txt, GameCanvas.instance.getWidth() / 2 + Tools.font.stringWidth("字字字"), startY + i * lineHeight,
            20);
      }
    }
  } else if (subState == SUB_STAFF) {
    // Credits page: even-indexed lines are outlined and odd-indexed lines are plain, all centred.
    short lineHeight2 = (short) (Tools.fontHeight + 4);
    short topY = (short) ((GameCanvas.instance.getHeight() - 20 - lineHeight2 * staffLines.length) / 2 + 20);
    for (i = 0; i < staffLines.length; i++) {
      if (i % 2 == 0) {
        Tools.drawOutlinedString(g, staffLines[i], GameCanvas.instance.getWidth() / 2, topY + i * lineHeight2,
            0xFF7800, 0xFFFFFF, 17);
      } else {
        g.setColor(0xFFFFFF);
        g.drawString(staffLines[i], GameCanvas.instance.getWidth() / 2, topY + i * lineHeight2, 17);
      }
    }
  } else if (subState == SUB_VERSION) {
    short lineHeight3 = (short) (Tools.fontHeight + 4);
    short topY2 = (short) ((GameCanvas.instance.getHeight() - 20 - lineHeight3 * versionLines.length) / 2 + 20);
    for (i = 0; i < versionLines.length; i++) {
      g.setColor(0xFFFFFF);
      g.drawString(versionLines[i], GameCanvas.instance.getWidth() / 2, topY2 + i * lineHeight3, 17);
    }
  } else if (subState == SUB_RECORD || subState == SUB_SAVE || subState == SUB_LOAD) {
    // Save and load pages draw a title and Game.drawSaveSlots with their own cursor. The record
    // page draws the two record options instead.
    short lh = (short) (Tools.fontHeight + 4);
    if (subState != SUB_RECORD) {
      if (subState == SUB_SAVE) {
        g.setColor(0xFFFFFF);
        g.drawString("\u5199\u5165\u8bb0\u5f55",
            GameCanvas.instance.getWidth() / 2, 22, 17);
        Game.drawSaveSlots(g, saveCursor, 23 + Tools.fontHeight);

        if (confirmOverwrite) {
          // The box is centred on screen, sized to the prompt's width plus 12 and two rows plus
          // 12. The two choices sit at centre - 28 and centre + 13, which are 41 pixels apart.
          int boxW = Tools.font.stringWidth("\u8986\u76d6\u8bb0\u5f55\u5417\uff1f") + 12;
          int boxH = (Tools.fontHeight << 1) + 12;
          g.setColor(0);
          g.drawRect(
              GameCanvas.instance.getWidth() / 2 - boxW / 2,
              GameCanvas.instance.getHeight() / 2 - boxH / 2,
              boxW, boxH);
          g.setColor(15316349);
          g.fillRect(
              GameCanvas.instance.getWidth() / 2 - boxW / 2 + 1,
              GameCanvas.instance.getHeight() / 2 - boxH / 2 + 1,
              boxW - 2, boxH - 2);
          g.setColor(0);
          g.drawString("\u8986\u76d6\u8bb0\u5f55\u5417\uff1f",
              GameCanvas.instance.getWidth() / 2,
              GameCanvas.instance.getHeight() / 2 - boxH / 2 + 4, 17);
          for (i = 0; i < yesNoOptions.length; i++) {
            if (i == overwriteCursor) {
              Tools.drawOutlinedString(g, yesNoOptions[i],
                  GameCanvas.instance.getWidth() / 2 - 28 + i * 41,
                  GameCanvas.instance.getHeight() / 2 + 4,
                  16711680, 16777215, 20);
            } else {
              g.setColor(0);
              g.drawString(yesNoOptions[i],
                  GameCanvas.instance.getWidth() / 2 - 28 + i * 41,
                  GameCanvas.instance.getHeight() / 2 + 4, 20);
            }
          }
        }
      } else if (subState == SUB_LOAD) {
        g.setColor(0xFFFFFF);
        g.drawString("\u8bfb\u53d6\u8bb0\u5f55",
            GameCanvas.instance.getWidth() / 2, 22, 17);
        Game.drawSaveSlots(g, loadCursor, 23 + Tools.fontHeight);
      }
    } else {
      // Uses the same vertical centring formula as the main system list, applied to recordOptions.
      short recordStartY = (short) ((GameCanvas.instance.getHeight() - 20 - lh * recordOptions.length) / 2 + 20);
      for (i = 0; i < recordOptions.length; i++) {
        if (i == recordCursor) {
          Tools.drawOutlinedString(g, recordOptions[i],
              GameCanvas.instance.getWidth() / 2, recordStartY + i * lh,
              0xFF7800, 0xFFFFFF, 17);
        } else {
          g.setColor(0xFFFFFF);
          g.drawString(recordOptions[i],
              GameCanvas.instance.getWidth() / 2, recordStartY + i * lh, 17);
        }
      }
    }
  } else if (subState == SUB_SERVICE) {
    // The service page repaints the top bar with its own title, hiding the tab strip that paint
    // drew.
    g.setColor(0x10192D);
    g.fillRect(0, 0, GameCanvas.instance.getWidth(), 16);
    g.setColor(0xD6C2C2);
    g.drawLine(0, 16, GameCanvas.instance.getWidth(), 16);
    g.setColor(0x5E8494);
    g.drawLine(0, 17, GameCanvas.instance.getWidth(), 17);
    g.drawLine(0, 18, GameCanvas.instance.getWidth(), 18);
    g.setColor(0xBEDCF3);
    g.drawString("特殊服务", GameCanvas.instance.getWidth() / 2, 1, 17);
    short startY2 = (short) ((GameCanvas.instance.getHeight() - 20 - lineHeight * serviceOptions.length) / 2 + 20);
    for (i = 0; i < serviceOptions.length; i++) {
      if (i == serviceCursor) {
        Tools.drawOutlinedString(g, serviceOptions[i], GameCanvas.instance.getWidth() / 2, startY2 + i * lineHeight,
            0xFF7800, 0xFFFFFF, 17);
      } else {
        g.setColor(0xFFFFFF);
        g.drawString(serviceOptions[i], GameCanvas.instance.getWidth() / 2, startY2 + i * lineHeight, 17);
      }
    }
  }
}

/**
 * Shop pages: the service-style title bar, the trader image centred at y 26, then the content for
 * shopPage below the image.
 */
private void drawShop(Graphics g) {
  int i;
  g.setColor(0x10192D);
  g.fillRect(0, 0, GameCanvas.instance.getWidth(), 16);
  g.setColor(0xD6C2C2);
  g.drawLine(0, 16, GameCanvas.instance.getWidth(), 16);
  g.setColor(0x5E8494);
  g.drawLine(0, 17, GameCanvas.instance.getWidth(), 17);
  g.drawLine(0, 18, GameCanvas.instance.getWidth(), 18);
  g.setColor(0xBEDCF3);
  g.drawString("神秘商店", GameCanvas.instance.getWidth() / 2, 1, 17);
  // Loads the trader image once. Its height positions every prompt, option row and shop list below
  // it.
  if (shopImage == null)
    shopImage = ResourceCache.loadImage("/sys/trader.ps", 0);
  g.drawImage(shopImage, GameCanvas.instance.getWidth() / 2, 26, 17);
  // Option rows sit at 26 + image height + (fontHeight + 2) * (i + 1), one step below the prompt
  // line.
  if (shopPage == 0) {
    g.setColor(0xFFFF00);
    g.drawString("想做什么？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字字"), 26 + shopImage.getHeight(),
        20);
    for (i = 0; i < shopOptions.length; i++) {
      if (i == shopCursor) {
        Tools.drawOutlinedString(g, shopOptions[i],
            GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") / 2,
            26 + shopImage.getHeight() + (Tools.fontHeight + 2) * (i + 1), 0xFF7700, 0xFFFFFF, 20);
      } else {
        g.setColor(0xFFFFFF);
        g.drawString(shopOptions[i], GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") / 2,
            26 + shopImage.getHeight() + (Tools.fontHeight + 2) * (i + 1), 20);
      }
    }
  } else if (shopPage == 1) {
    g.setColor(0xFFFF00);
    g.drawString("买什么？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 3 / 2, 26 + shopImage.getHeight(),
        20);
    for (i = 0; i < buyOptions.length; i++) {
      if (i == buyCursor) {
        Tools.drawOutlinedString(g, buyOptions[i],
            GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 3 / 2,
            26 + shopImage.getHeight() + (Tools.fontHeight + 2) * (i + 1), 0xFF7700, 0xFFFFFF, 20);
      } else {
        g.setColor(0xFFFFFF);
        g.drawString(buyOptions[i],
            GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 3 / 2,
            26 + shopImage.getHeight() + (Tools.fontHeight + 2) * (i + 1), 20);
      }
    }
  } else if (shopPage == 2) {
    g.setColor(0xFFFF00);
    g.drawString("卖什么？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 3 / 2, 26 + shopImage.getHeight(),
        20);
    for (i = 0; i < sellOptions.length; i++) {
      if (i == sellCursor) {
        Tools.drawOutlinedString(g, sellOptions[i],
            GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 3 / 2,
            26 + shopImage.getHeight() + (Tools.fontHeight + 2) * (i + 1), 0xFF7700, 0xFFFFFF, 20);
      } else {
        g.setColor(0xFFFFFF);
        g.drawString(sellOptions[i],
            GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 3 / 2,
            26 + shopImage.getHeight() + (Tools.fontHeight + 2) * (i + 1), 20);
      }
    }
  } else if (shopPage == 3) {
    g.setColor(0xFFFF00);
    g.drawString("买什么装备？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 5 / 2,
        26 + shopImage.getHeight(), 20);
    // Buy-equipment page: price, raw effects and description, with no level bonus. The text
    // scrolls one row above the money bar, anchored BOTTOM|LEFT.
    shopList.paint(g);
    if (shopList.selected >= 0) {
      short[] effects = EquipTable.effects[shopList.getSelectedItemId() - 1];
      StringBuffer buffer = new StringBuffer("");
      if (effects != null) {
        if (effects[0] != 0) {
          buffer.append("攻击" + (effects[0] > 0 ? "+" : "") + effects[0]);
        }
        if (effects[1] != 0) {
          buffer.append("防御" + (effects[1] > 0 ? "+" : "") + effects[1]);
        }
        if (effects[2] != 0) {
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + effects[2]);
        }
        if (effects[3] != 0) {
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + effects[3]);
        }
        if (effects[4] != 0) {
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + effects[4]);
        }
        if (effects[5] != 0) {
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + effects[5]);
        }
      }
      String txt = "价格" + EquipTable.buyPrices[shopList.getSelectedItemId() - 1] + " " + buffer.toString() + " "
          + EquipTable.descs[shopList.getSelectedItemId() - 1];
      drawScrollText(g, txt, GameCanvas.instance.getHeight() - 1 - Tools.fontHeight);
    }
  } else if (shopPage == 4) {
    g.setColor(0xFFFF00);
    g.drawString("买什么道具？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 5 / 2,
        26 + shopImage.getHeight(), 20);
    shopList.paint(g);
    // Buy-item page prices come from ItemTable.prices, the same table handleKey charges on page 4.
    if (shopList.selected >= 0) {
      short[] effects = ItemTable.itemEffects[shopList.getSelectedItemId() - 1];
      StringBuffer buffer = new StringBuffer("");
      if (effects != null) {
        if (effects[0] != 0) {
          if (effects[0] >= 10000) {
            buffer.append("生命全恢复 ");
          } else {
            buffer.append("生命" + (effects[0] > 0 ? "+" : "") + effects[0]);
          }
        }
        if (effects[1] != 0) {
          if (effects[1] >= 10000) {
            buffer.append("精神全恢复 ");
          } else {
            buffer.append("精神" + (effects[1] > 0 ? "+" : "") + effects[1]);
          }
        }
        if (effects[2] != 0) {
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + effects[2]);
        }
        if (effects[3] != 0) {
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + effects[3]);
        }
        if (effects[4] != 0) {
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + effects[4]);
        }
        if (effects[5] != 0) {
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + effects[5]);
        }
      }
      String txt = "价格" + ItemTable.prices[shopList.getSelectedItemId() - 1] + " " + buffer.toString()
          + " " + ItemTable.texts[shopList.getSelectedItemId() - 1];
      drawScrollText(g, txt, GameCanvas.instance.getHeight() - 1 - Tools.fontHeight);
    }
  } else if (shopPage == 5) {
    g.setColor(0xFFFF00);
    g.drawString("卖什么装备？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 5 / 2,
        26 + shopImage.getHeight(), 20);
    shopList.paint(g);
    // Sell-equipment page: the price starts at EquipTable.sellPrices and is replaced by the first
    // matching pool entry's getSellPrice, along with that entry's level and its level - 1 bonus.
    if (shopList.selected >= 0) {
      short bonus = 0;
      short level5 = 1;
      int price = EquipTable.sellPrices[shopList.getSelectedItemId() - 1];
      short[] effects = EquipTable.effects[shopList.getSelectedItemId() - 1];
      StringBuffer buffer = new StringBuffer("");
      for (i = 0; i < Game.equipPool.length; i++) {
        if (Game.equipPool[i].id == shopList.getSelectedItemId()) {
          bonus = (short) ((Game.equipPool[i]).level - 1);
          level5 = (Game.equipPool[i]).level;
          price = (Game.equipPool[i]).getSellPrice();
          break;
        }
      }
      if (effects != null) {
        if (effects[0] != 0) {
          buffer.append("攻击" + (effects[0] > 0 ? "+" : "") + ((effects[0] > 0) ? (effects[0] + bonus) : effects[0]));
        }
        if (effects[1] != 0) {
          buffer.append("防御" + (effects[1] > 0 ? "+" : "") + ((effects[1] > 0) ? (effects[1] + bonus) : effects[1]));
        }
        if (effects[2] != 0) {
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + ((effects[2] > 0) ? (effects[2] + bonus) : effects[2]));
        }
        if (effects[3] != 0) {
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + ((effects[3] > 0) ? (effects[3] + bonus) : effects[3]));
        }
        if (effects[4] != 0) {
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + ((effects[4] > 0) ? (effects[4] + bonus) : effects[4]));
        }
        if (effects[5] != 0) {
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + ((effects[5] > 0) ? (effects[5] + bonus) : effects[5]));
        }
      }
      String txt = "价格" + price + " 级别" + level5 + " " + buffer.toString() + " "
          + EquipTable.descs[shopList.getSelectedItemId() - 1];
      drawScrollText(g, txt, GameCanvas.instance.getHeight() - 1 - Tools.fontHeight);
    }
  } else if (shopPage == 6) {
    g.setColor(0xFFFF00);
    g.drawString("卖什么道具？", GameCanvas.instance.getWidth() / 2 - Tools.font.stringWidth("字") * 5 / 2,
        26 + shopImage.getHeight(), 20);
    shopList.paint(g);
    if (shopList.selected >= 0) {
      short[] effects = ItemTable.itemEffects[shopList.getSelectedItemId() - 1];
      StringBuffer buffer = new StringBuffer("");
      if (effects != null) {
        if (effects[0] != 0) {
          if (effects[0] >= 10000) {
            buffer.append("生命全恢复 ");
          } else {
            buffer.append("生命" + (effects[0] > 0 ? "+" : "") + effects[0]);
          }
        }
        if (effects[1] != 0) {
          if (effects[1] >= 10000) {
            buffer.append("精神全恢复 ");
          } else {
            buffer.append("精神" + (effects[1] > 0 ? "+" : "") + effects[1]);
          }
        }
        if (effects[2] != 0)
          buffer.append("力量" + (effects[2] > 0 ? "+" : "") + effects[2]);
        if (effects[3] != 0)
          buffer.append("体质" + (effects[3] > 0 ? "+" : "") + effects[3]);
        if (effects[4] != 0)
          buffer.append("智力" + (effects[4] > 0 ? "+" : "") + effects[4]);
        if (effects[5] != 0)
          buffer.append("幸运" + (effects[5] > 0 ? "+" : "") + effects[5]);
      }
      // Sell-item page prices come from ItemTable.values, the same table handleKey credits on page
      // 6.
      int price = ItemTable.values[shopList.getSelectedItemId() - 1];
      String txt = "价格" + price + " " + buffer.toString() + " " + ItemTable.texts[shopList.getSelectedItemId() - 1];
      drawScrollText(g, txt, GameCanvas.instance.getHeight() - 1 - Tools.fontHeight);
    }
  }
}

/**
 * Marquee for text wider than the screen, drawn BOTTOM|LEFT at x 4 + scrollOffset. It waits 20
 * frames, moves left 1 pixel per frame until the end fits, waits 20 frames, then snaps back to 0.
 * Returns immediately when GameCanvas2.checkSeal18() is true.
 */
private void drawScrollText(Graphics g, String text, int y) {
  if (GameCanvas2.checkSeal18())
    return;
  g.drawString(text, 4 + scrollOffset, y, 36);
  // For example, width 240 and text 300 wide: the text moves while 4 + offset + 300 > 240 and
  // stops at offset -64, where the pause counter restarts.
  if (4 + scrollOffset + Tools.font.stringWidth(text) > GameCanvas.instance.getWidth()) {
    if (scrollPause < 20) {
      scrollPause++;
      return;
    }
    scrollOffset--;
    if (4 + scrollOffset + Tools.font.stringWidth(text) <= GameCanvas.instance.getWidth())
      scrollPause = 0;
  } else {
    // Text that fits is handled here, and so is text that has finished scrolling, which is reset
    // to offset 0 after the 20-frame pause.
    if (scrollPause < 20) {
      scrollPause++;
      return;
    }
    if (scrollOffset < 0) {
      scrollOffset = 0;
      scrollPause = 0;
    }
  }
}

/**
 * Handles one key for the current state. Resetting the marquee first makes any newly selected text
 * start from the left.
 */
protected final void handleKey(int key) {
  scrollOffset = 0;
  scrollPause = 0;
  if (state == STATE_MAIN) {
    // Closing the menu: releases the menu images from ResourceCache, drops the game's loadingBar
    // and sets game.subState to 0. For the two listed model strings it also reloads every tile
    // image bank of the base and front layers.
    if (key == KeyMapper.KEY_CODE_G) {
      ResourceCache.releaseImageByName("/sys/menudark.ps");
      ResourceCache.releaseImageByName("/sys/menulight.ps");
      ResourceCache.releaseImageByName("/sys/lv.ps");
      ResourceCache.releaseImageByName("/player/face.ps");
      ResourceCache.releaseImageByName("/sys/money.ps");
      ResourceCache.releaseImageByName("/sys/prop.ps");
      ResourceCache.releaseImageByName("/sys/icon.ps");
      ResourceCache.releaseImageByName("/sys/trader.ps");
      GameCanvas.instance.game.loadingBar = null;
      if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
        System.out.println("重载场景图片");
        int k;
        // Every widget of these layers is cast to TileMap, and each image bank is reloaded from
        // /map/ plus its name.
        for (k = 0; GameCanvas.instance.game.baseLayer != null && k < GameCanvas.instance.game.baseLayer.widgets.length; k++) {
          for (int m = 0; m < ((TileMap) GameCanvas.instance.game.baseLayer.widgets[k]).imageBanks.length; m++) {
            ((TileMap) GameCanvas.instance.game.baseLayer.widgets[k]).imageBanks[m].image = ResourceCache
                .loadImage("/map/" + ((TileMap) GameCanvas.instance.game.baseLayer.widgets[k]).imageBanks[m].name, 1);
          }
        }
        for (k = 0; GameCanvas.instance.game.frontLayer != null && k < GameCanvas.instance.game.frontLayer.widgets.length; k++) {
          for (int m = 0; m < ((TileMap) GameCanvas.instance.game.frontLayer.widgets[k]).imageBanks.length; m++) {
            ((TileMap) GameCanvas.instance.game.frontLayer.widgets[k]).imageBanks[m].image = ResourceCache
                .loadImage("/map/" + ((TileMap) GameCanvas.instance.game.frontLayer.widgets[k]).imageBanks[m].name, 1);
          }
        }
      }
      GameCanvas.instance.game.subState = 0;
    } else if (key == 2) {
      // Keys 2 and 5 move the tab cursor through 0..4 with wrap-around.
      if (cursor > 0) {
        cursor--;
      } else {
        cursor = 4;
      }
    } else if (key == 5) {
      if (cursor < 4) {
        cursor++;
      } else {
        cursor = 0;
      }
    } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
      // Spirit, equipment and item tabs rebuild their lists on entry so they match the current
      // pools. The status and system tabs need no setup.
      if (cursor == 0) {
        state = STATE_STATUS;
      } else if (cursor == 1) {
        initSpiritLists();
        state = STATE_SPIRIT;
      } else if (cursor == 2) {
        initEquipLists();
        state = STATE_EQUIP;
      } else if (cursor == 3) {
        initSkillList();
        state = STATE_ITEM;
      } else if (cursor == 4) {
        state = STATE_SYSTEM;
      }
    }
  } else if (state == STATE_STATUS) {
    // Status is display-only, so key G is its only handled key.
    if (key == KeyMapper.KEY_CODE_G)
      state = STATE_MAIN;
  } else if (state == STATE_SPIRIT) {
    if (spiritMode == 0) { // 在左边时
      if (key == KeyMapper.KEY_CODE_G) {
        state = STATE_MAIN;
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Enters a slot's list only when it has entries, starting at the first one.
        if (spiritLists[spiritSlot].getItemCount() > 0) {
          spiritLists[spiritSlot].selected = 0;
          spiritMode = SPIRIT_ACTIVE;
        }
      } else if (key == 1) {
        // Keys 1 and 6 move through slots 0..3 with wrap-around, and set spiritDir so the roll
        // animation turns the same way.
        if (spiritSlot > 0) {
          spiritSlot--;
        } else {
          spiritSlot = 3;
        }
        spiritDir = -1;
      } else if (key == 6) {
        if (spiritSlot < 3) {
          spiritSlot++;
        } else {
          spiritSlot = 0;
        }
        spiritDir = 1;
      }
      // Runs after any key in slot-column mode and sets the animation target to slot * 3.
      if (spiritSlot == 0) {
        spiritFrame = 0;
      } else if (spiritSlot == 1) {
        spiritFrame = 3;
      } else if (spiritSlot == 2) {
        spiritFrame = 6;
      } else if (spiritSlot == 3) {
        spiritFrame = 9;
      }
    } else if (spiritMode == SPIRIT_ACTIVE) { // 在右边时
      if (key == KeyMapper.KEY_CODE_G) {
        // Leaving list mode clears the selection in all four lists.
        for (int i = 0; i < spiritLists.length; i++) {
          spiritLists[i].selected = -1;
        }
        spiritMode = SPIRIT_IDLE;
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Flips the highlighted entry's check mark and mirrors it in Game.unlockedSpirits, adding
        // only ids that are absent and removing only ids that are present. The mode stays in the
        // list.
        if (spiritSlot == 0) { // 如果是主动魔法，则选择作用
          spiritLists[spiritSlot].items[spiritLists[spiritSlot].selected].checked = !spiritLists[spiritSlot].items[spiritLists[spiritSlot].selected].checked;
          if (spiritLists[spiritSlot].items[spiritLists[spiritSlot].selected].checked) {
            if (!Tools.containsShort(Game.unlockedSpirits, spiritLists[spiritSlot].getSelectedItemId())) {
              Game.unlockedSpirits = Tools.appendShort(Game.unlockedSpirits, spiritLists[spiritSlot].getSelectedItemId());
            }
          } else {
            if (Tools.containsShort(Game.unlockedSpirits, spiritLists[spiritSlot].getSelectedItemId())) {
              Game.unlockedSpirits = Tools.removeShortValue(Game.unlockedSpirits,
                  spiritLists[spiritSlot].getSelectedItemId());
            }
          }
        } else { // 其他魂则选择卸下/穿上操作
          // Equip: moves the matching heroPool entry into the party slot, removes it from the pool
          // and returns the previous occupant to the pool. Removing before adding keeps heroIndex
          // pointing at the chosen entry.
          if (spiritLists[spiritSlot].getSelectedItemId() != 0) {
            int i;
            short spiritId = spiritLists[spiritSlot].getSelectedItemId();
            int heroIndex = -1;
            HeroLevel oldSpirit = Game.party[spiritSlot];
            for (i = 0; Game.heroPool != null && i < Game.heroPool.length; i++) {
              if ((Game.heroPool[i]).heroId == spiritId) {
                Game.party[spiritSlot] = Game.heroPool[i];
                heroIndex = i;
                break;
              }
            }
            if (heroIndex >= 0)
              Game.removeHeroAt(heroIndex);
            if (oldSpirit != null)
              Game.addHero(oldSpirit);
            // Only this slot's list is rebuilt, since a spirit's type ties it to one slot.
            initSpiritList(spiritSlot);
          } else if (spiritSlot > 0) {
            // The id-0 entry on slots 1 to 3 returns the equipped spirit to the pool and empties
            // the slot.
            Game.addHero(Game.party[spiritSlot]);
            Game.party[spiritSlot] = null;
            initSpiritList(spiritSlot);
          }
          // Any equip or unequip on slots 1 to 3 returns to slot-column mode, and slot 3 also
          // calls Game.player.revertTransform().
          spiritMode = SPIRIT_IDLE;
          if (spiritSlot == 3)
            Game.player.revertTransform();
        }
      } else if (key == 1) {
        // In list mode, keys 1 and 6 page the list and keys 2 and 5 move the selection.
        spiritLists[spiritSlot].pageUp(true);
      } else if (key == 6) {
        spiritLists[spiritSlot].pageDown(true);
      } else if (key == 2) {
        spiritLists[spiritSlot].moveUp(true);
      } else if (key == 5) {
        spiritLists[spiritSlot].moveDown(true);
      }
    }
  } else if (state == STATE_EQUIP) {
    if (equipMode == 0) { // 在左边时
      if (key == KeyMapper.KEY_CODE_G) {
        state = STATE_MAIN;
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Enters the slot's list only when it has entries, selecting the first.
        if (equipLists[equipCursor].getItemCount() > 0) {
          equipLists[equipCursor].selected = 0;
          equipMode = EQUIP_SLOT;
        }
      } else if (key == 1) {
        // Keys 1 and 6 move through equipment slots 0..3 with wrap-around.
        if (equipCursor > 0) {
          equipCursor--;
        } else {
          equipCursor = 3;
        }
      } else if (key == 6) {
        if (equipCursor < 3) {
          equipCursor++;
        } else {
          equipCursor = 0;
        }
      }
    } else if (equipMode == 1) { // 在右边时
      if (key == KeyMapper.KEY_CODE_G) {
        for (int i = 0; i < equipLists.length; i++) {
          equipLists[i].selected = -1;
        }
        equipMode = EQUIP_LIST;
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Equip: the chosen pool item fills the slot and leaves the pool, and the previous item
        // goes back. Removal comes before addEquip so equipIndex still points at the chosen item.
        if (equipLists[equipCursor].getSelectedItemId() != 0) {
          int i;
          short equipId = equipLists[equipCursor].getSelectedItemId();
          int equipIndex = -1;
          EquipInstance oldEquip = Game.equipmentSlots[equipCursor];
          for (i = 0; Game.equipPool != null && i < Game.equipPool.length; i++) {
            if ((Game.equipPool[i]).id == equipId) {
              Game.equipmentSlots[equipCursor] = Game.equipPool[i];
              equipIndex = i;
              break;
            }
          }
          if (equipIndex >= 0)
            Game.removeEquipAt(equipIndex);
          if (oldEquip != null)
            Game.addEquip(oldEquip);
        } else {
          // The id-0 entry returns the slot's item to the pool and empties the slot.
          Game.addEquip(Game.equipmentSlots[equipCursor]);
          Game.equipmentSlots[equipCursor] = null;
        }
        // All four lists are rebuilt because slots 0 and 1 draw on the same type-1 pool items.
        initEquipList(0);
        initEquipList(1);
        initEquipList(2);
        initEquipList(3);
        equipMode = EQUIP_LIST;
      } else if (key == 1) {
        equipLists[equipCursor].pageUp(true);
      } else if (key == 6) {
        equipLists[equipCursor].pageDown(true);
      } else if (key == 2) {
        equipLists[equipCursor].moveUp(true);
      } else if (key == 5) {
        equipLists[equipCursor].moveDown(true);
      }
    }
  } else if (state == STATE_ITEM) {
    // Keys 1 and 6 page the item list and keys 2 and 5 move the selection.
    if (key == KeyMapper.KEY_CODE_G) {
      state = STATE_MAIN;
    } else if (key == 1) {
      skillList.pageUp(true);
    } else if (key == 6) {
      skillList.pageDown(true);
    } else if (key == 2) {
      skillList.moveUp(true);
    } else if (key == 5) {
      skillList.moveDown(true);
    } else if ((key == 8 || key == KeyMapper.KEY_CODE_F) && skillList.getItemCount() > 0) {
      // Only items whose ItemTable.flags entry is 1 can be used, and Game.canUseItem must also
      // agree.
      if (ItemTable.flags[skillList.getSelectedItemId() - 1] == 1) {
        if (Game.canUseItem(skillList.getSelectedItemId())) {
          GameCanvas.instance.showAlert(skillList.getSelectedItemName() + "被使用了", false);
          // After use the list is rebuilt and the selection stays at the same index, or moves to
          // the new last entry. For example, with entry 4 of 5 consumed, 4 entries remain and
          // entry 3 is selected.
          short prevSel = skillList.selected;
          Game.useItem(skillList.getSelectedItemId());
          initSkillList();
          if (skillList.getItemCount() > 0) {
            if (prevSel < skillList.getItemCount()) {
              skillList.selected = prevSel;
            } else {
              skillList.selected = (short) (skillList.getItemCount() - 1);
            }
          }
        } else {
          GameCanvas.instance.showAlert(skillList.getSelectedItemName() + "没必要使用", false);
        }
      } else {
        GameCanvas.instance.showAlert(skillList.getSelectedItemName() + "不可使用", false);
      }
    }
  } else if (state == STATE_SYSTEM) {
    if (subState == SUB_MAIN) {
      if (key == KeyMapper.KEY_CODE_G) {
        state = STATE_MAIN;
      } else if (key == 1) {
        // Keys 1 and 6 move through the system entries with wrap-around.
        if (menuCursor > 0) {
          menuCursor--;
        } else {
          menuCursor = (byte) (menuItems.length - 1);
        }
      } else if (key == 6) {
        if (menuCursor < menuItems.length - 1) {
          menuCursor++;
        } else {
          menuCursor = 0;
        }
      } else if (key == 2) {
        // Keys 2 and 5 adjust the volume by one step only while the music entry is highlighted.
        if (menuItems[menuCursor].equals("音乐开关")) {
          if (Main.musicVolumn > 0)
            Main.musicVolumn--;
          if (Main.music != null)
            Main.music.setVolume(Main.musicVolumn);
        }
      } else if (key == 5) {
        if (menuItems[menuCursor].equals("音乐开关")) {
          if (Main.musicVolumn < 100)
            Main.musicVolumn++;
          if (Main.music != null)
            Main.music.setVolume(Main.musicVolumn);
        }
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Each entry's action is chosen by matching its label text.
        if (menuItems[menuCursor].equals("记录存取")) {
          subState = SUB_RECORD;
        } else if (menuItems[menuCursor].equals("音乐开关")) {
          // The assignment flips Main.playMusic and the test reads the new value. Turning music on
          // resumes the existing player, or creates one for the current map's scene music (index
          // currentMapIndex - 1) with loop count -1.
          if (Main.playMusic = !Main.playMusic) {
            if (Main.music != null) {
              Main.music.play();
            } else {
              Main.music = new MusicPlayer();
              Main.music.load(GameCanvas.instance.game.sceneMusic[Game.currentMapIndex - 1]);
              Main.music.setVolume(Main.musicVolumn);
              Main.music.setLoopCount(-1);
              Main.music.play();
            }
          } else if (Main.music != null) {
            Main.music.stop();
          }
        } else if (menuItems[menuCursor].equals("制作人员")) {
          // Takes the text between "staff:" and "end" in /txt/about.txt and splits it on CRLF.
          if (staffLines == null) {
            String text = Tools.readTextFile("/txt/about.txt");
            text = Tools.extractBetween(text, "staff:", "end");
            staffLines = Tools.split(text, "\r\n");
          }
          subState = SUB_STAFF;
        } else if (menuItems[menuCursor].equals("版本说明")) {
          // Same as the credits, using the section between "ver:" and "end".
          if (versionLines == null) {
            String text = Tools.readTextFile("/txt/about.txt");
            text = Tools.extractBetween(text, "ver:", "end");
            versionLines = Tools.split(text, "\r\n");
          }
          subState = SUB_VERSION;
        } else if (menuItems[menuCursor].equals("离开游戏")) {
          // Leaving the game resets Game, clears ResourceCache, requests garbage collection and
          // waits 200 ms before showing the cover screen.
          Game.reset();
          ResourceCache.clear();
          System.gc();
          try {
            Thread.sleep(200L);
          } catch (InterruptedException ex) {
            ex.printStackTrace();
          }
          Main.self.showCover();
        } else if (menuItems[menuCursor].equals("神秘商店")) {
          // Reads the stock for sale on each visit. The page index is left as is, since the shop
          // can only be left from page 0.
          String shopStr = Tools.readTextFile("/txt/shop.txt");
          shopEquips = Tools.getConfigShortArray(shopStr, "equips");
          shopItems = Tools.getConfigShortArray(shopStr, "items");
          state = STATE_SHOP;
        } else if (menuItems[menuCursor].equals("特殊服务")) {
          subState = SUB_SERVICE;
        }
      }
    } else if (subState == SUB_STAFF) {
      // Credits and version pages only return to the list on key G.
      if (key == KeyMapper.KEY_CODE_G)
        subState = SUB_MAIN;
    } else if (subState == SUB_VERSION) {
      if (key == KeyMapper.KEY_CODE_G)
        subState = SUB_MAIN;
    } else if (subState == SUB_RECORD) {
      if (key == KeyMapper.KEY_CODE_G) {
        subState = SUB_MAIN;
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Saving and loading are refused during a fight or while transformed. The early return
        // leaves subState on the record page.
        if (GameCanvas.instance.game.inFight) {
          GameCanvas.instance.showAlert("战斗中不能使用", false);
          return;
        } else if (Game.player.inTransform) {
          GameCanvas.instance.showAlert("变身后不能使用", false);
          return;
        }
        if (recordCursor == 0) {
          subState = SUB_SAVE;
        } else if (recordCursor == 1) {
          subState = SUB_LOAD;
        }
      } else if (key == 1) {
        // Record, save, load and service cursors stop at their ends instead of wrapping.
        if (recordCursor > 0) {
          recordCursor--;
        }
      } else if (key == 6) {
        if (recordCursor < recordOptions.length - 1) {
          recordCursor++;
        }
      }
    } else if (subState == SUB_SAVE) {
      // Keys are ignored until saving is cleared again.
      if (!saving) {
        if (confirmOverwrite) {
          if (key == KeyMapper.KEY_CODE_G) {
            confirmOverwrite = false;
          } else if (key == 2) {
            if (overwriteCursor > 0) {
              overwriteCursor--;
            }
          } else if (key == 5) {
            if (overwriteCursor < yesNoOptions.length - 1) {
              overwriteCursor++;
            }
          } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
            // Yes (index 0) starts BackgroundSaver on a new thread, passing this menu. No (index
            // 1) and key G just close the box.
            if (overwriteCursor == 0) {
              confirmOverwrite = false;
              saving = true;
              GameCanvas.instance.showAlert("写入存档中", false);
              (new Thread(new BackgroundSaver(this))).start();
            } else if (overwriteCursor == 1) {
              confirmOverwrite = false;
            }
          }
        } else {
          if (key == KeyMapper.KEY_CODE_G) {
            subState = SUB_RECORD;
          } else if (key == 1) {
            if (saveCursor > 0) {
              saveCursor--;
            }
          } else if (key == 6) {
            // Slot count comes from Game.saveSlots, and occupancy from Game.saveStates at the same
            // index.
            if (saveCursor < Game.saveSlots.length - 1) {
              saveCursor++;
            }
          } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
            // An occupied slot asks for confirmation first, while an empty slot is written at
            // once.
            if (Game.saveStates[saveCursor] != null) {
              confirmOverwrite = true;
            } else {
              saving = true;
              GameCanvas.instance.showAlert("写入存档中", false);
              (new Thread(new BackgroundSaver(this))).start();
            }
          }
        }
      }
    } else if (subState == SUB_LOAD) {
      // Keys are ignored until loading is cleared.
      if (!loading) {
        if (key == KeyMapper.KEY_CODE_G) {
          subState = SUB_RECORD;
        } else if (key == 1) {
          if (loadCursor > 0) {
            loadCursor--;
          }
        } else if (key == 6) {
          if (loadCursor < Game.saveSlots.length - 1) {
            loadCursor++;
          }
        } else if ((key == 8 || key == KeyMapper.KEY_CODE_F)) {
          // Only occupied slots are loaded. The slot index reaches LoadTask through pendingId
          // before its thread starts.
          if (Game.saveStates[loadCursor] != null) {
            loading = true;
            GameCanvas.instance.showAlert("读取存档中", false);
            LoadTask task = new LoadTask(this);
            task.pendingId = loadCursor;
            (new Thread(task)).start();
          } else {
            GameCanvas.instance.showAlert("没有存档数据", false);
          }
        }
      }
    } else if (subState == SUB_SERVICE) {
      if (key == KeyMapper.KEY_CODE_G) {
        subState = SUB_MAIN;
      } else if (key == 1) {
        if (serviceCursor > 0) {
          serviceCursor--;
        }
      } else if (key == 6) {
        if (serviceCursor < serviceOptions.length - 1) {
          serviceCursor++;
        }
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Each service opens its panel from /sys/smsItem.ps and moves the game to subState 5 or 6.
        if (serviceOptions[serviceCursor].equals("发短信购买")) {
          GameCanvas.instance.game.dialogPanel = new SpecialServiceScreen();
          GameCanvas.instance.game.dialogPanel.load("/sys/smsItem.ps");
          GameCanvas.instance.game.subState = 5;
        } else if (serviceOptions[serviceCursor].equals("用乐币购买")) {
          GameCanvas.instance.game.helpPanel = new LoginScreen();
          GameCanvas.instance.game.helpPanel.parseConfig("/sys/smsItem.ps");
          GameCanvas.instance.game.subState = 6;
        }
      }
    }
  } else if (state == STATE_SHOP) {
    // Page 0: key G returns to the system page, which is still on SUB_MAIN. Keys 1 and 6 wrap, and
    // confirm goes to page 1 (buy) or page 2 (sell).
    if (shopPage == 0) {
      if (key == KeyMapper.KEY_CODE_G) {
        state = STATE_SYSTEM;
      } else if (key == 1) {
        if (shopCursor > 0) {
          shopCursor--;
        } else {
          shopCursor = (byte) (shopOptions.length - 1);
        }
      } else if (key == 6) {
        if (shopCursor < shopOptions.length - 1) {
          shopCursor++;
        } else {
          shopCursor = 0;
        }
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        if (shopCursor == 0)
          shopPage = 1;
        else if (shopCursor == 1)
          shopPage = 2;
      }
    } else if (shopPage == 1) {
      if (key == KeyMapper.KEY_CODE_G) {
        shopPage = 0;
      } else if (key == 1) {
        if (buyCursor > 0) {
          buyCursor--;
        } else {
          buyCursor = (byte) (buyOptions.length - 1);
        }
      } else if (key == 6) {
        if (buyCursor < buyOptions.length - 1) {
          buyCursor++;
        } else {
          buyCursor = 0;
        }
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Builds the buy list from shopEquips, with the same geometry as the sell lists, and
        // preselects the first entry.
        if (buyCursor == 0) {
          shopList = new ScrollList();
          for (int i = 0; shopEquips != null && i < shopEquips.length; i++) {
            shopList.addItem(EquipTable.names[shopEquips[i] - 1], shopEquips[i]);
          }
          int height = GameCanvas.instance.getHeight() - (26 + shopImage.getHeight() + Tools.fontHeight * 3);
          short rows = (short) (height / Tools.fontHeight);
          shopList.setOrigin(2, 26 + shopImage.getHeight() + Tools.fontHeight);
          shopList.setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight);
          shopList.setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字字字"));
          shopList.columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / shopList.columns);
          if (shopList.getItemCount() > 0)
            shopList.selected = 0;
          shopPage = 3;
        } else if (buyCursor == 1) {
          // The item variant builds the list from shopItems with ItemTable labels.
          shopList = new ScrollList();
          for (int i = 0; shopItems != null && i < shopItems.length; i++) {
            shopList.addItem(ItemTable.labels[shopItems[i] - 1], shopItems[i]);
          }
          int height = GameCanvas.instance.getHeight() - (26 + shopImage.getHeight() + Tools.fontHeight * 3);
          short rows = (short) (height / Tools.fontHeight);
          shopList.setOrigin(2, 26 + shopImage.getHeight() + Tools.fontHeight);
          shopList.setSize(GameCanvas.instance.getWidth() - 4, rows * Tools.fontHeight);
          shopList.setColumns((GameCanvas.instance.getWidth() - 4) / Tools.font.stringWidth("字字字字字字字"));
          shopList.columnWidth = (short) ((GameCanvas.instance.getWidth() - 4) / shopList.columns);
          if (shopList.getItemCount() > 0)
            shopList.selected = 0;
          shopPage = 4;
        }
      }
    } else if (shopPage == 2) {
      if (key == KeyMapper.KEY_CODE_G) {
        shopPage = 0;
      } else if (key == 1) {
        if (sellCursor > 0) {
          sellCursor--;
        } else {
          sellCursor = (byte) (sellOptions.length - 1);
        }
      } else if (key == 6) {
        if (sellCursor < sellOptions.length - 1) {
          sellCursor++;
        } else {
          sellCursor = 0;
        }
      } else if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Sell lists are built from the player's own pool and item list, then the first entry is
        // preselected.
        if (sellCursor == 0) {
          initSellEquipList();
          if (shopList.getItemCount() > 0)
            shopList.selected = 0;
          shopPage = 5;
        } else if (sellCursor == 1) {
          initSellItemList();
          if (shopList.getItemCount() > 0)
            shopList.selected = 0;
          shopPage = 6;
        }
      }
    } else if (shopPage == 3) {
      // On list pages, key G goes back one page, keys 2 and 5 move the selection, and keys 1 and 6
      // page the list.
      if (key == KeyMapper.KEY_CODE_G) {
        shopPage = 1;
      } else if (key == 2) {
        shopList.moveUp(true);
      } else if (key == 5) {
        shopList.moveDown(true);
      } else if (key == 1) {
        shopList.pageUp(true);
      } else if (key == 6) {
        shopList.pageDown(true);
      } else if ((key == 8 || key == KeyMapper.KEY_CODE_F) && shopList.selected >= 0) {
        // Refuses when money is short, or when the same equipment id is already in an equipment
        // slot or in the pool. Each id can therefore be bought only while the player has none of
        // it.
        if (Game.money < EquipTable.buyPrices[shopList.getSelectedItemId() - 1]) {
          GameCanvas.instance.showAlert("你的钱不够", false);
          return;
        }
        boolean found = false;
        for (int i = 0; Game.equipmentSlots != null && i < Game.equipmentSlots.length; i++) {
          if (Game.equipmentSlots[i] != null &&
              Game.equipmentSlots[i].id == shopList.getSelectedItemId()) {
            found = true;
          }
        }
        for (int i = 0; Game.equipPool != null && i < Game.equipPool.length; i++) {
          if (Game.equipPool[i].id == shopList.getSelectedItemId()) {
            found = true;
          }
        }
        if (found) {
          GameCanvas.instance.showAlert("装备已有", false);
          return;
        }
        // A fresh EquipInstance carries only the id, and its other fields keep their defaults.
        Game.money -= EquipTable.buyPrices[shopList.getSelectedItemId() - 1];
        EquipInstance equip = new EquipInstance();
        equip.id = shopList.getSelectedItemId();
        Game.addEquip(equip);
        GameCanvas.instance.showAlert("买下了" + EquipTable.names[shopList.getSelectedItemId() - 1], false);
      }
    } else if (shopPage == 4) {
      if (key == KeyMapper.KEY_CODE_G) {
        shopPage = 1;
      } else if (key == 2) {
        shopList.moveUp(true);
      } else if (key == 5) {
        shopList.moveDown(true);
      } else if (key == 1) {
        shopList.pageUp(true);
      } else if (key == 6) {
        shopList.pageDown(true);
      } else if ((key == 8 || key == KeyMapper.KEY_CODE_F) && shopList.selected >= 0) {
        // Items have no ownership check, only the money check.
        if (Game.money >= ItemTable.prices[shopList.getSelectedItemId() - 1]) {
          Game.money -= ItemTable.prices[shopList.getSelectedItemId() - 1];
          Game.addItem(shopList.getSelectedItemId());
          GameCanvas.instance.showAlert("买下了" + ItemTable.labels[shopList.getSelectedItemId() - 1], false);
        } else {
          GameCanvas.instance.showAlert("你的钱不够", false);
        }
      }
    } else if (shopPage == 5) {
      if (key == KeyMapper.KEY_CODE_G) {
        shopPage = 2;
      } else if (key == 2) {
        shopList.moveUp(true);
      } else if (key == 5) {
        shopList.moveDown(true);
      } else if (key == 1) {
        shopList.pageUp(true);
      } else if (key == 6) {
        shopList.pageDown(true);
      } else if ((key == 8 || key == KeyMapper.KEY_CODE_F) && shopList.selected >= 0) {
        // Sells the first pool entry with the selected id at its getSellPrice. The name and index
        // are read before removal, since the rebuilt list no longer holds the sold entry.
        int price = 0;
        String name = EquipTable.names[shopList.getSelectedItemId() - 1];
        short prevSel = shopList.selected;
        int equipIndex = 0;
        for (int i = 0; i < Game.equipPool.length; i++) {
          if ((Game.equipPool[i]).id == shopList.getSelectedItemId()) {
            equipIndex = i;
            price = (Game.equipPool[i]).getSellPrice();
            break;
          }
        }
        Game.removeEquipAt(equipIndex);
        Game.money += price;
        initSellEquipList();
        // Keeps the selection index after the rebuild, clamped to the new last entry.
        if (shopList.getItemCount() > 0) {
          if (prevSel < shopList.getItemCount()) {
            shopList.selected = prevSel;
          } else {
            shopList.selected = (short) (shopList.getItemCount() - 1);
          }
        }
        GameCanvas.instance.showAlert("卖出了" + name, false);
      }
    } else if (shopPage == 6) {
      if (key == KeyMapper.KEY_CODE_G) {
        shopPage = 2;
      } else if (key == 2) {
        shopList.moveUp(true);
      } else if (key == 5) {
        shopList.moveDown(true);
      } else if (key == 1) {
        shopList.pageUp(true);
      } else if (key == 6) {
        shopList.pageDown(true);
      } else if ((key == 8 || key == KeyMapper.KEY_CODE_F) && shopList.selected >= 0) {
        // Credits ItemTable.values for the item and removes one copy through Game.useItem, the
        // same call the item tab uses, before rebuilding the list.
        short prevSel = shopList.selected;
        String name = ItemTable.labels[shopList.getSelectedItemId() - 1];
        Game.money += ItemTable.values[shopList.getSelectedItemId() - 1];
        Game.useItem(shopList.getSelectedItemId());
        initSellItemList();
        if (shopList.getItemCount() > 0) {
          if (prevSel < shopList.getItemCount()) {
            shopList.selected = prevSel;
          } else {
            shopList.selected = (short) (shopList.getItemCount() - 1);
          }
        }
        GameCanvas.instance.showAlert("卖出了" + name, false);
      }
    }
  }
}
}
