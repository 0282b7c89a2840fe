/*
 * Loads a resource fully into memory and rebuilds an Image from it. toImage undoes the byte shift
 * and prepends the 16-byte header that the stored data omits. load, toImage and the readers share
 * data, length and position, so load must succeed before toImage or any read. toImage replaces
 * data with the rebuilt bytes.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngDecoder {
    byte[] data;
    int length = 0;
    int position = 0;
    /**
     * These bytes are copied unchanged to the start of every rebuilt image.
     */
    private static final byte[] PNG_HEADER = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82};

    public final Image toImage() {
        byte[] encrypted = data;
        length = encrypted.length;
        int dataOffset = 0;
        position = 0;
        // every eighth byte is stored shifted by -5
        for (int i = 7; i < length; i += 8) {
            data[i] = (byte) (data[i] + 5);
        }
        // the stored data lacks the PNG signature and IHDR chunk header; put them back in front
        int newLength = data.length + 16;
        length = newLength;
        byte[] decoded = new byte[newLength];
        // readByte starts at position 0, so source byte k lands at k + 16. Example: a 100-byte
        // source gives a 116-byte array with the source in indices 16 to 115.
        for (int i2 = 16; i2 < length; i2++) {
            decoded[i2] = readByte();
        }
        for (int i3 = 0; i3 < 16; i3++) {
            decoded[i3] = PNG_HEADER[i3];
        }
        data = null;
        data = decoded;
        // Image.createImage throws IllegalArgumentException if the rebuilt bytes are not a
        // decodable image.
        return Image.createImage(data, dataOffset, length);
    }

    /**
     * Adds a leading slash when it is missing and reads the stream in 256-byte chunks, keeping the
     * whole content in data. Returns false and logs a line if the resource is absent or reading
     * throws.
     */
    public final boolean load(String resourcePath) {
        String absolutePath = null;
        try {
            if (!resourcePath.startsWith("/")) {
                absolutePath = new StringBuffer().append("/").append(resourcePath).toString();
            } else {
                absolutePath = resourcePath;
            }
            InputStream inputStream = GameCanvas2.openResource(getClass(), absolutePath);
            if (inputStream == null) {
                System.out.println(new StringBuffer().append(resourcePath).append("不存在").toString());
                return false;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
            byte[] buffer = new byte[256];
            while (true) {
                this.length = inputStream.read(buffer);
                int bytesRead = this.length;
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            this.data = outputStream.toByteArray();
            inputStream.close();
            outputStream.close();
            this.length = this.data.length;
            this.position = 0;
            return true;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("文件：").append(absolutePath).append("不存在").toString());
            return false;
        }
    }

    public final void reset() {
        this.data = null;
        this.length = 0;
        this.position = 0;
    }

    public final byte readByte() {
        // There is no bounds check, so reading past data throws ArrayIndexOutOfBoundsException.
        return data[position++];
    }

    public final short readShort() {
        // Big-endian: the first byte read is the high byte.
        return (short) (((data[position++] & 255) << 8) + (data[position++] & 255));
    }

    public final void skip(int n) {
        this.position += n;
        // Skipping to or past the end wraps position back to 0 instead of stopping at the end.
        if (this.position >= this.length) {
            this.position = 0;
        }
    }
}
