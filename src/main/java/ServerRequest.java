/*
 * Sends one form POST to the coin server for a given request type and applies the reply to the
 * LoginScreen in two passes of run. The first pass runs on the thread that send starts: it builds
 * the form from the screen's fields, posts it, and stores the reply text and any error. It then
 * queues the same object with callSerially. The second pass sees answered set and runs apply on
 * the display's thread, which updates the screen's fields and form or paint state. The type, reply
 * and error fields carry the results from the network pass to apply.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 乐币服务的 HTTP 请求（LoginScreen 用），在自己的线程里发送。
 *
 * 请求：POST http://Config.serverHost + Config.serverPath（m.ps wapIp + rootAD），表单正文
 *   type=T&gameId=Config.language&name=用户名&pwd=密码&id=用户ID&phone=手机号&item=服务id
 *   每次都带全部参数（UTF-8 百分号编码），服务器只看它需要的；密码不进网址。
 *   type: 1 用户名登陆, 8 用户ID登陆, 4 注册, 5 查询乐币, 7 服务列表, 6 购买（item = lastItemId）。
 * 回答：HTTP 200，UTF-8 文本，CRLF 分行，每行 key=value：
 *   error=说明            请求被拒绝（任何 type）
 *   1: userId= level= notice=     8: userName= level= notice=     4: userId=
 *   5: coins=                     6: coins=（购买后的余额）
 *   7: items: 一行一个服务 n=服务id,价格（服务id 为 /sys/smsItem.ps 顶层行的 id）再 end
 */
public final class ServerRequest implements Runnable {
    /**
     * Supplies every form value and receives every result that apply writes.
     */
    private LoginScreen screen;
    private int type;
    /**
     * The whole reply decoded as UTF-8; it is only set on HTTP 200, and apply reads its keys from
     * it.
     */
    private String reply;
    /**
     * Null means success; it is set by a non-200 status, by any exception, or by an error= key in
     * the reply.
     */
    private String error;
    /**
     * Chooses which pass run performs: false does the network request, true applies the result.
     */
    private boolean answered;

    public ServerRequest(LoginScreen screen) {
        this.screen = screen;
    }

    /**
     * The type must be set before the thread starts, because run reads it both when it builds the
     * form and again in apply.
     */
    public final void send(int type) {
        this.type = type;
        new Thread(this).start();
    }

    public void run() {
        if (answered) {
            apply();
            return;
        }
        HttpConnection conn = null;
        InputStream in = null;
        try {
            // Every field goes into every request, and the text values are percent-encoded first;
            // lastItemId is appended without encode.
            byte[] form = ("type=" + type + "&gameId=" + encode(Config.language)
                    + "&name=" + encode(screen.userName) + "&pwd=" + encode(screen.password)
                    + "&id=" + encode(screen.userId) + "&phone=" + encode(screen.phone)
                    + "&item=" + screen.lastItemId).getBytes();
            conn = (HttpConnection) Connector.open("http://" + Config.serverHost + Config.serverPath);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream body = conn.openOutputStream();
            body.write(form);
            body.close();
            // The error text ends with the status code, for example 500, and reply is not read.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                error = "\u670d\u52a1\u5668\u9519\u8bef" + conn.getResponseCode();
            } else {
                in = conn.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                int n;
                // The loop ends when read returns 0 or -1.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                reply = new String(out.toByteArray(), "UTF-8");
                // apply treats a null value here as success.
                error = Tools.getConfigValue(reply, "error");
            }
        } catch (Exception e) {
            System.out.println("\u8054\u7f51\u5931\u8d25:" + e);
            // Any failure while building, connecting, writing or reading replaces the error with
            // the connection-failure text.
            error = "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668";
        }
        // The streams are closed on both success and failure, and errors while closing are
        // ignored.
        try {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
        // 回答在界面线程里处理：发送者先显示完“连接中”再看到结果
        answered = true;
        // This runs run again later on the display's thread, and because answered is now true that
        // pass goes straight to apply.
        Main.disp.callSerially(this);
    }

    private void apply() {
        // A purchase reports only through paintState: 6 with the new balance on success, 7 when
        // refused.
        if (type == 6) {
            if (error == null) {
                screen.coins = Tools.getConfigInt(reply, "coins");
                screen.paintState = 6;
            } else {
                screen.paintState = 7;
            }
            return;
        }
        // For every other type, any error is shown as the message of form 7.
        if (error != null) {
            screen.errorMessage = error;
            screen.formState = 7;
            screen.showForm((byte) 7);
            return;
        }
        switch (type) {
        case 1:
        case 8:
            // Name login fills in the returned userId and ID login fills in the returned userName;
            // both then load level and notice.
            if (type == 1) {
                screen.userId = Tools.getConfigValue(reply, "userId");
            } else {
                screen.userName = Tools.getConfigValue(reply, "userName");
            }
            screen.communityLevel = Tools.getConfigShort(reply, "level");
            screen.announcement = Tools.getConfigValue(reply, "notice");
            screen.formState = 4;
            screen.showForm((byte) 4);
            break;
        case 4:
            screen.userId = Tools.getConfigValue(reply, "userId");
            screen.formState = 6;
            screen.showForm((byte) 6);
            break;
        case 5:
            screen.coins = Tools.getConfigInt(reply, "coins");
            screen.formState = 8;
            screen.showForm((byte) 8);
            break;
        case 7:
            // Reads the lines between items: and end, splits each at =, filters the shop list, and
            // shows the canvas.
            screen.itemCounts = Tools.readIntMatrix(reply, "items:", "end", "=");
            screen.filterShopItems();
            screen.paintState = 3;
            Main.disp.setCurrent(GameCanvas.instance);
            break;
        }
    }

    /** UTF-8 百分号编码（CLDC 没有 URLEncoder） */
    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (Exception e) {
            b = s.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking gives 0..255, so the byte 0xE4 (-28) becomes 228 and is written as %E4; a
            // space becomes %20.
            int c = b[i] & 0xff;
            // Only letters, digits, -, _ and . pass through unchanged.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                sb.append((char) c);
            } else {
                sb.append('%');
                sb.append("0123456789ABCDEF".charAt(c >> 4));
                sb.append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }
}
