/*
 * Abstract base for type-1 actors. Each actor holds two Animations and a cursor made of
 * actionIndex and frameIndex. Layer 2 or 3, set through setState, chooses which animation is used
 * for drawing, boxes and action limits. For ids listed in mirrorActions, the roles of the two
 * animations are swapped in paint, getFrameBox and getHitBoxes. setAction, nextFrame and
 * resetFrame move the cursor and keep it within the frame counts given by getFrameCount.
 */
import javax.microedition.lcdui.Graphics;

abstract class SpriteController extends Sprite {
    public byte actorKind;
    public Animation primaryAnim;
    public Animation secondaryAnim;
    byte actionIndex;
    short frameIndex;
    /**
     * These are static but not final, so any code can reassign them.
     */
    public static byte KIND_PLAYER = 1;
    public static byte KIND_ENEMY = 2;
	//精灵id在此列表中时，两套动画互换使用
	private static byte[] mirrorActions = new byte[]{8, 11, 12, 16, 21, 26, 27};

    public SpriteController() {
        this.type = 1;
    }

    //根据精灵当前所处状态绘制精灵
    public void paint(Graphics graphics) {
        if(!this.visible) {
            return;
        }
        
        // Whatever the layer, the primary animation is always drawn with a final argument of true
        // and the secondary with false. Layers other than 2 and 3 draw nothing.
        if(Tools.containsByte(mirrorActions, this.requiredId)) {
            if(this.layer == 2) {
                if(this.secondaryAnim != null) this.secondaryAnim.draw(graphics, this.actionIndex, this.frameIndex, this.x, this.y, false);
                
            } else if(this.layer == 3 && this.primaryAnim != null) {
                this.primaryAnim.draw(graphics, this.actionIndex, this.frameIndex, this.x, this.y, true);
            }
        } else if(this.layer == 2) {
            if(this.primaryAnim != null) this.primaryAnim.draw(graphics, this.actionIndex, this.frameIndex, this.x, this.y, true);
            
        } else if(this.layer  == 3 && this.secondaryAnim != null) {
            this.secondaryAnim.draw(graphics, this.actionIndex, this.frameIndex, this.x, this.y, false);
        }
    }

    /**
     * Counts come from the primary animation for layer 2 and from the secondary for any other
     * layer, with no mirror swap. An action number out of range gives 0; for example, action 5 in
     * a four-action animation returns 0.
     */
    public final int getFrameCount(int action) {
        if(action < 0) return 0;
        
        if(this.layer == 2) {
            if(action > this.primaryAnim.frameCounts.length - 1) return 0;
            else return this.primaryAnim.frameCounts[action];
        } else if(this.layer == 3) {
            if(action > this.secondaryAnim.frameCounts.length - 1) return 0;
            else return this.secondaryAnim.frameCounts[action];
        } else if(action > this.secondaryAnim.frameCounts.length - 1) return 0;
        else return this.secondaryAnim.frameCounts[action];
    }

    /**
     * Only states 2 and 3 change the layer; any other value leaves it as it was.
     */
    public final void setState(int state) {
		if(state == 2) {
			this.layer = 2;
		} else if(state == 3) {
			this.layer = 3;
		}
    }

    //设置精灵当前播放的动作
    public final void setAction(int action) {
	if(action < 0) return;
        // The upper bound is the action count of the layer's animation, cast to byte, minus one.
        // An action that is too large is logged and the previous action is kept.
        if(action <= (byte)(this.layer == 2 ? this.primaryAnim.actions.length : (this.layer == 3 ? this.secondaryAnim.actions.length : this.secondaryAnim.actions.length))-1) {
            this.actionIndex  = (byte)action;
        } else {
            System.out.println("设置动作"+action+"超过了动作长度"+getFrameCount(this.actionIndex)+"，精灵id="+this.requiredId);
        }
        // After the change, frameIndex is clamped to the last frame of the current action. For
        // example, frame 7 becomes 4 for a five-frame action. An action with no frames leaves
        // frameIndex untouched.
        if(this.frameIndex > getFrameCount(this.actionIndex) - 1 && getFrameCount(this.actionIndex) - 1 >= 0) {
            this.frameIndex = (short)(getFrameCount(this.actionIndex)-1);
        }
    }

    //设置下一帧展示的动画
    public final void nextFrame(boolean loop) {
        // At the last frame, a looping call wraps to 0 and a non-looping call holds the last
        // frame.
        if(this.frameIndex < getFrameCount(this.actionIndex) - 1) {
            ++this.frameIndex;
        } else if(loop) {
            this.frameIndex = 0;
        }
    }

    //重置精灵的动作帧
    public final void resetFrame(int frame) {
        // Sets frame 0 whenever the current action has at least one frame, whatever value is
        // passed in.
        if(0 <= getFrameCount(this.actionIndex) - 1) {
            this.frameIndex = 0;
        }
    }

    public final byte getAction() {
        return this.actionIndex;
    }

    public final short getFrame() {
        return this.frameIndex;
    }

    public final short[] getFrameData() {
        return this.getFrameBox(this.actionIndex, this.frameIndex);
    }

    /**
     * Returns type-1 boxes for the given action and frame, or null when the stored frameIndex is
     * negative or the layer is neither 2 nor 3. The primary animation always goes through
     * getTransformedBoxes with true, and the secondary through plain getBoxes.
     */
    public final short[] getFrameBox(int action, int frame) {
        if(this.frameIndex >= 0) {
            if(Tools.containsByte(mirrorActions, this.requiredId)) {
                if(this.layer  == 2) {
                    return this.secondaryAnim.getBoxes(action, frame, this.x, this.y, 1);
                }

                if(this.layer  == 3) {
                    return this.primaryAnim.getTransformedBoxes(action, frame, this.x, this.y, 1, true);
                }

                return null;
            }

            if(this.layer  == 3) {
                return this.secondaryAnim.getBoxes(action, frame, this.x, this.y, 1);
            }

            if(this.layer  == 2) {
                return this.primaryAnim.getTransformedBoxes(action, frame, this.x, this.y, 1, true);
            }
        }

        return null;
    }

    /**
     * Uses the same animation pairing as getFrameBox but asks for box type 2 at the current
     * cursor. Layers other than 2 and 3 give null, which callers' loops treat as no hit.
     */
    public final short[] getHitBoxes() {
        if(this.layer  == 3) {
            if(Tools.containsByte(mirrorActions, this.requiredId)) {
                return this.primaryAnim.getTransformedBoxes(this.actionIndex, this.frameIndex, this.x, this.y, 2, true);
            } else {
                return this.secondaryAnim.getBoxes(this.actionIndex, this.frameIndex, this.x, this.y, 2);
            }
        } else if(this.layer  == 2) {
            if(Tools.containsByte(mirrorActions, this.requiredId)) {
                return this.secondaryAnim.getBoxes(this.actionIndex, this.frameIndex, this.x, this.y, 2);
            } else {
                return this.primaryAnim.getTransformedBoxes(this.actionIndex, this.frameIndex, this.x, this.y, 2, true);
            }
        } else {
            return null;
        }
        
    }
}
