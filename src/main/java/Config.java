// 运营配置：Main.initialize 从 /sys/m.ps 读入（字段名与 m.ps 的键名不同，键名见注释）
public final class Config {
    public static String title;          // addMenu     封面菜单附加项的文字
    public static String version;        // addMenuLink 附加项打开的网址
    public static String[] menuLabels;   // logo        启动标志图片
    public static short[] menuIds;       // logoTime    每个标志显示的毫秒数
    public static String url;            // aboutus: ... aboutusEnd 关于我们
    public static String[] optionLabels; // smsCommand  短信指令
    public static String userName;       // smsPhoneNum 短信号码
    public static String password;       // smsMsg      短信购买前的提示
    public static String serverHost;     // wapIp       乐币服务器地址
    public static String serverPath;     // rootAD      乐币服务器路径
    public static boolean soundOn;       // isPhoneTest
    public static boolean vibrateOn;     // smsBuy      允许短信购买
    public static boolean autoLogin;     // bankBuy     允许乐币购买
    public static String language;       // gameId      游戏编号
}
