/*
 * Handles a sprite whose sequence 0 moves one frame for each player attack that lands, then plays
 * sequence 1 by itself and stops on its last frame. checkHit compares the player's attack boxes
 * with this sprite's hit boxes and moves phase from 0 to 1. paint advances sequence 1 and moves
 * phase from 1 to 2. Each change of sequence and frame is recorded in the shared Game.triggerList
 * through saveTriggerPoint.
 */
import javax.microedition.lcdui.Graphics;

public final class ActionSprite extends Sprite {
    public AnimPlayer animation;
    /**
     * The phase is 0 while hits step through sequence 0, 1 while sequence 1 plays and 2 once it
     * has reached its last frame. No code here moves it back.
     */
    public byte phase;
    /**
     * Holds the time of the last overlapping hit from GameCanvas2.now(), which checkHit uses to
     * keep hits more than 200 ms apart.
     */
    private long lastTriggerTime;

    public ActionSprite() {
        this.type = 11;
    }

    public final void paint(Graphics g) {
        this.animation.setPosition(this.x, this.y);
        if (this.phase == 0) {
            this.animation.setSequence(0);
        } else if (this.phase == 1) {
            this.animation.setSequence(1);
            // Sequence 1 moves one frame on every third canvas frame until the frame equals
            // getFrameDelay(sequence) minus one, and that frame ends the phase.
            if (this.animation.frame < this.animation.getFrameDelay(this.animation.sequence) - 1) {
                if (GameCanvas.instance.frameCounter % 3 == 0) {
                    this.animation.advance(false);
                }
            } else {
                this.phase = 2;
                // Records the final frame of sequence 1 so that triggerList holds the finished
                // state.
                saveTriggerPoint();
            }
        }
        this.animation.draw(g);
    }

    public final short[] getHitBox() {
        return this.animation.clip.getBoxes(this.animation.sequence, this.animation.frame, this.animation.x, this.animation.y, 1);
    }

    public final void checkHit() {
        if (this.phase == 1) {
            return;
        }
        short[] hitBox = getHitBox();
        if (hitBox == null || Game.player == null) {
            return;
        }
        // ignore repeated hits within 200 ms
        if (GameCanvas2.now() - this.lastTriggerTime > 200) {
            short[] attackBoxes = Game.player.getHitBoxes();
            // Boxes are flat runs of x, y, width and height, so both indices step by 4. The first
            // overlapping pair decides the hit and the method returns.
            int i = 0;
            while (true) {
                if (attackBoxes != null && i < attackBoxes.length) {
                    int j = 0;
                    while (true) {
                        if (j >= hitBox.length) {
                            break;
                        }
                        if (Tools.rectsOverlap(attackBoxes[i], attackBoxes[i + 1], attackBoxes[i + 2], attackBoxes[i + 3], hitBox[j], hitBox[j + 1], hitBox[j + 2], hitBox[j + 3])) {
                            if (this.phase == 0) {
                                // Example: if getFrameDelay(0) is 4, three spaced hits move frames
                                // 0 to 1 to 2 to 3 and the fourth switches to phase 1.
                                if (this.animation.frame < this.animation.getFrameDelay(this.animation.sequence) - 1) {
                                    this.animation.advance(false);
                                    saveTriggerPoint();
                                } else {
                                    this.phase = 1;
                                    this.animation.setSequence(1);
                                    this.animation.setFrame(0);
                                }
                            }
                            // This is also set in phase 2, where an overlap changes nothing else.
                            this.lastTriggerTime = GameCanvas2.now();
                            return;
                        }
                        j += 4;
                    }
                } else {
                    return;
                }
                i += 4;
            }
        }
    }

    private void saveTriggerPoint() {
        // triggerList is a flat array of triples: id, sequence, frame. The first triple with this
        // sprite's requiredId is updated in place; otherwise a new triple is appended at the end.
        boolean found = false;
        int i = 0;
        while (Game.triggerList != null && i < Game.triggerList.length) {
            if (Game.triggerList[i] == this.requiredId) {
                found = true;
                Game.triggerList[i + 1] = this.animation.sequence;
                Game.triggerList[i + 2] = this.animation.frame;
                break;
            }
            i += 3;
        }
        if (!found) {
            Game.triggerList = Tools.appendShort(Game.triggerList, this.requiredId);
            Game.triggerList = Tools.appendShort(Game.triggerList, this.animation.sequence);
            Game.triggerList = Tools.appendShort(Game.triggerList, this.animation.frame);
        }
    }
}
