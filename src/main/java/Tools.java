/*
 * Static helpers shared across a MIDP game: image loading, resource text reading, parsing of
 * marker-delimited config text, grow-by-copy array utilities, text wrapping, and a few drawing and
 * fixed-point math routines. Config data typically flows readTextFile → extractBetween (cut the
 * block between two markers) → split on "\r\n" → strip each line up to a separator → parse ints,
 * shorts, bytes, booleans or comma lists, while getConfigValue handles single "name=value" lines.
 * Array helpers never resize in place, so callers must keep the returned array, and several treat
 * null as empty. Shared state is the static font and fontHeight, plus
 * GameCanvas.instance.imageCache, which drawNumber fills when Main.cutImg is set.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tools {
    /**
     * Returns null for a null or empty path, an unsupported extension, a failed ".ps" decode, or
     * an IOException. The extension test is case-insensitive, and a leading "/" is added so the
     * resource lookup starts at the root. ".png", ".jpg" and ".gif" go straight to
     * Image.createImage, while ".ps" goes through PngDecoder, which is reset after its image is
     * produced.
     */
    public static Image loadImage(String path) {
        Image img = null;
        if (path != null && !path.equals("")) {
            String fullPath = path;
            if (!path.startsWith("/")) {
                fullPath = new StringBuffer().append("/").append(path).toString();
            }
            try {
                if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".gif")) {
                    img = Image.createImage(fullPath);
                } else if (path.toLowerCase().endsWith(".ps")) {
                    PngDecoder decoder = new PngDecoder();
                    if (decoder.load(fullPath)) {
                        img = decoder.toImage();
                        decoder.reset();
                    } else {
                        return null;
                    }
                } else {
                    System.out.println(new StringBuffer().append("不支持读取的文件格式").append(path).toString());
                    return null;
                }
            } catch (IOException e) {
                System.out.println(new StringBuffer().append("图片").append(path).append("未取到").toString());
                return null;
            }
        }
        return img;
    }

    /**
     * Strict comparisons mean rectangles that only share an edge do not count: (0,0,10,10) and
     * (10,0,5,5) fail x2 < x1 + w1 because 10 < 10 is false.
     */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x2 < x1 + w1 && y2 < y1 + h1 && x2 + w2 > x1 && y2 + h2 > y1;
    }

    /**
     * Packs two 0/1 flags into two bits, with ax as the high bit and ay as the low bit, so (1,0)
     * gives 2 and (1,1) gives 3. Any value other than 0 or 1 in either argument gives 0.
     */
    public static byte encodeBits(int ax, int ay) {
        int result = 0;
        if (ax == 0 && ay == 0) {
            result = 0;
        } else if (ax == 1 && ay == 0) {
            result = 2;
        } else if (ax == 0 && ay == 1) {
            result = 1;
        } else if (ax == 1 && ay == 1) {
            result = 3;
        }
        return (byte) result;
    }

    /**
     * Face 0, style 0 and size 8 are the MIDP system face, plain style and small size. wrapText
     * measures widths with this font, and fontHeight caches its line height as a short.
     */
    public static Font font = Font.getFont(0, 0, 8);
    public static short fontHeight = (short) font.getHeight();

    /**
     * Returns only the non-empty pieces, so leading, trailing and doubled delimiters vanish:
     * "a,,b," with "," gives {"a","b"}, as index1 goes 0→2→3→5 and the loop ends at the string
     * length. Null arguments, or input with no non-empty piece such as "" or ",,", give null
     * rather than an empty array. The result grows by one copied element per piece.
     */
    public static String[] split(String src, String delim) {
        if (src == null || delim == null) {
            return null;
        }
        int index1 = 0;
        String[] strs = null;
        while (index1 < src.length()) {
            int index2 = src.indexOf(delim, index1);
            if (index2 != -1) {
                if (!src.substring(index1, index2).equals("")) {
                    if (strs == null) {
                        strs = new String[1];
                    } else {
                        String[] temp = new String[strs.length + 1];
                        System.arraycopy(strs, 0, temp, 0, strs.length);
                        strs = temp;
                    }
                    strs[strs.length - 1] = src.substring(index1, index2);
                }
                // Skips past the whole delimiter, so a multi-character delimiter such as "\r\n" is
                // consumed in one step.
                index1 = index2 + delim.length();
            } else if (!src.substring(index1).equals("")) {
                if (strs == null) {
                    strs = new String[1];
                } else {
                    String[] temp = new String[strs.length + 1];
                    System.arraycopy(strs, 0, temp, 0, strs.length);
                    strs = temp;
                }
                strs[strs.length - 1] = src.substring(index1);
                break;
            } else {
                break;
            }
        }
        return strs;
    }

    /**
     * Each int is cast down, so values outside -128..127 wrap; for example, 200 becomes -56. A
     * null or empty source gives null.
     */
    private static byte[] parseByteArray(String src, String delim) {
        byte[] arr = null;
        int[] iArr;
        if ((iArr = parseIntArray(src, delim)) != null) {
            arr = new byte[iArr.length];
            for (int j = 0; j < iArr.length; j++) {
                arr[j] = (byte) iArr[j];
            }
        }
        return arr;
    }

    /**
     * Same narrowing as parseByteArray but to short, so 40000 becomes -25536.
     */
    private static short[] parseShortArray(String src, String delim) {
        short[] arr = null;
        int[] iArr;
        if ((iArr = parseIntArray(src, delim)) != null) {
            arr = new short[iArr.length];
            for (int j = 0; j < iArr.length; j++) {
                arr[j] = (short) iArr[j];
            }
        }
        return arr;
    }

    /**
     * Unlike readIntArray, a non-numeric piece is not caught here: Integer.parseInt throws
     * NumberFormatException to the caller. Spaces are not trimmed, so "1, 2" fails on " 2". Null,
     * empty or all-delimiter input gives null.
     */
    private static int[] parseIntArray(String src, String delim) {
        if (src == null || src.equals("")) {
            return null;
        }
        String[] strs = split(src, delim);
        int[] arr = null;
        if (strs != null) {
            arr = new int[strs.length];
            for (int j = 0; j < strs.length; j++) {
                arr[j] = Integer.parseInt(strs[j]);
            }
        }
        return arr;
    }

    /**
     * Greedy per-character wrapping by pixel width with the shared font; it does not look for
     * spaces or line breaks. A wrapWidth of zero or less gives null even for empty text, while
     * null or empty text with a positive width gives a single empty line.
     */
    public static String[] wrapText(String s, int wrapWidth) {
        if (wrapWidth <= 0) {
            return null;
        }
        String[] lines = null;
        if (s != null && !s.equals("")) {
            StringBuffer buffer = new StringBuffer("");
            for (int j = 0; j < s.length(); j++) {
                buffer.append(s.charAt(j));
                // The length > 1 test lets a single character wider than wrapWidth form its own
                // line; without it, that character would be removed and retried forever.
                if (font.stringWidth(buffer.toString()) > wrapWidth && buffer.length() > 1) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    if (lines == null) {
                        lines = new String[1];
                    } else {
                        String[] temp = new String[lines.length + 1];
                        System.arraycopy(lines, 0, temp, 0, lines.length);
                        lines = temp;
                    }
                    lines[lines.length - 1] = buffer.toString();
                    buffer.delete(0, buffer.length());
                    // Stepping j back makes the loop's j++ revisit the character just removed, so
                    // it starts the next line. For example, if three characters fit, "abcdefg"
                    // yields "abc", "def", "g".
                    j--;
                }
            }
            if (buffer.length() > 0) {
                if (lines == null) {
                    lines = new String[1];
                } else {
                    String[] temp = new String[lines.length + 1];
                    System.arraycopy(lines, 0, temp, 0, lines.length);
                    lines = temp;
                }
                lines[lines.length - 1] = buffer.toString();
            }
        } else {
            return new String[]{""};
        }
        return lines;
    }

    /**
     * Each delimited piece is wrapped on its own, so delimiters act as forced line breaks, and the
     * wrapped lines are flattened in order. Null comes back when nothing is produced, which
     * includes a null src and a non-positive wrapWidth (wrapText then returns null for every
     * piece).
     */
    public static String[] splitAndWrap(String src, String delim, int wrapWidth) {
        String[] result = null;
        String[] parts = split(src, delim);
        Vector vec = new Vector();
        for (int i = 0; parts != null && i < parts.length; i++) {
            String[] wrapped = wrapText(parts[i], wrapWidth);
            for (int j = 0; wrapped != null && j < wrapped.length; j++) {
                vec.addElement(wrapped[j]);
            }
        }
        if (vec.size() > 0) {
            result = new String[vec.size()];
            vec.copyInto(result);
        }
        return result;
    }

    /**
     * numImg is a horizontal strip of imgWidth-wide cells: cells 0 to 9 hold the digits and cell
     * 10 the minus sign, since '-' minus '0' is -3. Only the LEFT (4), RIGHT (8) and HCENTER (1)
     * bits pick a layout, checked in that order, and with none set nothing is drawn. Without
     * Main.cutImg each digit is drawn as a region of the strip with the caller's anchor, so RIGHT
     * puts the last digit's right edge at x and HCENTER centres the run on x.
     */
    public static void drawNumber(Graphics g, int number, int x, int y, Image numImg, int imgWidth, int imgHeight, int anchor) {
        String numStr = String.valueOf(number);
        if (!Main.cutImg) {
            for (int j = 0; j < numStr.length(); j++) {
                char digit = numStr.charAt(j);
                byte num = (byte) (digit - '0');
                if (num >= 0 && num <= 9) {
                    if ((anchor & 4) == 4) {
                        // For 123 with imgWidth 10 and RIGHT, j = 0, 1, 2 place right edges at x -
                        // 20, x - 10 and x.
                        g.drawRegion(numImg, num * imgWidth, 0, imgWidth, imgHeight, Sprite.TRANS_NONE, x + j * imgWidth, y, anchor);
                    } else if ((anchor & 8) == 8) {
                        g.drawRegion(numImg, num * imgWidth, 0, imgWidth, imgHeight, Sprite.TRANS_NONE, x - (numStr.length() - j - 1) * imgWidth, y, anchor);
                    } else if ((anchor & 1) == 1) {
                        g.drawRegion(numImg, num * imgWidth, 0, imgWidth, imgHeight, Sprite.TRANS_NONE, x + j * imgWidth - (numStr.length() - 1) * imgWidth / 2, y, anchor);
                    }
                } else if (num == (byte) (-3)) {
                    if ((anchor & 4) == 4) {
                        g.drawRegion(numImg, (10 * imgWidth), 0, imgWidth, imgHeight, Sprite.TRANS_NONE, x + j * imgWidth, y, anchor);
                    } else if ((anchor & 8) == 8) {
                        g.drawRegion(numImg, (10 * imgWidth), 0, imgWidth, imgHeight, Sprite.TRANS_NONE, x - (numStr.length() - j - 1) * imgWidth, y, anchor);
                    } else if ((anchor & 1) == 1) {
                        g.drawRegion(numImg, (10 * imgWidth), 0, imgWidth, imgHeight, Sprite.TRANS_NONE, x + j * imgWidth - (numStr.length() - 1) * imgWidth / 2, y, anchor);
                    }
                }
            }
            return;
        }
        // With Main.cutImg set, the strip is cut once into getWidth() / imgWidth separate images
        // and cached under the strip image itself, so later calls with the same strip reuse them.
        // A negative number reads imgs[10], so the strip needs at least eleven cells.
        Image[] imgs = null;
        if (!GameCanvas.instance.imageCache.containsKey(numImg)) {
            imgs = new Image[numImg.getWidth() / imgWidth];
            for (int j = 0; j < imgs.length; j++) {
                imgs[j] = Image.createImage(numImg, j * imgWidth, 0, imgWidth, imgHeight, Sprite.TRANS_NONE);
            }
            GameCanvas.instance.imageCache.put(numImg, imgs);
            System.out.println("切割数字图片");
        } else {
            imgs = (Image[]) GameCanvas.instance.imageCache.get(numImg);
        }
        // the cut digits are always drawn left-anchored; only the vertical anchor is kept
        int vAnchor = (anchor & 16) == 16 ? 16 : 32;
        // Because the cut images are left-anchored, RIGHT shifts by (length - j) cells and HCENTER
        // by half the total width. For 123 with imgWidth 10 and HCENTER, left edges land at x -
        // 15, x - 5 and x + 5, spanning x - 15 to x + 15. Any vertical anchor other than TOP (16)
        // is drawn as BOTTOM (32).
        for (int j = 0; j < numStr.length(); j++) {
            char digit = numStr.charAt(j);
            byte num = (byte) (digit - '0');
            if (num >= 0 && num <= 9) {
                if ((anchor & 4) == 4) {
                    g.drawImage(imgs[num], x + j * imgWidth, y, 4 | vAnchor);
                } else if ((anchor & 8) == 8) {
                    g.drawImage(imgs[num], x - (numStr.length() - j) * imgWidth, y, 4 | vAnchor);
                } else if ((anchor & 1) == 1) {
                    g.drawImage(imgs[num], x + j * imgWidth - numStr.length() * imgWidth / 2, y, 4 | vAnchor);
                }
            } else if (num == (byte) (-3)) {
                if ((anchor & 4) == 4) {
                    g.drawImage(imgs[10], x + j * imgWidth, y, 4 | vAnchor);
                } else if ((anchor & 8) == 8) {
                    g.drawImage(imgs[10], x - (numStr.length() - j) * imgWidth, y, 4 | vAnchor);
                } else if ((anchor & 1) == 1) {
                    g.drawImage(imgs[10], x + j * imgWidth - numStr.length() * imgWidth / 2, y, 4 | vAnchor);
                }
            }
        }
    }

    /**
     * Returns a copy without element 0. A null or one-element input gives null, which the append
     * helpers accept as an empty array.
     */
    public static String[] removeFirst(String[] a, int index) {
        if (a == null || a.length == 1) {
            return null;
        }
        String[] temp = new String[a.length - 1];
        System.arraycopy(a, 1, temp, 0, a.length - 1);
        return temp;
    }

    /**
     * Returns a copy without the element at index by copying the parts before and after it: for
     * length 5 and index 2, elements 0 to 1 are copied, then 3 to 4 into slots 2 to 3. A null or
     * one-element input gives null instead of an empty array.
     */
    public static DrawableSprite[] removeAt(DrawableSprite[] a, int index) {
        if (a == null || a.length == 1) {
            return null;
        }
        DrawableSprite[] temp = new DrawableSprite[a.length - 1];
        if (index == 0) {
            System.arraycopy(a, 1, temp, 0, a.length - 1);
        } else if (index == a.length - 1) {
            System.arraycopy(a, 0, temp, 0, a.length - 1);
        } else {
            System.arraycopy(a, 0, temp, 0, index);
            System.arraycopy(a, index + 1, temp, index, a.length - index - 1);
        }
        return temp;
    }

    /**
     * Removes only the first element equal to value. The tail is shifted left inside the caller's
     * array before a shorter copy is returned, so the input changes too: {4,7,9,7} without 7
     * leaves the input as {4,9,7,7} and returns {4,9,7}. An absent value returns the same array
     * unchanged, and removing the only element returns null.
     */
    public static short[] removeShortValue(short[] a, int value) {
        for (int j = 0; a != null && j < a.length; j++) {
            if (a[j] == value) {
                int index = j;
                if (a == null || a.length == 1) {
                    return null;
                }
                while (index < a.length - 1) {
                    a[index] = a[index + 1];
                    index++;
                }
                short[] temp = new short[a.length - 1];
                System.arraycopy(a, 0, temp, 0, a.length - 1);
                return temp;
            }
        }
        return a;
    }

    /**
     * Int counterpart of removeShortValue, with the same in-place shift of the input,
     * first-match-only removal and null result when the last element is removed.
     */
    public static int[] removeIntValue(int[] a, int value) {
        for (int j = 0; a != null && j < a.length; j++) {
            if (a[j] == value) {
                int index = j;
                if (a == null || a.length == 1) {
                    return null;
                }
                while (index < a.length - 1) {
                    a[index] = a[index + 1];
                    index++;
                }
                int[] temp = new int[a.length - 1];
                System.arraycopy(a, 0, temp, 0, a.length - 1);
                return temp;
            }
        }
        return a;
    }

    /**
     * Each append allocates a new array one longer, copies the old elements and puts value last. A
     * null input counts as empty, so callers must store the returned array.
     */
    public static int[] appendInt(int[] a, int value) {
        int[] b;
        if (a == null) {
            b = new int[1];
            b[0] = value;
        } else {
            b = new int[a.length + 1];
            System.arraycopy(a, 0, b, 0, a.length);
            b[b.length - 1] = value;
        }
        return b;
    }

    /**
     * value is cast to short, so out-of-range values wrap.
     */
    public static short[] appendShort(short[] a, int value) {
        short[] b;
        if (a == null) {
            b = new short[1];
            b[0] = (short) value;
        } else {
            b = new short[a.length + 1];
            System.arraycopy(a, 0, b, 0, a.length);
            b[b.length - 1] = (short) value;
        }
        return b;
    }

    /**
     * value is cast to byte, so 200 is stored as -56.
     */
    public static byte[] appendByte(byte[] a, int value) {
        byte[] b;
        if (a == null) {
            b = new byte[1];
            b[0] = (byte) value;
        } else {
            b = new byte[a.length + 1];
            System.arraycopy(a, 0, b, 0, a.length);
            b[b.length - 1] = (byte) value;
        }
        return b;
    }

    /**
     * s is stored as given, including null.
     */
    public static String[] appendString(String[] strings, String s) {
        String[] b;
        if (strings == null) {
            b = new String[1];
            b[0] = s;
        } else {
            b = new String[strings.length + 1];
            System.arraycopy(strings, 0, b, 0, strings.length);
            b[b.length - 1] = s;
        }
        return b;
    }

    /**
     * Loads a text resource and decodes it as UTF-8. When Main.model is "L6" or "L7", it first
     * runs the garbage collector and pauses 50 ms. A resource missing from the jar is passed to
     * ResourcePack.readTextResource with "/txt/txt.dat", and null is returned if that also yields
     * null. Read errors are printed, and whatever was read before the error is still decoded.
     */
    public static String readTextFile(String resPath) {
        System.out.println(new StringBuffer().append("读取").append(resPath).toString());
        if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
            System.gc();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        // An instance is created only to get a Class for getResourceAsStream.
        Class cls = new Tools().getClass();
        InputStream is = cls.getResourceAsStream(resPath);
        if (is == null) {
            System.out.println(new StringBuffer().append("文件").append(resPath).append("在目录下不存在").toString());
            String text;
            if ((text = ResourcePack.readTextResource("/txt/txt.dat", resPath)) != null) {
                return text;
            }
            return null;
        }
        byte[] buffer = new byte[256];
        ByteArrayOutputStream os = new ByteArrayOutputStream(256);
        int bytesRead;
        try {
            while ((bytesRead = is.read(buffer)) != -1) {
                // Positions are counted from the start of each read, at 7, 15, 23 and so on within
                // the chunk. When every read but the last fills the 256-byte buffer, a multiple of
                // 8, these match the same file offsets. The k < bytesRead bound limits the
                // adjustment to bytes actually read in this pass.
                if (resPath.toLowerCase().endsWith(".cfg")) {
                    // .cfg data keeps every eighth byte shifted down by 5
                    int k = 7;
                    while (k < buffer.length && k < bytesRead) {
                        buffer[k] = (byte) (buffer[k] + 5);
                        k += 8;
                    }
                }
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        byte[] data = os.toByteArray();
        try {
            is.close();
            os.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
        }
        return text;
    }

    /**
     * Takes the text between the start and end markers and splits it on "\r\n", so empty lines are
     * dropped and LF-only text stays one row. In each line, everything up to and including the
     * first separator is removed; lines without it are kept whole. For example,
     * "name:Sword\r\nname:Axe" with ":" gives {"Sword","Axe"}. separator must be non-null, since
     * String.indexOf(null) throws NullPointerException.
     */
    public static String[] readSection(String src, String start, String end, String separator) {
        String section = null;
        if ((section = extractBetween(src, start, end)) == null) {
            return null;
        }
        String[] rows = null;
        if ((rows = split(section, "\r\n")) != null) {
            for (int i = 0; rows != null && i < rows.length; i++) {
                int index;
                if ((index = rows[i].indexOf(separator)) != -1) {
                    rows[i] = rows[i].substring(index + separator.length());
                }
            }
        }
        return rows;
    }

    /**
     * Values come from readIntArray and are cast to byte, wrapping outside -128..127.
     */
    public static byte[] readByteArray(String src, String start, String end, String separator) {
        byte[] arr = null;
        int[] iArr;
        if ((iArr = readIntArray(src, start, end, separator)) != null) {
            arr = new byte[iArr.length];
            for (int i = 0; i < iArr.length; i++) {
                arr[i] = (byte) iArr[i];
            }
        }
        return arr;
    }

    /**
     * Positive values become true; zero, negative and unparsable entries (read as 0) become false.
     */
    public static boolean[] readBooleanArray(String src, String start, String end, String separator) {
        boolean[] arr = null;
        int[] iArr;
        if ((iArr = readIntArray(src, start, end, separator)) != null) {
            arr = new boolean[iArr.length];
            for (int i = 0; i < iArr.length; i++) {
                arr[i] = (iArr[i] > 0);
            }
        }
        return arr;
    }

    /**
     * Values come from readIntArray and are cast to short, wrapping outside its range.
     */
    public static short[] readShortArray(String src, String start, String end, String separator) {
        short[] arr = null;
        int[] iArr;
        if ((iArr = readIntArray(src, start, end, separator)) != null) {
            arr = new short[iArr.length];
            for (int i = 0; i < iArr.length; i++) {
                arr[i] = (short) iArr[i];
            }
        }
        return arr;
    }

    /**
     * Produces one int per non-empty line of the marked block. With a non-null separator, the text
     * after its first occurrence is parsed, and lines without it are parsed whole; a null
     * separator parses every line whole. Unparsable text becomes 0 instead of throwing, so
     * "hp=12\r\nmp=x" with "=" gives {12, 0}.
     */
    public static int[] readIntArray(String src, String start, String end, String separator) {
        int[] arr = null;
        String section = null;
        if ((section = extractBetween(src, start, end)) == null) {
            return null;
        }
        String[] rows = split(section, "\r\n");
        if (rows != null) {
            arr = new int[rows.length];
            for (int i = 0; rows != null && i < rows.length; i++) {
                int index = -1;
                if (separator != null) {
                    index = rows[i].indexOf(separator);
                }
                if (index != -1) {
                    String temp = rows[i].substring(index + separator.length());
                    try {
                        arr[i] = Integer.parseInt(temp);
                    } catch (Exception e) {
                        arr[i] = 0;
                    }
                } else {
                    try {
                        arr[i] = Integer.parseInt(rows[i]);
                    } catch (Exception e) {
                        arr[i] = 0;
                    }
                }
            }
        }
        return arr;
    }

    /**
     * Each line's text after the separator is a comma list turned into one row, so rows may differ
     * in length: "a:1,2,3\r\nb:4,5" with ":" gives {{1,2,3},{4,5}}. A line without the separator,
     * or with nothing after it, leaves a null row so row indexes still match line order. Values
     * wrap to byte, and a non-numeric entry throws NumberFormatException from parseIntArray.
     */
    public static byte[][] readByteMatrix(String src, String start, String end, String separator) {
        byte[][] matrix = null;
        String section = null;
        if ((section = extractBetween(src, start, end)) == null) {
            return null;
        }
        String[] rows = split(section, "\r\n");
        if (rows != null) {
            matrix = new byte[rows.length][];
            for (int i = 0; rows != null && i < rows.length; i++) {
                int index;
                if ((index = rows[i].indexOf(separator)) != -1) {
                    rows[i] = rows[i].substring(index + separator.length());
                    matrix[i] = parseByteArray(rows[i], ",");
                }
            }
        }
        return matrix;
    }

    /**
     * Same row layout as readByteMatrix, with values cast to short.
     */
    public static short[][] readShortMatrix(String src, String start, String end, String separator) {
        short[][] matrix = null;
        String section = null;
        if ((section = extractBetween(src, start, end)) == null) {
            return null;
        }
        String[] rows = split(section, "\r\n");
        if (rows != null) {
            matrix = new short[rows.length][];
            for (int i = 0; rows != null && i < rows.length; i++) {
                int index = rows[i].indexOf(separator);
                if (index != -1) {
                    rows[i] = rows[i].substring(index + separator.length());
                    matrix[i] = parseShortArray(rows[i], ",");
                }
            }
        }
        return matrix;
    }

    /**
     * Same row layout as readByteMatrix, keeping full int values; non-numeric entries still throw.
     */
    public static int[][] readIntMatrix(String src, String start, String end, String separator) {
        int[][] matrix = null;
        String section = null;
        if ((section = extractBetween(src, start, end)) == null) {
            return null;
        }
        String[] rows = split(section, "\r\n");
        if (rows != null) {
            matrix = new int[rows.length][];
            for (int i = 0; rows != null && i < rows.length; i++) {
                int index = rows[i].indexOf(separator);
                if (index != -1) {
                    rows[i] = rows[i].substring(index + separator.length());
                    matrix[i] = parseIntArray(rows[i], ",");
                }
            }
        }
        return matrix;
    }

    /**
     * Rows come from split, so empty fields disappear: "k:a,,b" gives the row {"a","b"}, and "k:"
     * gives a null row.
     */
    public static String[][] readStringMatrix(String src, String start, String end, String separator) {
        String[][] matrix = null;
        String section = null;
        if ((section = extractBetween(src, start, end)) == null) {
            return null;
        }
        String[] rows = split(section, "\r\n");
        if (rows != null) {
            matrix = new String[rows.length][];
            for (int i = 0; rows != null && i < rows.length; i++) {
                int index = rows[i].indexOf(separator);
                if (index != -1) {
                    rows[i] = rows[i].substring(index + separator.length());
                    matrix[i] = split(rows[i], ",");
                }
            }
        }
        return matrix;
    }

    /**
     * Uses the first occurrence of start; a null start means the beginning of src and a null end
     * means its end. The end marker is searched from where start begins, and the result excludes
     * both markers, so "[a]x[/a]" with "[a]" and "[/a]" gives "x". Null or empty src, or a marker
     * that cannot be found, gives null.
     */
    public static String extractBetween(String src, String start, String end) {
        if (src == null || src.equals("")) {
            return null;
        }
        int startPos = 0;
        int endPos = 0;
        if (start != null) {
            startPos = src.indexOf(start);
        }
        if (startPos <= -1) {
            return null;
        }
        if (end == null) {
            if (start != null) {
                return src.substring(startPos + start.length());
            }
            return src;
        }
        endPos = src.indexOf(end, startPos);
        if (endPos <= -1) {
            return null;
        }
        if (start != null) {
            return src.substring(startPos + start.length(), endPos);
        }
        return src.substring(0, endPos);
    }

    /**
     * Scans "\r\n"-separated lines and returns the rest of the first one that starts with itemName
     * followed by "=". So "hp" matches "hp=10" but not "hpMax=20". Spaces are not trimmed, an
     * entry "hp=" gives "", and a missing key or a null or empty argument gives null.
     */
    public static String getConfigValue(String src, String itemName) {
        String[] rows = null;
        if (src == null || itemName == null || src.equals("") || itemName.equals("")) {
            return null;
        }
        rows = split(src, "\r\n");
        for (int j = 0; rows != null && j < rows.length; j++) {
            if (rows[j] != null && !rows[j].equals("")) {
                if (!rows[j].startsWith(new StringBuffer().append(itemName).append("=").toString())) {
                    continue;
                }
                return rows[j].substring(new StringBuffer().append(itemName).append("=").toString().length());
            }
        }
        return null;
    }

    /**
     * Any failure returns 0, including a missing key (parseInt(null) throws) or a non-number, so a
     * stored 0 cannot be told apart from a missing one.
     */
    public static int getConfigInt(String src, String itemName) {
        try {
            return Integer.parseInt(getConfigValue(src, itemName));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 0 on any failure, including values outside -32768..32767, which Short.parseShort
     * rejects rather than wraps.
     */
    public static short getConfigShort(String src, String itemName) {
        try {
            return Short.parseShort(getConfigValue(src, itemName));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Byte.parseByte rejects values outside -128..127, so "200" gives 0 here, whereas
     * parseByteArray would wrap it to -56.
     */
    public static byte getConfigByte(String src, String itemName) {
        try {
            return Byte.parseByte(getConfigValue(src, itemName));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any nonzero byte, including "-1", is true; a missing key, a non-number or an out-of-range
     * value is false.
     */
    public static boolean getConfigBoolean(String src, String itemName) {
        try {
            byte value;
            if ((value = Byte.parseByte(getConfigValue(src, itemName))) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a comma list for itemName. A missing key gives null, and non-numeric entries throw
     * NumberFormatException.
     */
    public static short[] getConfigShortArray(String src, String itemName) {
        return parseShortArray(getConfigValue(src, itemName), ",");
    }

    /**
     * Byte version of getConfigShortArray; values wrap to byte.
     */
    public static byte[] getConfigByteArray(String src, String itemName) {
        return parseByteArray(getConfigValue(src, itemName), ",");
    }

    /**
     * Empty fields are dropped by split, and a missing key gives null.
     */
    public static String[] getConfigStringArray(String src, String itemName) {
        return split(getConfigValue(src, itemName), ",");
    }

    /**
     * Linear scan that stops at the first match; a null array gives false.
     */
    public static boolean containsInt(int[] arr, int value) {
        boolean found = false;
        for (int j = 0; arr != null && j < arr.length; j++) {
            if (arr[j] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * value is compared with each widened short, so a value outside the short range never matches.
     */
    public static boolean containsShort(short[] arr, int value) {
        boolean found = false;
        for (int j = 0; arr != null && j < arr.length; j++) {
            if (arr[j] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Likewise, a value such as 200 never matches a byte element.
     */
    public static boolean containsByte(byte[] arr, int value) {
        boolean found = false;
        for (int j = 0; arr != null && j < arr.length; j++) {
            if (arr[j] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Writes comma-separated values in the form getConfigShortArray reads back, so {1,-2,3} gives
     * "1,-2,3". Null or empty input gives "".
     */
    public static String joinShorts(short[] sArr) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; sArr != null && i < sArr.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(sArr[i]);
        }
        return sb.toString();
    }

    /**
     * Returns a copy two slots longer with the new slots set to zero, or a fresh two-slot array
     * for null. putPair then fills the two new slots.
     */
    public static short[] extendPairs(short[] pairs, int extra) {
        short[] result = null;
        if (pairs != null) {
            result = new short[pairs.length + 2];
            System.arraycopy(pairs, 0, result, 0, pairs.length);
        } else {
            result = new short[2];
        }
        return result;
    }

    /**
     * pairs is a flat list of key/value pairs at even and odd indexes. An existing key has its
     * value overwritten inside the given array, which is returned as is; a new key is appended in
     * a new copy. For example, null with (5,9) gives {5,9}, then (5,3) changes that array to
     * {5,3}, then (7,1) returns {5,3,7,1}. Keys and values are stored as shorts.
     */
    public static short[] putPair(short[] pairs, int key, int value) {
        if (pairs != null) {
            boolean found = false;
            for (int j = 0; j < pairs.length; j += 2) {
                if (pairs[j] == key) {
                    pairs[j + 1] = (short) value;
                    found = true;
                    break;
                }
            }
            if (!found) {
                pairs = extendPairs(pairs, 0);
                pairs[pairs.length - 2] = (short) key;
                pairs[pairs.length - 1] = (short) value;
            }
        } else {
            pairs = new short[2];
            pairs[0] = (short) key;
            pairs[1] = (short) value;
        }
        return pairs;
    }

    /**
     * Returns the value of the first matching key, or -1 when the key is absent or pairs is null,
     * so a stored -1 looks like a missing key.
     */
    public static short getPairValue(short[] pairs, int key) {
        short result = -1;
        if (pairs == null) {
            return result;
        }
        for (int j = 0; j < pairs.length; j += 2) {
            if (pairs[j] == key) {
                result = pairs[j + 1];
                break;
            }
        }
        return result;
    }

    /**
     * Frames are stacked vertically, each w by h from the left edge, so frame 2 with h = 16 reads
     * the region (0, 32, w, 16). A region outside the image makes drawRegion throw. That is caught
     * and printed with the image size and the requested region, and nothing is drawn.
     */
    public static void drawClippedImage(Graphics g, Image image, int w, int h, int frame, int x, int y,
                                        int anchor) {
        try {
            g.drawRegion(image, 0, frame * h, w, h, Sprite.TRANS_NONE, x, y, anchor);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Tools.drawClipImg 图片").append(image).append("切割错误,图片宽高=").append("(").append(image.getWidth()).append(",").append(image.getHeight()).append(")").append(" 切割").append("(").append(0).append(",").append(frame * h).append(",").append(w).append(",").append(h).append(")").toString());
        }
    }

    // 绘制带1像素描边的文字
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int textColor, int outlineColor, int anchor) {
        // The outline color is drawn at four one-pixel offsets (left, right, up, down, no
        // diagonals), then the text color is drawn last on top. The Graphics color is left set to
        // textColor.
        g.setColor(outlineColor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Turns a center and radii into the bounding box drawArc expects, so center (50,40) with radii
     * 10 and 5 gives box (40,35,20,10). Angles are in degrees as in Graphics.drawArc, and the
     * color stays set afterwards.
     */
    public static void drawCircleArc(Graphics g, int color, int xCen, int yCen, int xRad, int yRad, int sAng, int aAng) {
        g.setColor(color);
        g.drawArc(xCen - xRad, yCen - yRad, xRad << 1, yRad << 1, sAng, aAng);
    }

    /**
     * Returns {vx, vy}, a vector of roughly length speed pointing from the start to the target,
     * truncated to shorts. Deltas are scaled by 4096 (12 fractional bits), and the squared
     * distance is formed with FixedMath.multiply. Its square root comes from Newton iterations
     * whose count rises with distance: 8, then 12 above 409600, then 16 above 4096000. For
     * example, (0,0) to (30,40) at speed 10 gives about 10·30/50 = 6 and 10·40/50 = 8. Equal
     * points give {0,0}, and a negative squared distance throws ArithmeticException.
     */
    public static short[] computeDirection(int fromX, int fromY, int toX, int toY, int speed) {
        short[] direction = null;
        int i;
        int dx = toX - fromX;
        int dx4096 = dx << 12;
        int dy = toY - fromY;
        int dy4096 = dy << 12;
        int distSquared = FixedMath.multiply(dx4096, dx4096) + FixedMath.multiply(dy4096, dy4096);
        int sqrtRepeatCount = 8;
        if (distSquared > 409600) {
            sqrtRepeatCount = 12;
        }
        if (distSquared > 4096000) {
            sqrtRepeatCount = 16;
        }
        if (distSquared < 0) {
            throw new ArithmeticException("Input Error");
        }
        // fixed-point (12 fractional bits) Newton iteration for the square root
        if (distSquared == 0) {
            i = 0;
        } else {
            // The starting guess is (distSquared + 1.0) / 2 in fixed point. Each pass then
            // averages the guess with distSquared divided by it.
            int factor = distSquared + 4096 >> 1;
            for (i = 0; i < sqrtRepeatCount; i++) {
                int dividend = distSquared;
                int divisor = factor;
                int ans;
                // A divisor of exactly 1.0 (4096) returns the dividend, and a divisor with no
                // fraction bits divides by its integer part; otherwise a general fixed-point
                // divide follows.
                if (divisor == 4096) {
                    ans = dividend;
                } else {
                    boolean dividendNegative = false;
                    boolean divisorNegative = false;
                    if ((divisor & 4095) == 0) {
                        ans = dividend / (divisor >> 12);
                    } else {
                        if (dividend < 0) {
                            dividend = -dividend;
                            dividendNegative = true;
                        }
                        if (divisor < 0) {
                            divisor = -divisor;
                            divisorNegative = true;
                        }
                        // Larger dividends get a larger lShift so that shifting the dividend left
                        // by 12 - lShift stays within int range. The divisor is shifted right by
                        // the same amount, which keeps the quotient scaled by 4096. When lShift is
                        // positive, both operands first get 2 to the power lShift added, for
                        // example 8 for lShift 3.
                        int lShift = 0;
                        if (dividend > 413695) {
                            lShift = 3;
                        }
                        if (dividend > 4100095) {
                            lShift = 4;
                        }
                        if (dividend > 8257535) {
                            lShift = 6;
                        }
                        if (dividend > 32833535) {
                            lShift = 8;
                        }
                        if (dividend > 132120575) {
                            lShift = 10;
                        }
                        if (lShift > 0) {
                            int plushalf = 2 << lShift - 1;
                            dividend += plushalf;
                            divisor += plushalf;
                        }
                        ans = (dividend << 12 - lShift) / (divisor >> lShift);
                        // Signs were stripped before the divide and are restored here.
                        if (dividendNegative != divisorNegative) {
                            ans = -ans;
                        }
                    }
                }
                // Newton step: the new guess is the average of the old guess and the quotient.
                factor = factor + ans >> 1;
            }
            // A negative result is clamped to zero, which the final step treats as no movement.
            if (factor < 0) {
                factor = 0;
            }
            i = factor;
        }
        if (i != 0) {
            direction = new short[2];
            // dx4096 / i is dx over the distance because both carry the 4096 scale. Multiplying by
            // speed first keeps integer precision, so the example above gives 10 * 122880 / 204800
            // = 6.
            direction[0] = (short) (speed * dx4096 / i);
            direction[1] = (short) (speed * dy4096 / i);
        } else {
            direction = new short[2];
            direction[0] = 0;
            direction[1] = 0;
        }
        return direction;
    }
}
