/*
 * Implements a type-4 switch sprite. It turns on the first time the player's hit boxes overlap its
 * own boxes while the 500 ms cooldown has passed. Turning on stores 1 under targetX in
 * Game.switchFlags and under targetY in Game.platformFlags. It also enables every back-layer
 * widget of type 7 whose zOrder equals targetY, and shows an alert. Once pressed, update returns
 * at its first check. paint shows frame 1 of sequence 0 instead of frame 0.
 */
import javax.microedition.lcdui.Graphics;

public final class Lever extends Sprite {
    public boolean pressed;
    private AnimPlayer sprite;
    public short targetX;
    public short targetY;
    private long lastToggleTime;

    public Lever() {
        this.type = 4;
        byte state = 0;
        String res = "/special/switch1.ani";
        Animation clip;
        // The clip is looked up through ResourceCache; if it returns null, no AnimPlayer is
        // created and paint draws nothing.
        if((clip = ResourceCache.loadSpLib(res, false, state)) != null) {
            this.sprite = new AnimPlayer();
            this.sprite.clip = clip;
        }

    }

    public final void update() {
        if(this.pressed) {
            return;
        }

        // The lever's type-1 boxes come from action 0, frame 0 of the clip, placed at the lever's
        // current position.
        short[] box = this.sprite.clip.getBoxes(0, 0, this.x, this.y, 1);
        if(Game.player != null) {
            // Toggles are spaced at least 500 ms apart, measured from lastToggleTime.
            if(GameCanvas2.now() - this.lastToggleTime > 500L) {
                short[] hitBoxes = Game.player.getHitBoxes();
                for(int i = 0; hitBoxes != null && i < hitBoxes.length; i += 4) {
                    for(int j = 0; box != null && j < box.length; j += 4) {
                        if(Tools.rectsOverlap(hitBoxes[i], hitBoxes[i + 1], hitBoxes[i + 2], hitBoxes[i + 3], box[j], box[j + 1], box[j + 2], box[j + 3])) {
                            if(!this.pressed) {
                                this.pressed = true;
                                // Tools.putPair returns the array that is stored back, so the
                                // flags must be reassigned rather than changed in place.
                                Game.switchFlags = Tools.putPair(Game.switchFlags, this.targetX, 1);
                                Game.platformFlags = Tools.putPair(Game.platformFlags, this.targetY, 1);
                                int index = 0;
                                
                                // Null checks on the back layer and its widgets are repeated on
                                // every step. The AnimSprite cast happens only after the type-7
                                // test.
                                while(GameCanvas.instance.game.backLayer != null && GameCanvas.instance.game.backLayer.widgets != null && index < GameCanvas.instance.game.backLayer.widgets.length) {
                                    if(GameCanvas.instance.game.backLayer.widgets[index].type == 7 && ((AnimSprite)GameCanvas.instance.game.backLayer.widgets[index]).zOrder == this.targetY) {
                                        ((AnimSprite)GameCanvas.instance.game.backLayer.widgets[index]).enabled = true;
                                    }
                                    ++index;
                                }
                                this.lastToggleTime = GameCanvas2.now();
                                GameCanvas.instance.showAlert("某个升降台被启动了", false);
                            } else {
                                System.out.println("关闭开关");
                                this.pressed = false;
                                Game.switchFlags = Tools.putPair(Game.switchFlags, this.targetX, 0);
                                Game.platformFlags = Tools.putPair(Game.platformFlags, this.targetY, 0);
                                int index = 0;
                                
                                while(GameCanvas.instance.game.backLayer != null && GameCanvas.instance.game.backLayer.widgets != null && index < GameCanvas.instance.game.backLayer.widgets.length) {
                                    if(GameCanvas.instance.game.backLayer.widgets[index].type == 7 && ((AnimSprite)GameCanvas.instance.game.backLayer.widgets[index]).zOrder == this.targetY) {
                                        ((AnimSprite)GameCanvas.instance.game.backLayer.widgets[index]).enabled = false;
                                    }
                                    ++index;
                                }

                                this.lastToggleTime = GameCanvas2.now();
                                GameCanvas.instance.showAlert("某个升降台被停止了", false);
                            }

                            // Returning after the first overlapping pair applies at most one
                            // toggle per update, even when several boxes overlap.
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void paint(Graphics graphics) {
        if(this.sprite != null) {
            this.sprite.setPosition(this.x, this.y);
            // The displayed frame is set again on every paint from pressed, so it always matches
            // the current state.
            if(this.pressed) {
                this.sprite.setSequence(0);
                this.sprite.setFrame(1);
            } else {
                this.sprite.setSequence(0);
                this.sprite.setFrame(0);
            }

            this.sprite.draw(graphics);
        }
    }
}
