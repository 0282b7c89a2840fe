/*
 * Sprite of type 2 that draws its AnimPlayer at the sprite's own x and y on each paint. The
 * remaining fields are not read in this class.
 */
import javax.microedition.lcdui.Graphics;

public final class DrawableSprite extends Sprite {
    public AnimPlayer sprite;
    public byte itemType;
    boolean landed;
    short fallSpeed;
    short amount;
    public boolean dropped;
    public short itemId;
    public short mapIndex;

    public DrawableSprite() {
        this.type = 2;
    }

    public final void paint(Graphics g) {
        this.sprite.setPosition(this.x, this.y);
        this.sprite.draw(g);
    }
}
