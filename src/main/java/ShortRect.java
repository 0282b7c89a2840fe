/**
 * Holds x, y, width and height in a four-element short array, each narrowed from int by the
 * constructor.
 */
public final class ShortRect {
    short[] coords = new short[4];
    short[] extra;

    public ShortRect(int x, int y, int width, int height) {
        this.coords[0] = (short) x;
        this.coords[1] = (short) y;
        this.coords[2] = (short) width;
        this.coords[3] = (short) height;
    }
}
