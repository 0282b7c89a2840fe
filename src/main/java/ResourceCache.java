/*
 * Caches loaded images and sprite libraries under string keys, each tagged with a cache type so a
 * whole group can be dropped at once. loadImage and loadSpLib return the cached object when
 * present and otherwise load and store it; failed loads return null and are not cached, so the
 * next call tries again. The two tables are updated together through put and remove.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 图片和精灵库缓存
 * 缓存类型: 0=普通(每个场景清除) 1=地图图片(地图类型改变时清除) 2=常驻
 */
public final class ResourceCache {
    private static Hashtable cache = new Hashtable(); // 键 -> Image 或 Animation
    private static Hashtable types = new Hashtable(); // 键 -> 缓存类型

    public static Image loadImage(String path, int cacheType) {
        if (path == null)
            return null;
        Image img = (Image) cache.get(path);
        if (img == null) {
            try {
                img = Tools.loadImage(path);
            } catch (Exception e) {
                System.out.println("图片" + path + "读取失败");
                img = null;
            }
            if (img != null)
                put(path, img, cacheType);
        }
        return img;
    }

    public static Animation loadSpLib(String path, boolean flip, int cacheType) {
        if (path == null)
            return null;
        // The same file loaded flipped and unflipped gets two entries because their pre-cut pieces
        // differ; both share the sheet image cached under its plain path.
        String key = path + (flip ? "|1" : "|0"); // 镜像与否分开缓存
        Animation anim = (Animation) cache.get(key);
        if (anim == null) {
            anim = Animation.load(path, flip, cacheType);
            if (anim != null)
                put(key, anim, cacheType);
        }
        return anim;
    }

    private static void put(String key, Object value, int cacheType) {
        cache.put(key, value);
        types.put(key, new Integer(cacheType));
    }

    private static void remove(Object key) {
        cache.remove(key);
        types.remove(key);
    }

    public static void releaseType(int cacheType) {
        // Matching keys are collected first and removed afterwards, so the table is not changed
        // while it is being enumerated.
        Vector keys = new Vector();
        for (Enumeration e = types.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (((Integer) types.get(key)).intValue() == cacheType)
                keys.addElement(key);
        }
        for (int i = 0; i < keys.size(); i++)
            remove(keys.elementAt(i));
    }

    public static void releaseImage(Image img) {
        if (img == null)
            return;
        for (Enumeration e = cache.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            // Compares by reference and stops at the first key holding this object.
            if (cache.get(key) == img) {
                remove(key);
                return;
            }
        }
    }

    public static void releaseImageByName(String path) {
        if (path != null)
            remove(path);
    }

    public static void clear() {
        cache.clear();
        types.clear();
    }
}
