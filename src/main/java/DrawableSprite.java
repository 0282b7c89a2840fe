import javax.microedition.lcdui.Graphics;

public final class DrawableSprite extends Sprite {
    public AnimPlayer sprite;
    public byte mode;
    boolean flipped;
    short originX;
    short originY;
    public boolean active2;
    public short frameX;
    public short frameY;

    public DrawableSprite() {
        this.type = 2;
    }

    public final void paint(Graphics g) {
        this.sprite.setPosition(this.x, this.y);
        this.sprite.draw(g);
    }
}
