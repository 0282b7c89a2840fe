/*
 * Keeps the playback state for one Animation clip: the current sequence, frame, position and flip
 * flag. It passes that state to the clip for drawing and for transformed box data. The setters
 * check new values against the clip's per-sequence frame counts. advance steps the frame forward
 * and can wrap back to the first frame.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimPlayer
{
    Animation clip;
    short sequence;
    short frame;
    short x;
    short y;
    boolean flip;
    
    /**
     * 获取指定动画序列的帧数
     */
    public final int getFrameDelay(int seq)
    {
        if(seq < 0 || this.clip == null) return 0;
        // The frame count comes from the clip's frameCounts. A negative sequence or a missing clip
        // gives 0, and the setters below treat that as a sequence with no frames.
        return this.clip.frameCounts[seq];
    }
    
    /**
     * 获取动画片段支持的动画序列总数
     */
    public final int getSequenceCount()
    {
        if(this.clip != null) return this.clip.actions.length;
        return 0;
    }
    
    /**
     * 获取当前帧的数据
     */
    public final short[] getFrameData(int param) {
        if(this.clip != null)
            return this.clip.getTransformedBoxes(this.sequence, this.frame, this.x, this.y, 1, this.flip);
        return null;
    }
    
    /**
     * 设置当前动画序列
     */
    public final void setSequence(int seq)
    {
        if(seq < 0) return;
        // The sequence changes only when the index is in range; an index past the last sequence
        // keeps the current one.
        if(seq <= this.getSequenceCount() - 1)
            this.sequence = (byte)seq;
        // Clamps the frame to the new sequence's last frame. For example, frame 7 with a 5-frame
        // sequence becomes frame 4. A sequence with no frames leaves the frame untouched.
        if(this.frame > this.getFrameDelay(this.sequence) - 1 && this.getFrameDelay(this.sequence) - 1 >= 0)
            this.frame = (short)(this.getFrameDelay(this.sequence) - 1);
    }
    
    /**
     * 推进到下一帧，到达末帧时由 loop 决定是否回到首帧
     */
    public final void advance(boolean loop)
    {
        // With 3 frames, the frame goes 0, 1, 2 and then back to 0 when loop is true. Otherwise it
        // holds at 2.
        if(this.frame < this.getFrameDelay(this.sequence) - 1) {
            this.frame++;
        } else if(loop) {
            this.frame = 0;
        }
    }
    
    /**
     * 设置当前帧索引
     */
    public final void setFrame(int idx)
    {
        // Only the upper bound is checked, so an index past the last frame is ignored.
        if(idx <= this.getFrameDelay(this.sequence) - 1)
            this.frame = (short)idx;
    }
    
    /**
     * 设置绘制位置
     */
    public final void setPosition(int px, int py)
    {
        this.x = (short)px;
        this.y = (short)py;
    }
    
    /**
     * 绘制当前帧到屏幕
     */
    public final void draw(Graphics g)
    {
        if(this.clip != null)
            this.clip.draw(g, this.sequence, this.frame, this.x, this.y, this.flip);
    }
    
    /**
     * 使用指定的翻转标志绘制当前帧
     */
    public final void drawFlipped(Graphics g, boolean flip)
    {
        // The flip passed in is used only for this draw; the stored flip is not changed.
        if(this.clip != null)
            this.clip.draw(g, this.sequence, this.frame, this.x, this.y, flip);
    }
}
