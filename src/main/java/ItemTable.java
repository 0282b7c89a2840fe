/**
 * Holds item data as static parallel arrays with one entry per item index; this class declares
 * them but never assigns them.
 */
public final class ItemTable
{
    public static String[] labels;
    
    public static byte[] flags;
    
    public static int[] prices;
    
    public static int[] values;
    
    public static String[] texts;
    
    public static String[] iconNames;
    
    public static byte[] modes;
    
    public static short[][] itemEffects;
}
