/**
 * Holds equipment data as static parallel arrays indexed by equipment, all read from
 * /txt/equip.txt. load fills each array from its own labelled section of that one text.
 */
public final class EquipTable {
	public static String[] names;
	public static byte[][] actIds;
	public static int[] buyPrices;
	public static int[] sellPrices;
	public static String[] descs;
	public static short[] runningFire;
	public static String[] icons;
	public static byte[] sceneIcons;
	public static byte[] types;
	public static short[][] effects;
	public static short[] doubleAttack;
	public static byte[] bladelight;
	public static String[] bladelightLibs;

	public static void load() {
		// names doubles as the loaded flag, so later calls return without reading the file again.
		if(names != null)
			return;
		String s = Tools.readTextFile("/txt/equip.txt");
		names = Tools.readSection(s, "name:", "end", "=");
		actIds = Tools.readByteMatrix(s, "actId:", "end", "=");
		Tools.readByteMatrix(s, "prop:", "end", "=");
		buyPrices = Tools.readIntArray(s, "buyprice:", "end", "=");
		sellPrices = Tools.readIntArray(s, "sellprice:", "end", "=");
		descs = Tools.readSection(s, "desc:", "end", "=");
		// runningFire and doubleAttack come from a keyed config lookup, not from a labelled
		// section ending at "end".
		runningFire = Tools.getConfigShortArray(s, "runningFire");
		icons = Tools.readSection(s, "icons:", "end", "=");
		sceneIcons = Tools.readByteArray(s, "sceneIcon:", "end", "=");
		types = Tools.readByteArray(s, "type:", "end", "=");
		effects = Tools.readShortMatrix(s, "effect:", "end", "=");
		doubleAttack = Tools.getConfigShortArray(s, "doubleAttack");
		bladelight = Tools.readByteArray(s, "bladelight:", "end", "=");
		bladelightLibs = Tools.readSection(s, "bladelightlib:", "end", "=");
	}
}
