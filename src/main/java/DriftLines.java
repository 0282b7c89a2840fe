/*
 * Animates short slanted line segments drifting across a rectangle. init scatters start points at
 * random inside width by height. Each draw call moves every point by one step, wraps points that
 * leave the box to the opposite edge, and draws a segment from each point. The step equals the
 * segment offset, so points move along their own slant.
 */
import javax.microedition.lcdui.Graphics;

public final class DriftLines
{
    private byte dx;
    private byte dy;
    private byte lengthX = -5;
    private byte lengthY = 15;
    private int color = 10066329;
    private short[] points;
    private short minX;
    private short minY;
    private short maxX;
    private short maxY;
    
    /**
     * The per-frame step is copied from the segment offset, so each point moves (-5, 15) per draw
     * call.
     */
    public DriftLines()
    {
        this.dx = this.lengthX;
        this.dy = this.lengthY;
    }
    
    public final void init(int x, int y, int width, int height, int lineCount)
    {
        this.minX = 0;
        this.minY = 0;
        this.maxX = (short)width;
        this.maxY = (short)height;
        // Points are kept as x,y pairs, so the array is twice lineCount long.
        this.points = new short[lineCount << 1];
        
        for (int i = 0; i < this.points.length - 1; i += 2) {
            // abs of nextInt() % width gives 0 to width-1; a width or height of 0 throws
            // ArithmeticException.
            this.points[i] = (short) Math.abs(GameCanvas.random.nextInt() % width);
            this.points[i + 1] = (short) Math.abs(GameCanvas.random.nextInt() % height);
        }
    }
    
    public final void draw(Graphics graphics)
    {
        graphics.setColor(this.color);
        
        for (int i = 0; this.points != null && i < this.points.length - 1; i += 2) {
            this.points[i] += this.dx;
            this.points[i + 1] += this.dy;
            // Wrapping jumps to the opposite edge: with maxY 200, y 195 becomes 210 and then 0.
            if (this.points[i] > this.maxX) {
                this.points[i] = this.minX;
            }
            if (this.points[i] < this.minX) {
                this.points[i] = this.maxX;
            }
            if (this.points[i + 1] > this.maxY) {
                this.points[i + 1] = this.minY;
            }
            if (this.points[i + 1] < this.minY) {
                this.points[i + 1] = this.maxY;
            }
            
            graphics.drawLine(
                this.points[i], 
                this.points[i + 1], 
                this.points[i] + this.lengthX, 
                this.points[i + 1] + this.lengthY);
        }
    }
}
