/*
 * Loads a sprite library from an .ani text file and draws its frames and hit boxes. load parses
 * the action and frame tables, loads the shared sheet image through ResourceCache, and may pre-cut
 * every frame into its own image, mirrored when the library is loaded flipped. draw and
 * getTransformedBoxes both resolve an (action, frame) pair through frameOf, so an out-of-range
 * index draws nothing or returns null instead of throwing. Flipping mirrors around the given x: a
 * frame with offX -10 and width 30 at x 100 spans 90..120 normally and 80..110 flipped.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 精灵库(.ani 文本文件)
 * image=图片路径
 * frame: 每行 srcX,srcY,w,h,offX,offY 后接若干个框 type,x,y,w,h (0=整帧范围 1=身体 2=攻击)
 * action: 每行为一个动作依次播放的帧序号(从0开始)
 */
public final class Animation {
    public short[] frameCounts; // 各动作帧数
    public short[][] actions; // 各动作的帧序号
    private short[][] frames; // 帧数据
    private Image image;
    private Image[] pieces; // 预先切好的帧图片
    private boolean piecesFlipped; // 切好的帧图片是否已镜像

    /**
     * Returns null only when the action table is missing; a missing frame table still gives an
     * object, but its draws do nothing and its box lookups return null.
     */
    public static Animation load(String path, boolean flip, int cacheType) {
        String text = Tools.readTextFile(path);
        Animation anim = new Animation();
        anim.actions = Tools.readShortMatrix(text, "action:", "end", "=");
        if (anim.actions == null) {
            System.out.println("精灵库" + path + "读取失败");
            return null;
        }
        anim.frames = Tools.readShortMatrix(text, "frame:", "end", "=");
        anim.frameCounts = new short[anim.actions.length];
        // Actions with no frame line keep a count of 0.
        for (int i = 0; i < anim.actions.length; i++) {
            if (anim.actions[i] != null)
                anim.frameCounts[i] = (short) anim.actions[i].length;
        }
        anim.image = ResourceCache.loadImage(Tools.getConfigValue(text, "image"), cacheType);
        // Pieces are cut only for the orientation requested here; draw falls back to drawRegion
        // for the other orientation.
        if (Main.cutSpLibImg && anim.image != null && anim.frames != null) {
            // 预先切割每帧图片，镜像库切镜像图
            anim.pieces = new Image[anim.frames.length];
            anim.piecesFlipped = flip;
            for (int i = 0; i < anim.frames.length; i++) {
                short[] f = anim.frames[i];
                // Frames that are too short, or have zero width or height, get no piece and stay
                // null.
                if (f != null && f.length >= 6 && f[2] > 0 && f[3] > 0)
                    anim.pieces[i] = Image.createImage(anim.image, f[0], f[1], f[2], f[3],
                            flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
            }
        }
        return anim;
    }

    // 取得动作action第frame帧的帧数据，越界返回null
    private short[] frameOf(int action, int frame) {
        if (action < 0 || action >= actions.length || actions[action] == null
                || frame < 0 || frame >= actions[action].length)
            return null;
        int index = actions[action][frame];
        if (frames == null || index < 0 || index >= frames.length || frames[index] == null
                || frames[index].length < 6)
            return null;
        return frames[index];
    }

    public final void draw(Graphics g, int action, int frame, int x, int y, boolean flip) {
        short[] f = frameOf(action, frame);
        if (f == null || image == null || f[2] <= 0 || f[3] <= 0)
            return;
        int dx = flip ? x - f[4] - f[2] : x + f[4];
        int dy = y + f[5];
        if (pieces != null && piecesFlipped == flip) {
            // frameOf has already checked this frame index against frames, so it is also in range
            // for pieces.
            Image piece = pieces[actions[action][frame]];
            if (piece != null)
                g.drawImage(piece, dx, dy, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(image, f[0], f[1], f[2], f[3], flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                    dx, dy, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final short[] getBoxes(int action, int frame, int x, int y, int type) {
        return getTransformedBoxes(action, frame, x, y, type, false);
    }

    // 返回指定类型的所有框(绝对坐标，每框x,y,w,h)，flip时以x为轴镜像
    public final short[] getTransformedBoxes(int action, int frame, int x, int y, int type, boolean flip) {
        short[] f = frameOf(action, frame);
        if (f == null)
            return null;
        short[] boxes = null;
        // Boxes start at index 6 in groups of type,x,y,w,h; the i + 4 bound skips a trailing
        // incomplete group.
        for (int i = 6; i + 4 < f.length; i += 5) {
            if (f[i] != type)
                continue;
            // The result grows by four shorts per matching box, so it stays null when the frame
            // has no box of that type.
            short[] grown = new short[boxes == null ? 4 : boxes.length + 4];
            if (boxes != null)
                System.arraycopy(boxes, 0, grown, 0, boxes.length);
            boxes = grown;
            int n = boxes.length - 4;
            boxes[n] = (short) (flip ? x - f[i + 1] - f[i + 3] : x + f[i + 1]);
            boxes[n + 1] = (short) (y + f[i + 2]);
            boxes[n + 2] = f[i + 3];
            boxes[n + 3] = f[i + 4];
        }
        return boxes;
    }
}
