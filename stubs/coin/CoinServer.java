// Stand-in for the 乐币 sign-in/billing server the game's 乐币 service (LoginScreen, ServerRequest) talks to.
// It signs users up and in (in memory only), answers the announcement, community level 1 and a 乐币 balance
// of 0, lists the services with their prices, and refuses every purchase.
// Run: java stubs/coin/CoinServer.java [port]   (default 8765; /sys/m.ps: wapIp=127.0.0.1:8765, rootAD=/coin)
// Exchange (defined in ServerRequest.java): POST /coin, form body type=T&gameId=&name=&pwd=&id=&phone=&item=
// reply UTF-8 text, CRLF lines key=value; "error=..." refuses the request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CoinServer {
    // service id (a top-level row id of /sys/smsItem.ps menu:) -> price in 乐币; unlisted top rows are "not open".
    // 1 (金币礼包) costs 20: too dear for a balance of 0. 2 (装备服务 and all below it) costs 0, so the
    // purchase request is reached and refused. 7 is not listed: "此服务未开放".
    static final String SERVICES = "items:\r\n1=1,20\r\n2=2,0\r\nend\r\n";
    static final String NOTICE = "这是乐币服务的本地替身，不能真正购买。";

    record User(String id, String name, String pwd) {}

    static final Map<String, User> byName = new HashMap<>();
    static final Map<String, User> byId = new HashMap<>();
    static int nextId = 10001;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/coin", CoinServer::handle);
        server.start();
        System.out.println("coin stand-in on http://127.0.0.1:" + port + "/coin");
    }

    static synchronized void handle(HttpExchange ex) throws java.io.IOException {
        Map<String, String> q = new HashMap<>();
        String query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!query.isEmpty()) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String reply = answer(q);
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " type=" + q.get("type") + " -> " + reply.replace("\r\n", " | "));
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(Map<String, String> q) {
        String name = q.getOrDefault("name", "");
        String pwd = q.getOrDefault("pwd", "");
        User byIdUser = byId.get(q.getOrDefault("id", ""));
        switch (q.getOrDefault("type", "")) {
            case "4": {
                if (byName.containsKey(name)) {
                    return "error=用户名已存在\r\n";
                }
                User u = new User(String.valueOf(nextId++), name, pwd);
                byName.put(name, u);
                byId.put(u.id(), u);
                return "userId=" + u.id() + "\r\n";
            }
            case "1": {
                User u = byName.get(name);
                if (u == null || !u.pwd().equals(pwd)) {
                    return "error=用户名或密码错误\r\n";
                }
                return "userId=" + u.id() + "\r\nlevel=1\r\nnotice=" + NOTICE + "\r\n";
            }
            case "8":
                if (byIdUser == null || !byIdUser.pwd().equals(pwd)) {
                    return "error=用户ID或密码错误\r\n";
                }
                return "userName=" + byIdUser.name() + "\r\nlevel=1\r\nnotice=" + NOTICE + "\r\n";
            case "5":
                if (byIdUser == null || !byIdUser.pwd().equals(pwd)) {
                    return "error=请先登陆\r\n";
                }
                return "coins=0\r\n";
            case "7":
                return SERVICES;
            case "6":
                return "error=乐币不足，购买失败\r\n";
            default:
                return "error=未知请求\r\n";
        }
    }
}
