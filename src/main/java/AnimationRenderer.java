/*
 * Draws an image revealed from its centre outward: while step is below steps, the clip is narrowed
 * to a centred strip of width imageWidth*step/steps.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 图片展开效果：从中间向两边逐步显示
public final class AnimationRenderer {
    // step/steps 为显示比例，step >= steps 时完整显示；a..e 未使用
    public static void drawReveal(Graphics g, int step, int steps, int a, Image img, int x, int y,
                                  int b, int c, int d, int e) {
        if (img == null || step <= 0) {
            return;
        }
        if (step < steps) {
            // For example, width 100 at step 1 of 4 gives a 25-pixel strip starting 37 pixels in.
            int w = img.getWidth() * step / steps;
            g.clipRect(x + (img.getWidth() - w) / 2, y, w, img.getHeight());
        }
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
