import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2
extends Canvas
implements PlayerListener, Runnable
{
    private static void writeIntBE(byte[] b, int off, int val) {
        b[off]     = (byte)(val >>> 24);
        b[off + 1] = (byte)(val >>> 16);
        b[off + 2] = (byte)(val >>>  8);
        b[off + 3] = (byte)(val);
    }

    private int digestH0, digestH1, digestH2, digestH3, digestH4;
    private long digestByteCount;
    private int digestBufferLen;
    private byte[] digestBlock;
    private int[] digestWords;
    private static int cursor;
    private int fragmentCount = 0;

    public byte dialogMode;
    byte flagB;
    private byte flagE;
    private byte flagF;
    private static byte permission;

    private void queueArgs(String[] argcode, int start)
    {
        if (expectedCheck18 != hashString(stringTable[18]) - timeBase)
            return;

        this.choiceDialog = new DialogBox();
        Vector textList = new Vector();
        String[] strings = null;
        for (int i = start; i < argcode.length; ++i)
            textList.addElement(argcode[i]);
        if (textList.size() > 0) {
            strings = new String[textList.size()];
            textList.copyInto(strings);
        }
        this.choiceDialog.pages = strings;
        this.choiceDialog.pageIndex = 0;
        this.choiceDialog.showPage();
        this.choiceDialog.visible = true;
        this.flagB = 1;
        
    }

    private void playMusic(String filename, int loopFlag, int volume)
    {
        if (expectedCheck13 != hashString(stringTable[13]) - timeBase)
            return;
        MusicTask task;
        (task = new MusicTask(this)).musicName = filename;
        task.loopFlag = (byte)loopFlag;
        task.volume = (byte)volume;
        task.run();
    }

    public final void playerUpdate(Player player, String event, Object eventData)
    {
        if (expectedCheck6 != hashString(stringTable[6]) - timeBase)
            return;
        if (!event.equals("endOfMedia") || 
            !Main.playMusic || 
            heroStats[GameState.currentTrack - 1] == null)
            return;
        playMusic(heroStats[GameState.currentTrack - 1], Main.musicVolumn, -1);
    }

    static byte clearFlagF(GameCanvas2 canvas, byte value)
    {
        if (commandCheck != hashString(stringTable[14]) - timeBase)
            return 0;
        canvas.flagF = 0;
        return 0;
    }

    static byte clearFlagE(GameCanvas2 canvas, byte value)
    {
        if (expectedCheck11 != hashString(stringTable[11]) - timeBase)
            return 0;
        canvas.flagE = 0;
        return 0;
    }


    // ---- RC4 implementation ----
    private final byte[] rc4State = new byte[256];
    private int rc4I, rc4J;

    private void initRc4(byte[] key)
    {
        int i, j, tmp;
        for (i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        for (i = 0, j = 0; i < 256; i++) {
            j = (j + rc4State[i] + key[i % key.length]) & 0xFF;
            tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = (byte) tmp;
        }
        rc4I = 0;
        rc4J = 0;
    }

    private static final int hashString(String s)
    {
        byte[] b = s.getBytes();
        int hash = 0x93;
        try {
            int n = b.length;
            while (n-- > 0)
                hash = hash * 0x93 ^ b[n];
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    public static long now()
    {
        return cursor >= 1 ? System.currentTimeMillis() : 0;
    }

    public static InputStream openResource(Class cls, String name)
    {
        boolean bool = cursor >= 1;
        if (!bool) return null;
        if (cls != null) return cls.getResourceAsStream(name);
        if (!name.startsWith("/")) {
            name = new StringBuffer().append("/").append(name).toString();
        }
        return "".getClass().getResourceAsStream(name);
    }

    private String unscramble(String s)
    {
        char[] c = new char[s.length()];
        s.getChars(0, s.length(), c, 0);
        int i = (char) 0;
        for (int j = 0; j < c.length; j++) {
            c[j] = (char) (c[j] - 1 ^ i++);
        }
        return new String(c);
    }

    private void rc4Crypt(byte[] src, int so, byte[] dst, int doff, int len)
    {
        int i = rc4I, j = rc4J;
        byte tmp;
        for (int k = 0; k < len; k++) {
            i = (i + 1) & 0xFF;
            j = (j + rc4State[i]) & 0xFF;
            tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            dst[doff + k] = (byte) (src[so + k] ^
                    rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }
        rc4I = i;
        rc4J = j;
    }

    // ---- SHA-1 implementation ----

    private final void resetDigest()
    {
        digestH0 = 0x67452301;
        digestH1 = 0xEFCDAB89;
        digestH2 = 0x98BADCFE;
        digestH3 = 0x10325476;
        digestH4 = 0xC3D2E1F0;
        digestByteCount = 0;
        digestBufferLen = 0;
        digestH4 = 0xC3D2E1F0;   // duplicate - harmless
        digestBlock = new byte[64];
        digestWords = new int[80];
    }

    private final void processBlock(byte[] data, int offset)
    {
        final int k1 = 0x5A827999;
        final int k2 = 0x6ED9EBA1;
        final int k3 = 0x8F1BBCDC;
        final int k4 = 0xCA62C1D6;
        int[] w = digestWords;
        int t, f, temp;
        int a, b, c, d, e;

        t = 0;
        while (t < 16) {
            w[t] = (data[offset] << 24)
                    | ((data[offset + 1] & 0xFF) << 16)
                    | ((data[offset + 2] & 0xFF) << 8)
                    | (data[offset + 3] & 0xFF);
            t++;
            offset += 4;
        }

        while (t < 80) {
            temp = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (temp << 1) | (temp >>> 31);
            t++;
        }

        a = digestH0;
        b = digestH1;
        c = digestH2;
        d = digestH3;
        e = digestH4;

        for (t = 0; t < 20; t++) {
            f = (b & c) | (~b & d);
            temp = ((a << 5) | (a >>> 27)) + f + e + k1 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (; t < 40; t++) {
            f = b ^ c ^ d;
            temp = ((a << 5) | (a >>> 27)) + f + e + k2 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (; t < 60; t++) {
            f = (b & c) | (b & d) | (c & d);
            temp = ((a << 5) | (a >>> 27)) + f + e + k3 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (; t < 80; t++) {
            f = b ^ c ^ d;
            temp = ((a << 5) | (a >>> 27)) + f + e + k4 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        digestH0 += a;
        digestH1 += b;
        digestH2 += c;
        digestH3 += d;
        digestH4 += e;
        digestByteCount += 512;
    }

    private final void finishDigest(byte[] out, int outOff)
    {
        byte[] buf = digestBlock;
        if (buf != null) {
            int bufLen = digestBufferLen;
            long bitLength = digestByteCount + (bufLen << 3);
            buf[bufLen++] = (byte) 0x80;
            if (bufLen > 56) {
                while (bufLen < 64)
                    buf[bufLen++] = 0;
                processBlock(buf, 0);
                bufLen = 0;
            }
            while (bufLen < 56)
                buf[bufLen++] = 0;
            // append 64-bit length
            writeIntBE(buf, 56, (int)(bitLength >> 32));
            writeIntBE(buf, 60, (int) bitLength);
            processBlock(buf, 0);
            digestBlock = null;
            digestWords = null;
        }
        writeIntBE(out, outOff,     digestH0);
        writeIntBE(out, outOff + 4, digestH1);
        writeIntBE(out, outOff + 8, digestH2);
        writeIntBE(out, outOff + 12, digestH3);
        writeIntBE(out, outOff + 16, digestH4);
    }

    private final byte[] digest()
    {
        byte[] result = new byte[20];
        finishDigest(result, 0);
        return result;
    }

    private final void updateDigest(byte[] data, int offset, int len)
    {
        if (digestBufferLen > 0) {
            int need = 64 - digestBufferLen;
            if (len >= need) {
                System.arraycopy(data, offset, digestBlock, digestBufferLen, need);
                processBlock(digestBlock, 0);
                digestBufferLen = 0;
                offset += need;
                len -= need;
            }
        }
        while (len >= 64) {
            processBlock(data, offset);
            offset += 64;
            len -= 64;
        }
        System.arraycopy(data, offset, digestBlock, digestBufferLen, len);
        digestBufferLen += len;
    }

    private byte magicByte = 0x02; // expected first byte of the encrypted data

    public static Displayable currentDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null 
                ? null : (cursor < 1 ? null : Display.getDisplay(midlet).getCurrent());
    }

    private void enable()
    {
        cursor++;
    }

    private static int readIntBE(byte[] b, int off)
    {
        return ((b[off] & 0xFF) << 24)
                | ((b[off + 1] & 0xFF) << 16)
                | ((b[off + 2] & 0xFF) << 8)
                | (b[off + 3] & 0xFF);
    }

    // Layout: [magic(1)][header(7)][RC4: length(4)][marker -1(4)][payload][SHA-1(20)]
    // The RC4 key is the SHA-1 of the header bytes followed by the given key.
    private byte[] decryptData(byte[] key, byte[] data)
    {
        int i;
        int len = data.length;
        if (len < 36 || data[0] != magicByte)
            throw new IllegalArgumentException();

        resetDigest();
        updateDigest(data, 1, 7);
        updateDigest(key, 0, key.length);
        initRc4(digest());

        byte[] decrypted = new byte[len - 8];
        rc4Crypt(data, 8, decrypted, 0, len - 8);

        resetDigest();
        updateDigest(data, 0, 8);
        updateDigest(decrypted, 0, len - 28);
        byte[] check = digest();
        for (i = 0; i < 20; i++) {
            if (check[i] != decrypted[len - 28 + i])
                throw new IllegalArgumentException();
        }

        int payloadLen = readIntBE(decrypted, 0);
        int verify = readIntBE(decrypted, 4);
        byte[] payload = new byte[payloadLen];
        if (verify != -1)
            throw new IllegalArgumentException();
        System.arraycopy(decrypted, 8, payload, 0, len - 36);
        return payload;
    }

    private byte[] loadData()
    {
        byte[] result = null;
        // 16-byte key built from two scrambled halves
        try {
            byte[] key = new byte[16];
            System.arraycopy(unscramble("gf14bh6e").getBytes(), 0, key, 0, 8);
            System.arraycopy(unscramble("d553352c").getBytes(), 0, key, 8, 8);
            result = decryptData(key, data);
        } catch (Exception e) {
            // swallow
        }
        return result;
    }

    // The decrypted data starts with the check values, followed by the splash image at offset 80
    private void initStrings()
    {
        StringBuffer sb = null;

        try {
            data = loadData();

            int offset = 0;
            for (int i = 0; i < stringTable.length; i++) {
                sb = new StringBuffer();
                sb.append("").append(readIntBE(data, offset));
                stringTable[i] = sb.toString();
                offset += 4;
            }
            this.splashImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (this.splashImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    public void runGame() throws Exception
    {
        ((Main) midlet).prepareGame();
        ((Main) midlet).startGame();
    }

    private void tick() {}

    // Field declarations:
    private static String[] stringTable;
    private static byte[] data;

    private DialogBox choiceDialog;
    private static MIDlet midlet;
    public String[] heroStats;
    private int frameMillis;
    private long runLimit;
    private static long timeBase;
    private Image splashImage;

    public GameCanvas2(MIDlet mid)
    {
        this.frameMillis = 0x40;
        this.runLimit = 2048;
        timeBase = 0;
        midlet = mid;
        initStrings();
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run()
    {
        for (; timeBase < runLimit; )
            if (isShown()) {
                long ts = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                int diff = (int) (System.currentTimeMillis() - ts);
                if (diff < this.frameMillis) {
                    try {
                        Thread.sleep(this.frameMillis - diff);
                    } catch (Exception e) {
                        // do nothing
                    }
                    timeBase += this.frameMillis;
                }
                else {
                    timeBase += this.frameMillis;
                }
            }
        enable();
        try { runGame(); } catch (Exception e) {}
    }

    public void start2()
    {
        new Thread(this).start();
    }

    public void paint(Graphics g)
    {
        boolean loaded = cursor >= 1;
        if (!loaded) {
            if ( fragmentCount < 0x14 ) {
                stringTable[fragmentCount] = unscramble(stringTable[fragmentCount]);
                fragmentCount++;
            }
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0x00FFFFFF);
            if (this.splashImage != null) {
                g.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
            }
        }
    }

    // Integrity seals: each is compared with the hash of a decoded string minus the elapsed splash time
    private static long expectedCheck1     = -128409560;
    private static int expectedCheck6      = -338303320;
    private static int expectedCheck10     = -282500824;
    private static long expectedCheck11    = 574811753;
    private static long expectedCheck13    = 1335978771;
    private static int commandCheck        = 2075496678;
    private static int expectedCheck18     = -1906397700;

    public static boolean checkSeal18()
    {
        return expectedCheck18 != hashString(stringTable[18]) - timeBase;
    }

    public static boolean checkSeal1()
    {
        return expectedCheck1 != hashString(stringTable[1]) - timeBase;
    }

    public static boolean checkSeal10()
    {
        return expectedCheck10 != hashString(stringTable[10]) - timeBase;
    }
}
