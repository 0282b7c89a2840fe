/*
 * Drives a moving sprite of type 8 that animates through an AnimPlayer and moves by byte
 * velocities. Its movement can steer toward an anchor, fall under gravity or swing back and forth
 * around originX. It checks overlap with the player's hit boxes and with the path segments in
 * LinePathBuilder. Every way it ends sets visible to false and active to true, and some of these
 * also clear spawnedProjectile on the carrier. update handles animation and off-map removal,
 * applyMovement handles position and speed, and the two check methods handle collisions. Each
 * instance takes a uniqueId from a shared counter that wraps.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Sprite {
    public SpriteController anchor;
    public byte gravity;
    public short turnDistance;
    public boolean reflectsOnHit;
    private long lastFlipTime;
    public AnimPlayer sprite;
    public short detectRange;
    public boolean attacksPlayer;
    public boolean hurtsEnemies;
    public boolean bounces;
    public short maxTravel;
    private short travelled;
    public byte hitLimit;
    public byte animInterval;
    private byte hitCount;
    public boolean landsOnPlatform;
    public boolean loops;
    public boolean fixedFrame;
    public short damage;
    public short originX;
    public short lineEndX;
    public short lineEndY;
    public byte velocityX;
    public byte defaultVelY;
    public byte velocityY;
    public byte yOffset;
    public EnemyActor carrier;
    public boolean frozen;
    /**
     * Shared by all instances and incremented before each assignment, so the first enemy gets id
     * 2. The id after 32767 is 1, which keeps the value inside the short range.
     */
    private static short idCounter = 1;
    public short uniqueId;

    public Enemy() {
        this.type = 8;
        if(idCounter < 32767) {
            ++idCounter;
        } else {
            idCounter = 1;
        }

        this.uniqueId = idCounter;
    }

    public final void paint(Graphics graphics) {
        if(this.visible) {
            // Bouncing enemies also draw a white line from their current position to lineEnd
            // before the sprite.
            if(this.bounces) {
                graphics.setColor(16777215);
                graphics.drawLine(this.x, this.y, this.lineEndX, this.lineEndY);
            }

            this.sprite.setPosition(this.x, this.y);
            this.sprite.draw(graphics);
        }
    }

    public final void update() {
        // Animation is frozen only while the game mode is 2 and alertRepeat is set; movement and
        // the off-map check below still run.
        if(GameCanvas.instance.game.mode != 2 || !GameCanvas.instance.alertRepeat) {
            if(this.loops) {
                // With animInterval 3, the sprite advances only on frames whose counter is
                // divisible by 3. A value of 0 or 1 advances it on every call, which also avoids a
                // modulo by zero.
                if(this.animInterval > 1) {
                    if(GameCanvas.instance.frameCounter % animInterval == 0) {
                        this.sprite.advance(true);
                    }
                } else {
                    this.sprite.advance(true);
                }
            } else if(this.sprite.frame < this.sprite.getFrameDelay(this.sprite.sequence) - 1) {
                if(this.animInterval > 1) {
                    if(GameCanvas.instance.frameCounter % this.animInterval == 0) {
                        this.sprite.advance(false);
                    }
                } else {
                    this.sprite.advance(false);
                }
            } else {
                // A non-looping animation that reaches its last frame is replayed from frame 0
                // until it has finished hitLimit times. With hitLimit 2, the first finish gives
                // hitCount 1 and rewinds, and the second hides the enemy. With hitLimit 0 or 1, it
                // hides on the first finish.
                ++this.hitCount;
                if(this.hitCount < this.hitLimit) {
                    this.sprite.setFrame(0);
                } else {
                    this.visible = false;
                    this.active = true;
                }
            }
        }

        if(!this.bounces) {
            // The margins are 50 px left and right and 200 px below the map. Leaving through the
            // top counts only when the enemy rises with no gravity, so a lobbed shot can still arc
            // back down. Bouncing enemies are never removed here.
            if(this.x < -50 || this.x > GameCanvas.instance.game.mapWidth + 50 || this.y > GameCanvas.instance.game.mapHeight + 200 || this.velocityY < 0 && this.gravity == 0 && this.y < -50) {
                this.visible = false;
                this.active = true;
            }

        }
    }

    public final void applyMovement() {
        if(this.visible) {
            if(this.anchor != null) {
                // Velocity moves by at most 1 per call toward the vector from
                // Tools.computeDirection, aimed at the anchor offset down by yOffset, so turns are
                // gradual.
                short[] direction = Tools.computeDirection(this.x, this.y, this.anchor.x, this.anchor.y + this.yOffset, this.detectRange);
                if(this.velocityX < (byte)direction[0]) {
                    ++this.velocityX;
                } else if(this.velocityX > (byte)direction[0]) {
                    --this.velocityX;
                }

                if(this.velocityY < (byte)direction[1]) {
                    ++this.velocityY;
                } else if(this.velocityY > (byte)direction[1]) {
                    --this.velocityY;
                }
            }

            this.x += this.velocityX;
            this.y += this.velocityY;
            if(this.maxTravel > 0) {
                // Only horizontal speed counts toward the limit. With velocityX 4 and maxTravel
                // 100, the enemy vanishes on the 26th move (104 > 100), and the return skips the
                // bounce and gravity steps.
                this.travelled += Math.abs(this.velocityX);
                if(this.travelled > this.maxTravel) {
                    this.visible = false;
                    this.active = true;
                    return;
                }
            }

            // It flips direction once it is farther than turnDistance from originX. It is removed
            // when it comes back within one step of the origin. On the first move, the distance
            // equals the speed, which is not less than it, so the launch itself does not remove
            // it.
            if(this.bounces && Math.abs(this.x - this.originX) > this.turnDistance) {
                this.velocityX = (byte)(-this.velocityX);
            }

            if(this.bounces && Math.abs(this.x - this.originX) < Math.abs(this.velocityX)) {
                if(this.carrier != null) {
                    this.carrier.spawnedProjectile = false;
                }

                this.visible = false;
                this.active = true;
            }

            // Only downward speed is capped, at 10; upward speed is left as set.
            this.velocityY += this.gravity;
            if(this.velocityY > 10) {
                this.velocityY = 10;
            }

        }
    }

    private short[] getBoundsBox() {
        return this.sprite.getFrameData(1);
    }

    /**
     * The first overlap between any player hit box and any of this enemy's type-1 boxes ends the
     * scan. A reflecting enemy then reverses and slows its horizontal speed by integer 9/10 (7
     * becomes -6), resets its vertical speed and toggles hurtsEnemies, at most once every 400 ms.
     * Any other enemy is hidden.
     */
    public final void checkPlayerHit() {
        if(this.visible && this.attacksPlayer) {
            short[] box = this.getBoundsBox();
            if(Game.player != null) {
                short[] hitBoxes = Game.player.getHitBoxes();

                int i;
                for(i = 0; hitBoxes != null && i < hitBoxes.length; i += 4) {
                    for(int j = 0; box != null && j < box.length; j += 4) {
                        if(Tools.rectsOverlap(hitBoxes[i], hitBoxes[i + 1], hitBoxes[i + 2], hitBoxes[i + 3], box[j], box[j + 1], box[j + 2], box[j + 3])) {
                            if(this.carrier != null) {
                                this.carrier.spawnedProjectile = false;
                            }

                            if(this.reflectsOnHit) {
                                if(GameCanvas2.now() - this.lastFlipTime > 400L) {
                                    this.velocityX = (byte)(-(this.velocityX * 9 / 10));
                                    this.velocityY = this.defaultVelY;
                                    this.lastFlipTime = GameCanvas2.now();
                                    this.hurtsEnemies = !this.hurtsEnemies;
                                }
                            } else {
                                this.visible = false;
                                this.active = true;
                            }
                            return;
                        }
                    }
                    
                }

                return;
            }
        }
    }

    /**
     * Each pathY entry is four values. A segment is used only if its second value lies below half
     * the screen height and its third value exceeds its fourth. It is tested as a strip 5 px tall
     * against a 10x10 square centred under the bottom middle of the enemy box. The enemy's y then
     * snaps to the segment's second value.
     */
    public final void checkPlatformLanding() {
        if(this.visible && this.landsOnPlatform) {
            short[] box = this.getBoundsBox();

            for(int i = 0; box != null && LinePathBuilder.pathY != null && i < LinePathBuilder.pathY.length; i += 4) {
                if(LinePathBuilder.pathY[i + 1] > GameCanvas.instance.getHeight() / 2 && LinePathBuilder.pathY[i + 2] > LinePathBuilder.pathY[i + 3] && Tools.rectsOverlap(LinePathBuilder.pathY[i], LinePathBuilder.pathY[i + 1], LinePathBuilder.pathY[i + 2], 5, box[0] + box[2] / 2 - 5, box[1] + box[3], 10, 10)) {
                    this.y = LinePathBuilder.pathY[i + 1];
                    if(this.fixedFrame) {
                        // A fixed-frame enemy just stops falling and stays in place on the
                        // segment.
                        this.velocityY = 0;
                    } else {
                        if(this.sprite.sequence < this.sprite.getSequenceCount() - 1) {
                            //切换到下一段动画
                            if(this.sprite.sequence < this.sprite.getSequenceCount() - 1) {
                                // Each landing moves to the next animation sequence at frame 0.
                                // Reaching the final sequence stops all motion and looping, so
                                // that sequence plays once where the enemy landed.
                                ++this.sprite.sequence;
                                this.sprite.frame = 0;
                            }

                            if(this.sprite.sequence == this.sprite.getSequenceCount() - 1) {
                                this.gravity = 0;
                                this.velocityY = 0;
                                this.velocityX = 0;
                                this.loops = false;
                            }

                            return;
                        }

                        // Already on the final sequence: a looping enemy is removed at once, and a
                        // non-looping one only when it lands while showing its last frame.
                        if(this.carrier != null) {
                            this.carrier.spawnedProjectile = false;
                        }

                        if(this.loops) {
                            this.visible = false;
                            this.active = true;
                            return;
                        }

                        if(this.sprite.frame == this.sprite.getFrameDelay(this.sprite.sequence) - 1) {
                            this.visible = false;
                            this.active = true;
                            return;
                        }
                    }
                }
            }

        }
    }
}
