/*
 * Plays a type 6 sprite's animation and, while it is unfinished, tests the current frame's type-1
 * boxes first against the player's hit boxes and then against enemies flagged hurtsEnemies. The
 * first overlap calls applyHit. applyHit marks the effect finished and switches its animation to
 * sequence 1. It may then roll to hit, wear equipment slot 3, record requiredId, and pass damage
 * and effectId to the game's addTreasure. Once finished is 1, checkHit does nothing, so an effect
 * applies at most once.
 */
import javax.microedition.lcdui.Graphics;

public final class HitEffect extends Sprite
{
    public AnimPlayer stage;
    /**
     * Set to 1 by applyHit, after which checkHit returns at once.
     */
    public byte finished;
    public byte damage;
    public short effectId;
    public byte hitChance;
    public boolean unblockable;

    public HitEffect() {
        this.type = 6;
    }

    @Override
	public final void paint(final Graphics graphics) {
        this.stage.draw(graphics);
    }

    /**
     * Boxes come as flat arrays of four shorts each, and the first overlapping pair ends the
     * search.
     */
    public final void checkHit() {
        if (this.finished == 1) {
            return;
        }
        final short[] hitRects = this.stage.clip.getBoxes(this.stage.sequence, this.stage.frame, this.stage.x, this.stage.y, 1);
        if (hitRects != null && Game.player != null) {
            final short[] playerRects = Game.player.getHitBoxes();
            for (int i = 0; playerRects != null && i < playerRects.length; i += 4) {
                for (int j = 0; j < hitRects.length; j += 4) {
                    if (Tools.rectsOverlap(playerRects[i], playerRects[i + 1], playerRects[i + 2], playerRects[i + 3], hitRects[j], hitRects[j + 1], hitRects[j + 2], hitRects[j + 3])) {
                        this.applyHit(hitRects);
                        return;
                    }
                }
            }
            // Enemies are only tested when the effect has boxes and a player exists, because this
            // loop sits inside that check.
            final WidgetContainer actorLayer = GameCanvas.instance.game.actorLayer;
            for (int i = 0; actorLayer.widgets != null && i < actorLayer.widgets.length; ++i) {
                // Only actor-layer widgets of type 8 with hurtsEnemies set are tested, using their
                // sprite's type-1 frame boxes.
                if (actorLayer.widgets[i].type == 8 && ((Enemy)actorLayer.widgets[i]).hurtsEnemies) {
                    final short[] frameData = ((Enemy)actorLayer.widgets[i]).sprite.getFrameData(1);
                    for (int k = 0; frameData != null && k < frameData.length; k += 4) {
                        for (int l = 0; hitRects != null && l < hitRects.length; l += 4) {
                            if (Tools.rectsOverlap(frameData[k], frameData[k + 1], frameData[k + 2], frameData[k + 3], hitRects[l], hitRects[l + 1], hitRects[l + 2], hitRects[l + 3])) {
                                this.applyHit(hitRects);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyHit(final short[] rects) {
        // Finishing and the switch to sequence 1 happen before any roll, so a miss or zero damage
        // still uses up the effect.
        this.finished = 1;
        this.stage.setSequence(1);
        this.stage.setFrame(0);
        if (this.damage < 1) {
            return;
        }
        // A blockable effect whose requiredId is already in Game.itemCounts stops here, and a
        // landed hit adds the id below, so each such id lands once.
        if (!this.unblockable && this.requiredId > 0) {
            if (Tools.containsShort(Game.itemCounts, this.requiredId)) {
                return;
            }
        }
        // roll falls in 0..99. With hitChance 30 and stat 5 at 10, rolls 0..40 hit, which is 41
        // chances in 100.
        final int roll = Math.abs(GameCanvas.random.nextInt()) % 100;
        int hit = 0;
        if (roll <= this.hitChance + Game.player.getStat(5)) {
            hit = 1;
            if (!Game.player.wearDisabled && Game.equipmentSlots[3] != null) {
                int wearAmount;
                // Wear is (100 - hitChance) / stat 5, at least 1. For example, hitChance 30 with
                // stat 10 wears slot 3 by 7.
                if ((wearAmount = (100 - this.hitChance) / Game.player.getStat(5)) < 1) {
                    wearAmount = 1;
                }
                Game.equipmentSlots[3].wear(wearAmount);
            }
        }
        if (hit == 0) {
            return;
        }
        if (!this.unblockable && this.requiredId > 0 && !Tools.containsShort(Game.itemCounts, this.requiredId)) {
            Game.itemCounts = Tools.appendShort(Game.itemCounts, this.requiredId);
        }
        final byte damage = this.damage;
        final short effectId = this.effectId;
        final short rectX = rects[0];
        final short rectY = rects[1];
        final short rectWidth = rects[2];
        // The result is placed at the first hit box's x plus half of its third value, at that
        // box's y.
        GameCanvas.instance.game.addTreasure(damage, effectId, 0, effectId, true, rectX + rectWidth / 2, rectY, -6, true, null);
    }
}
