/*
 * Plain holder that pairs an image with its name and a type byte.
 */
import javax.microedition.lcdui.Image;

public final class ImageInfo {
    public byte type;
    public String name;
    public Image image;
}
