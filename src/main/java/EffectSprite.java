/*
 * Draws an AnimPlayer at the sprite position on every paint, steps it while playing is set, and
 * calls advanceStep(0) once when playback ends.
 */
import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends Sprite {
    public AnimPlayer sprite;
    boolean playing;

    public EffectSprite() {
        this.type = 9;
    }

    public final void paint(Graphics graphics) {
        this.sprite.setPosition(this.x, this.y);
        this.sprite.draw(graphics);
        if(this.playing) {
            // With getFrameDelay returning 5, frames 0 to 3 each advance one step; the paint that
            // shows frame 4 ends playback instead.
            if(this.sprite.frame < this.sprite.getFrameDelay(this.sprite.sequence) - 1) {
                this.sprite.advance(false);
            }else{
            	this.playing = false;
            	GameCanvas.instance.game.advanceStep(0);
            }
        }
    }

    public final short[] getCollisionBoxes() {
        return this.sprite.getFrameData(1);
    }
}
