/*
 * Sprite of type 5 that switches to its second animation sequence when the player's body touches
 * it, optionally only if the player owns a given equipment or item. checkHit works only while
 * state is 0 and compares widened body boxes with this sprite's hit boxes. On success it pushes
 * the player aside and locks controls for one second through the game's forbid fields. A missing
 * requirement shows an alert and pushes the player back without switching.
 */
import javax.microedition.lcdui.Graphics;

public final class HitSprite extends Sprite {
    public AnimPlayer sprite;
    /**
     * The state is 0 while waiting for contact. checkHit sets it to 1 and stops checking from then
     * on.
     */
    public byte state;
    /**
     * A value of 1 requires equipment and 2 requires an item; other values need nothing. triggerId
     * is a 1-based index into the matching name table.
     */
    public byte triggerType;
    public short triggerId;
    public byte mirrored;
    /**
     * Overlap is acted on only while this is false. Any compared box pair that does not overlap
     * resets it.
     */
    private boolean hit;

    public HitSprite() {
        this.type = 5;
    }

    public final void paint(Graphics g) {
        this.sprite.setPosition(this.x, this.y);
        this.sprite.drawFlipped(g, this.mirrored != 0);
    }

    public final short[] getHitBox() {
        return this.sprite.clip.getBoxes(this.sprite.sequence, this.sprite.frame, this.sprite.x, this.sprite.y, 1);
    }

    public final void checkHit() {
        if (this.state == 0) {
            short[] hitBox = getHitBox();
            if (Game.player == null || Game.player.frozen) {
                return;
            }
            short[] bodyBoxes = Game.player.getFrameData();
            int i = 0;
            while (true) {
                if (bodyBoxes != null && i < bodyBoxes.length) {
                    int j = 0;
                    while (true) {
                        if (hitBox == null || j >= hitBox.length) {
                            break;
                        }
                        // Each body box is widened by 4 pixels on both sides, so contact registers
                        // slightly before the boxes meet.
                        if (Tools.rectsOverlap(bodyBoxes[i] - 4, bodyBoxes[i + 1], bodyBoxes[i + 2] + 8, bodyBoxes[i + 3], hitBox[j], hitBox[j + 1], hitBox[j + 2], hitBox[j + 3])) {
                            if (!this.hit) {
                                this.hit = true;
                                if (this.triggerType >= 0 && this.triggerId >= 0) {
                                    if (this.triggerType == 1) {
                                        // When the requirement is missing, the player is moved 10
                                        // pixels away from the box centre. The method then returns
                                        // with state still 0, so a later contact tests again.
                                        if (!Game.hasEquip(this.triggerId)) {
                                            GameCanvas.instance.showAlert(new StringBuffer().append("需要").append(EquipTable.names[this.triggerId - 1]).toString(), false);
                                            Game.player.x += Game.player.x < hitBox[j] + (hitBox[j + 2] / 2) ? -10 : 10; // 推回去
                                            return;
                                        }
                                        GameCanvas.instance.showAlert(new StringBuffer().append("使用").append(EquipTable.names[this.triggerId - 1]).toString(), false);
                                    } else if (this.triggerType == 2) {
                                        if (!Game.hasItem(this.triggerId)) {
                                            GameCanvas.instance.showAlert(new StringBuffer().append("需要").append(ItemTable.labels[this.triggerId - 1]).toString(), false);
                                            Game.player.x += Game.player.x < hitBox[j] + (hitBox[j + 2] / 2) ? -10 : 10; // 推回去
                                            return;
                                        }
                                        GameCanvas.instance.showAlert(new StringBuffer().append("使用").append(ItemTable.labels[this.triggerId - 1]).toString(), false);
                                    }
                                }
                                this.state = 1;
                                this.sprite.setSequence(1);
                                this.sprite.setFrame(0);
                                // push the player away from the centre of the box
                                if (Game.player.x < hitBox[j] + (hitBox[j + 2] / 2)) {
                                    // Example: a box at x 100 with width 40 has its centre at 120,
                                    // so a player at x 110 moves to 100.
                                    Game.player.x -= 10;
                                } else {
                                    Game.player.x += 10;
                                }
                                // Locks both controls and actions for 1000 ms, measured from
                                // forbidStart.
                                GameCanvas.instance.game.forbidDuration = 1000;
                                GameCanvas.instance.game.forbidStart = GameCanvas2.now();
                                GameCanvas.instance.game.controlsLocked = true;
                                GameCanvas.instance.game.actionForbidden = true;
                                Game.player.hitCooldown = 0;
                            }
                        } else {
                            this.hit = false;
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
}
