/*
 * Base for drawable objects that hold a short-typed position, a size and display flags; subclasses
 * supply painting through a Graphics context.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite
{
    public short x;
    public short y;
    public short width;
    public short height;
    public boolean visible;
    public byte type;
    public short requiredId;
    public String name;
    public byte layer;
    public boolean active;
    short offsetX;
    short offsetY;

    public Sprite() {
        this.visible = true;
    }

    public final void setPosition(final int x, final int y) {
        // Coordinates are cast to short, so values outside -32768 to 32767 wrap around.
        this.x = (short)x;
        this.y = (short)y;
    }

    public abstract void paint(final Graphics p0);
}
