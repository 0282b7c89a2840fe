/**
 * Parses /txt/spirit.txt once into static tables, each read from its own labelled section; callers
 * must invoke loadSpiritData before reading any of the arrays.
 */
public final class SpiritData {
	public static String[] names; // 名称
	public static byte[] types; // 类型
	public static String[] descriptions; // 描述
	public static byte[] sceneIcons; // 场景图标
	public static String[][] icons; // 图标
	public static short[][] effects; // 效果
	public static String[][] magicNames; // 技能名称列表
	public static short[][] trans;

	public static void loadSpiritData(){
		// names doubles as the loaded flag, so later calls skip re-reading the file.
		if(names==null){
			// The whole file is read into one string, and every section below is cut from it.
			String spiritString = Tools.readTextFile("/txt/spirit.txt");
			names=Tools.readSection(spiritString,"name:","end","=");
			types=Tools.readByteArray(spiritString,"type:","end","=");
			descriptions=Tools.readSection(spiritString,"desc:","end","=");
			effects=Tools.readShortMatrix(spiritString,"effect:","end","=");
			magicNames=Tools.readStringMatrix(spiritString,"magic:","end","=");
			trans=Tools.readShortMatrix(spiritString,"trans:","end","=");
			sceneIcons=Tools.readByteArray(spiritString,"sceneIcon:","end","=");
			icons=Tools.readStringMatrix(spiritString,"icons:","end","=");
		}
	}
}
