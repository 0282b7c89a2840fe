/*
 * Shows either a still image placed on a point from a list or an animation placed at the sprite's
 * x and y, depending on the file extension given to the constructor. getBounds returns the box or
 * boxes that match that mode.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimSprite extends Sprite {
    Image image;
    AnimPlayer animation;
    short[] points;
    short pointIndex;
    byte kind;
    short lastX;
    short lastY;
    public short zOrder;
    public boolean enabled = true;

    public AnimSprite(String fileName) {
        this.type = 7;
        // Names ending in .ps or .png load an image and names ending in .ani load an animation.
        // Any other ending leaves both null, so paint draws nothing and getBounds returns null.
        if (fileName.toLowerCase().endsWith(".ps") || fileName.toLowerCase().endsWith(".png")) {
            this.image = ResourceCache.loadImage(fileName, 0);
        } else if (fileName.toLowerCase().endsWith(".ani")) {
            Animation animation = ResourceCache.loadSpLib(fileName, false, 0);
            this.animation = new AnimPlayer();
            this.animation.clip = animation;
        }
    }

    /**
     * pts must hold at least one x, y pair. The index returns to the first pair, whose coordinates
     * are kept in lastX and lastY.
     */
    public final void setPoints(short[] pts) {
        this.points = pts;
        this.pointIndex = 0;
        this.lastX = this.points[this.pointIndex];
        this.lastY = this.points[this.pointIndex + 1];
    }

    public final short[] getBounds() {
        if (this.image != null && this.points != null) {
            // The box is centred horizontally on the current point with its bottom edge on it,
            // which matches the anchor used by paint. Example: point (100, 200) with a 20 by 30
            // image gives {90, 170, 20, 30}.
            return new short[]{(short) (this.points[this.pointIndex] - (this.image.getWidth() / 2)), (short) (this.points[this.pointIndex + 1] - this.image.getHeight()), (short) this.image.getWidth(), (short) this.image.getHeight()};
        }
        if (this.animation != null) {
            return this.animation.clip.getBoxes(this.animation.sequence, this.animation.frame, this.animation.x, this.animation.y, 0);
        }
        return null;
    }

    public final void paint(Graphics g) {
        if (this.image == null || this.points == null) {
            if (this.animation != null) {
                this.animation.setPosition(this.x, this.y);
                this.animation.draw(g);
                return;
            }
            return;
        }
        if (this.pointIndex >= 0 && this.pointIndex < this.points.length - 1) {
            // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM. Nothing is drawn if pointIndex does
            // not name a whole pair.
            g.drawImage(this.image, this.points[this.pointIndex], this.points[this.pointIndex + 1], 33);
        }
    }
}
