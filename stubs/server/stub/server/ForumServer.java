/*
 * A stand-in for the forum back-end the app talks to, for tests and local runs. It keeps users,
 * forums, threads, messages and the rest in memory, seeded only from forum-data.json next to this
 * file, and answers <base>ac=... (GET or POST) in the shapes the app reads, plus the thread pages,
 * uploads, placeholder images and the live-room websocket. No persistence; SMS codes and mails
 * are printed to stdout and kept for lastSmsCode / lastMail instead of being sent.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ForumServer {

    /** An application failure: HTTP 200 with this code and message, and res {}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON reply: an HTML page or a redirect. */
    static final class Page {
        final String html;
        final String location;

        Page(String html, String location) {
            this.html = html;
            this.location = location;
        }
    }

    /** Code of replies to actions that need a logged-in user. */
    static final String NEED_LOGIN = "-1";

    final Store store;
    final Views views;
    private final Accounts accounts;
    private final Board board;
    private final Space space;
    private final Pages pages;
    final ChatRoom chat;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> placeholders = new HashMap<>();

    public ForumServer(int port) throws IOException {
        this(port, 0, dataFile());
    }

    public ForumServer(int port, int wsPort, Path data) throws IOException {
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        views = new Views(this);
        accounts = new Accounts(this);
        board = new Board(this);
        space = new Space(this);
        pages = new Pages(this);
        chat = new ChatRoom(this, wsPort);
    }

    /** The data file: system property forum.data, else found from the project directory. */
    static Path dataFile() {
        String prop = System.getProperty("forum.data");
        if (prop != null) {
            return Paths.get(prop);
        }
        String rel = "stubs/server/stub/server/forum-data.json";
        List<Path> tries = new ArrayList<>();
        tries.add(Paths.get(System.getProperty("user.dir"), rel));
        try {
            Path classes = Paths.get(ForumServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            tries.add(classes.resolve("../..").resolve(rel).normalize());
        } catch (Exception ignored) {
            // no code source: only the working directory is tried
        }
        for (Path p : tries) {
            if (Files.isRegularFile(p)) {
                return p;
            }
        }
        throw new IllegalStateException("forum-data.json not found; set -Dforum.data=<path>");
    }

    public ForumServer start() {
        http.start();
        chat.start();
        log("listening at " + base() + " (live room websocket 127.0.0.1:" + chat.getPort() + ")");
        return this;
    }

    public void stop() {
        http.stop(0);
        chat.shutdown();
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String host() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The address the app points at: http://127.0.0.1:port/index.php? */
    public String base() {
        return host() + "index.php?";
    }

    /** The last SMS code "sent" to this phone number, or null. */
    public String lastSmsCode(String tel) {
        synchronized (store) {
            return store.lastSms.get(tel);
        }
    }

    /** The push token the user's app last bound (ac=token), or null for no such user. */
    public String pushToken(String username) {
        synchronized (store) {
            Store.User u = store.userByName(username);
            return u == null ? null : u.token;
        }
    }

    /** Publishes a release of the app that the update check offers; a null cv withdraws it. */
    public void publishRelease(String cv, String desc, String apkUrl, boolean coerce) {
        synchronized (store) {
            store.release = cv == null ? null
                    : Json.obj("isnew", "1", "cv", cv, "desc", desc, "url", apkUrl, "coerce", coerce ? "1" : "0");
        }
    }

    /** The last password-reset mail "sent" to this address, or null. */
    public String lastMail(String email) {
        synchronized (store) {
            return store.lastMail.get(email);
        }
    }

    void log(String line) {
        System.out.println("[forum-server] " + line);
    }

    // ---- HTTP ----

    private final AtomicInteger received = new AtomicInteger();
    private final AtomicInteger answered = new AtomicInteger();

    /** Requests answered so far; with inFlight, what a host watches to know the network is quiet. */
    public int answered() {
        return answered.get();
    }

    public int inFlight() {
        return received.get() - answered.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        received.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/attach/")) {
                serveAttachment(ex, path);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder(path.substring(5)), null);
            } else if (path.equals("/index.php") || path.equals("/")) {
                api(ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
            answered.incrementAndGet();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                ex.getRequestBody());
        String cookie = null;
        Object out;
        JsonObject env;
        synchronized (store) {
            r.session = session(ex.getRequestHeaders().getFirst("Cookie"));
            cookie = "sid=" + r.session.sid + "; Path=/; HttpOnly";
            String code = "0";
            String msg;
            JsonElement res;
            try {
                out = dispatch(r.trimmed("ac"), r);
                res = out instanceof JsonElement ? (JsonElement) out : new JsonObject();
                msg = r.msg;
            } catch (Fail f) {
                out = null;
                code = f.code;
                msg = f.getMessage();
                res = new JsonObject();
            }
            env = Json.obj("code", code, "msg", msg, "res", res, "sys", sys(r));
            if (out instanceof JsonObject && ((JsonObject) out).has("_top")) {
                JsonObject top = ((JsonObject) out).remove("_top").getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : top.entrySet()) {
                    env.add(e.getKey(), e.getValue());
                }
            }
        }
        ex.getResponseHeaders().add("Set-Cookie", cookie);
        if (out instanceof Page) {
            Page p = (Page) out;
            if (p.location != null) {
                send(ex, 302, "text/plain", new byte[0], p.location);
            } else {
                send(ex, 200, "text/html; charset=utf-8", p.html.getBytes(StandardCharsets.UTF_8), null);
            }
        } else {
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private Object dispatch(String ac, Req r) {
        switch (ac) {
            case "first":
                return accounts.first(r);
            case "logging":
                return accounts.logging(r);
            case "r_in":
                return accounts.register(r);
            case "sendsms":
                return accounts.sendSms(r);
            case "member":
                return accounts.member(r);
            case "citycode":
                return accounts.areas(r);
            case "qa":
                return accounts.qa(r);
            case "token":
                return accounts.token(r);
            case "tag":
                return accounts.tag(r);
            case "memcp":
                return r.trimmed("action").equals("favorites") ? space.addFavourite(r) : accounts.memcp(r);
            case "setting":
                return accounts.setting(r);
            case "upload":
                return accounts.upload(r);
            case "qrcode":
                return accounts.qrcode(r);
            case "pay":
                throw new Fail("99", "未支付");
            case "index_new":
                return board.home(r);
            case "discovery":
                return board.discovery(r);
            case "forums":
                return board.forums(r);
            case "sidesforums":
                return board.sideForums(r);
            case "forumdisplay":
                return board.forumDisplay(r);
            case "misc":
                return board.follow(r);
            case "top":
                return board.top(r);
            case "post":
                return board.post(r);
            case "search":
                return board.search(r);
            case "search_new":
                return board.searchFirst(r);
            case "space":
                return space.space(r);
            case "box":
                return space.box(r);
            case "chat":
                return chat.http(r);
            case "viewthread":
                return r.trimmed("action").equals("report") ? pages.report(r) : pages.thread(r);
            case "app":
                return pages.app(r);
            default:
                throw new Fail("1", "未知的请求");
        }
    }

    private Store.Session session(String cookieHeader) {
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && store.sessions.containsKey(kv[1])) {
                    return store.sessions.get(kv[1]);
                }
            }
        }
        Store.Session s = new Store.Session();
        store.sessions.put(s.sid, s);
        return s;
    }

    private JsonObject sys(Req r) {
        Store.Session s = r.session;
        Store.User u = store.users.get(s.uid);
        String tips = u == null ? "0,0,0,0"
                : board.newInFeed(s) + ",0,0," + (store.unreadNotes(u) + store.unreadPms(u));
        return Json.obj("uid", s.uid, "formhash", s.formhash, "access", u != null && Store.access(u),
                "tips", tips, "qa", s.pendingUid != 0 ? "1" : "0", "auth", u == null ? "" : s.auth, "visitor", u == null ? "1" : "0",
                "version", "", "url", "", "disablehot", "0");
    }

    /** The logged-in user of this request, or a NEED_LOGIN failure. */
    Store.User me(Req r) {
        Store.User u = store.users.get(r.session.uid);
        if (u == null) {
            throw new Fail(NEED_LOGIN, "请先登录");
        }
        return u;
    }

    private void serveAttachment(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Store.Attach a = null;
        if (parts.length >= 3) {
            synchronized (store) {
                try {
                    a = store.attaches.get(Integer.parseInt(parts[2]));
                } catch (NumberFormatException ignored) {
                    // not an attachment id
                }
            }
        }
        if (a == null) {
            send(ex, 200, "image/png", placeholder(path), null);
        } else {
            send(ex, 200, path.endsWith(".thumb.jpg") ? "image/jpeg" : a.type, a.data, null);
        }
    }

    /** A plain 16x16 PNG in a colour taken from the name: the art the server does not have. */
    byte[] placeholder(String name) throws IOException {
        synchronized (placeholders) {
            byte[] png = placeholders.get(name);
            if (png == null) {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        img.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                placeholders.put(name, png);
            }
            return png;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String location)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Runs the server alone: {@code ForumServer [port [wsPort]]}; prints the base address. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ForumServer s = new ForumServer(port, wsPort, dataFile()).start();
        System.out.println(s.base());
    }
}
