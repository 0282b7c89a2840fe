import javax.microedition.lcdui.Image;

//就是存放每个对象的属性
public final class GameObjectData {
    Image image;
    Animation animation; //应该是动画数据，就各种动画字节
    AnimPlayer sprite; //精灵动画播放者
    boolean[] unlockedFlags;
    byte level;
    boolean active;
    String[] labels;
    short[] sizes;
    long timestamp;
    boolean dirty;

    public GameObjectData() {
        labels = Config.menuLabels;
        sizes = Config.menuIds;
        unlockedFlags = new boolean[labels.length];
    }
}
