/**
 * Static tables of role data parsed from /txt/role.txt. loadRoleData fills every field in one pass
 * the first time it runs and does nothing afterwards while names is non-null. It must therefore
 * run before any table is read.
 */
public final class RoleTable {
    public static String[] names;
    public static byte[][] acts;
    public static String[] bodies;
    public static boolean[] fly;
    public static byte[] hitMove;
    public static int[][] status;
    public static byte[] defaultAct;
    public static byte[][] attackAct;
    public static short[] attackDelay;
    public static String[][] throwNames;
    public static short[] bodyAttack;
    public static short[][] throwAttack;
    public static boolean[] autoLive;
    public static short[] exp;
    public static short[][] take;

    public static void loadRoleData() {
        if (names == null) {
            // Each table comes from its own labelled section of the same text, passed with its end
            // marker and the = separator. bodies is the only section that ends with bodyEnd.
            String config = Tools.readTextFile("/txt/role.txt");
            names = Tools.readSection(config, "name:", "end", "=");
            acts = Tools.readByteMatrix(config, "act:", "end", "=");
            bodies = Tools.readSection(config, "body:", "bodyEnd", "=");
            fly = Tools.readBooleanArray(config, "fly:", "end", "=");
            hitMove = Tools.readByteArray(config, "hitmove:", "end", "=");
            status = Tools.readIntMatrix(config, "status:", "end", "=");
            defaultAct = Tools.readByteArray(config, "defaultAct:", "end", "=");
            attackAct = Tools.readByteMatrix(config, "attackAct:", "end", "=");
            attackDelay = Tools.readShortArray(config, "attackDelay:", "end", "=");
            throwNames = Tools.readStringMatrix(config, "throw:", "end", "=");
            bodyAttack = Tools.readShortArray(config, "bodyAttack:", "end", "=");
            throwAttack = Tools.readShortMatrix(config, "throwAttack:", "end", "=");
            autoLive = Tools.readBooleanArray(config, "autoLive:", "end", "=");
            take = Tools.readShortMatrix(config, "take:", "end", "=");
            exp = Tools.readShortArray(config, "exp:", "end", "=");
        }
    }
}
