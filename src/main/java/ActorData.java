/**
 * Mutable data record for an actor with no behaviour of its own. The three state constants are
 * static but not final.
 */
public final class ActorData {
    public short hp;
    public short[] points;
    public boolean alive;
    public String[][] texts;
    public boolean flag;
    public byte kind;
    public static byte STATE_IDLE = 0;
    public static byte STATE_WALK = 1;
    public static byte STATE_ATTACK = 2;
}
