// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.ForumServer.Fail;

/**
 * The live room of a thread: ac=chat over HTTP, and a websocket (ws://127.0.0.1:port/?tid=&auth=)
 * that keeps each room's messages and relays what clients send to everyone in the room.
 */
final class ChatRoom extends WebSocketServer {

    private static final class Msg {
        int pid;
        Store.User user;
        String type;
        String message;
        String url = "";
        int timer;
        long dateline;
    }

    private static final class Member {
        final Store.Thread thread;
        final Store.User user;

        Member(Store.Thread thread, Store.User user) {
            this.thread = thread;
            this.user = user;
        }
    }

    private final ForumServer srv;
    private final Store store;
    private final Map<Integer, List<Msg>> rooms = new HashMap<>();
    /** Per room, the users its host blocked (command 201): their messages are not kept. */
    private final Map<Integer, Set<Store.User>> blocked = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    ChatRoom(ForumServer srv, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.srv = srv;
        this.store = srv.store;
        setReuseAddr(true);
    }

    /**
     * Unlike WebSocketServer.start in Java-WebSocket, which returns as soon as it has launched the
     * server thread, this override then waits up to 10 seconds for onStart or onError to release
     * the latch, so the port is listening before callers go on; if neither happens in time, it
     * returns anyway.
     */
    @Override
    public void start() {
        super.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void shutdown() {
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- HTTP side ----

    Object http(Req r) {
        Store.User u = srv.me(r);
        Store.Thread t = store.threadById.get(Board.parse(r.trimmed("tid")));
        if (t == null || !t.forum.live) {
            throw new Fail("1", "直播间不存在");
        }
        String ismtop = t.author == u ? "1" : "0";
        String op = r.trimmed("op");
        if (op.equals("list")) {
            JsonObject res = state(t, u);
            res.add("reconnent", Json.obj("localip", "127.0.0.1:" + getPort(), "timer", "3", "auth", r.session.auth,
                    "ismtop", ismtop));
            JsonObject top = new JsonObject();
            for (String key : new String[] {"image", "refunduid", "title", "bottonnav", "path"}) {
                top.add(key, res.get(key));
            }
            res.add("_top", top);
            return res;
        }
        if (op.equals("material")) {
            JsonArray out = new JsonArray();
            for (Store.Post p : t.posts) {
                for (Store.Attach a : p.attaches) {
                    if (a.kind.equals("image")) {
                        String url = srv.views.attachUrl(a);
                        out.add(Json.obj("icon", url, "maxpic", url, "type", "7", "path", url));
                    }
                }
            }
            return out;
        }
        if (op.equals("star")) {
            // accepted; the app then tells the room itself (command 10)
            return new JsonObject();
        }
        if (op.equals("del")) {
            delete("tid=" + t.tid, Board.parse(r.trimmed("pid")), u);
            return new JsonObject();
        }
        return Json.obj("localip", "127.0.0.1:" + getPort(), "auth", r.session.auth, "ismtop", ismtop);
    }

    /**
     * Room state (command 1) as user u sees it: slides are the images of the thread's first post, a
     * video there is the room's recording (state 4, replay); the author hosts, and in a lecture the
     * others only listen: their speaking buttons are refused with a tip, and their messages are not kept.
     */
    private JsonObject state(Store.Thread t, Store.User u) {
        Views v = srv.views;
        List<String> slides = new ArrayList<>();
        String recording = "";
        for (Store.Attach a : t.posts.get(0).attaches) {
            if (a.kind.equals("image")) {
                slides.add(v.attachUrl(a));
            } else if (a.kind.equals("video")) {
                recording = v.attachUrl(a);
            }
        }
        String q = "ac=chat&tid=" + t.tid;
        boolean listener = t.lecture && t.author != u;
        JsonElement nav = new JsonParser().parse(v.seeded(store.seedList("chatnav"), u).toString().replace("{tid}", String.valueOf(t.tid)));
        for (JsonElement b : nav.getAsJsonArray()) {
            int cmd = b.getAsJsonObject().get("cmd").getAsInt();
            if (listener && (cmd == 500 || cmd == 504 || cmd == 512)) {
                b.getAsJsonObject().addProperty("power", "1");
                b.getAsJsonObject().addProperty("tips", "讲座中仅主讲人可发言");
            }
        }
        return Json.obj("c", new JsonPrimitive(1), "title", t.subject, "image", slides, "refunduid", new JsonArray(),
                "info", Json.obj("avatar", v.avatar(u), "username", u.username, "uid", u.uid,
                        "isexperts", t.author == u ? "1" : "0"),
                "note", Views.excerpt(t.posts.get(0).message, 60), "islistener", listener ? "1" : "0",
                "isvideo", new JsonPrimitive(recording.isEmpty() ? 0 : 4),
                "isspeak", listener ? "0" : "1", "bottonnav", nav, "ismtop", t.author == u ? "1" : "0",
                "palytip", "", "share", v.threadPage(t),
                "path", Json.obj("picurl", srv.base() + "ac=upload&type=chatpic", "fileurl", srv.base() + "ac=upload&type=chatvoice",
                        "payurl", "", "livepath", "", "recordingpath", recording, "starurl", q + "&op=star", "delurl", q + "&op=del"));
    }

    /** Deletes a room message (its sender or the host may); box is the room's delete address. */
    void delete(String box, int pid, Store.User u) {
        int i = box.indexOf("tid=");
        Store.Thread t = i < 0 ? null : store.threadById.get(Board.parse(box.substring(i + 4).split("&")[0]));
        List<Msg> msgs = t == null ? null : rooms.get(t.tid);
        if (msgs == null) {
            throw new Fail("1", "消息不存在");
        }
        for (Msg m : msgs) {
            if (m.pid == pid && (m.user == u || t.author == u)) {
                msgs.remove(m);
                broadcast(t, Json.obj("c", new JsonPrimitive(200), "d", Json.obj("message", "消息已删除", "pid", pid)));
                return;
            }
        }
        throw new Fail("1", "消息不存在");
    }

    // ---- websocket side ----

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = handshake.getResourceDescriptor();
        query = query.contains("?") ? query.substring(query.indexOf('?') + 1) : "";
        Map<String, String> p = new HashMap<>();
        for (String kv : query.split("&")) {
            String[] pair = kv.split("=", 2);
            p.put(pair[0], pair.length > 1 ? Req.decode(pair[1]) : "");
        }
        synchronized (store) {
            Store.User user = null;
            for (Store.Session s : store.sessions.values()) {
                if (s.uid > 0 && s.auth.equals(p.get("auth"))) {
                    user = store.users.get(s.uid);
                }
            }
            Store.Thread t = store.threadById.get(Board.parse(String.valueOf(p.get("tid"))));
            if (user == null) {
                conn.send(Json.obj("c", new JsonPrimitive(12), "d", "").toString());
                conn.close();
            } else if (t == null || !t.forum.live) {
                conn.send(Json.obj("c", new JsonPrimitive(11), "d", Json.obj("message", "直播间不存在")).toString());
                conn.close();
            } else {
                conn.setAttachment(new Member(t, user));
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Member m = conn.getAttachment();
        if (m == null) {
            return;
        }
        JsonObject in;
        int c;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
            c = Integer.parseInt(Json.str(in, "c"));
        } catch (RuntimeException e) {
            return;
        }
        JsonObject d = in.has("d") && in.get("d").isJsonObject() ? in.getAsJsonObject("d") : new JsonObject();
        synchronized (store) {
            List<Msg> msgs = rooms.computeIfAbsent(m.thread.tid, k -> new ArrayList<>());
            int pid = Board.parse(Json.str(d, "pid"));
            Set<Store.User> muted = blocked.computeIfAbsent(m.thread.tid, k -> new HashSet<>());
            switch (c) {
                case 1:
                    conn.send(state(m.thread, m.user).toString());
                    send(conn, m, window(msgs, 0, false));
                    break;
                case 2:
                    send(conn, m, window(msgs, Math.max(pid, 0), false));
                    break;
                case 4:
                    send(conn, m, window(msgs, pid, true));
                    break;
                case 5:
                case 7:
                case 8:
                    boolean silent = m.thread.lecture && m.thread.author != m.user || muted.contains(m.user);
                    Msg msg = silent ? null : message(m.user, c, d);
                    if (msg != null) {
                        msgs.add(msg);
                        for (WebSocket other : getConnections()) {
                            Member om = other.getAttachment();
                            if (other.isOpen() && om != null && om.thread == m.thread) {
                                send(other, om, List.of(msg));
                            }
                        }
                    }
                    break;
                case 6:
                    relay(conn, m, Json.obj("c", new JsonPrimitive(6), "d", Json.str(d, "content")).toString());
                    break;
                case 10:
                    broadcast(m.thread, Json.obj("c", new JsonPrimitive(92), "d", m.user.username + " 送了一朵花"));
                    break;
                case 200:
                    try {
                        delete("tid=" + m.thread.tid, pid, m.user);
                    } catch (Fail ignored) {
                        // not the sender or the host: nothing deleted
                    }
                    break;
                case 201:
                    Store.User bad = store.users.get(Board.parse(Json.str(d, "uid")));
                    if (m.thread.author == m.user && bad != null && bad != m.user) {
                        muted.add(bad);
                        conn.send(Json.obj("c", new JsonPrimitive(92), "d", "已屏蔽 " + bad.username).toString());
                    }
                    break;
                default:
                    relay(conn, m, text);
            }
        }
    }

    /** Sends text to the others in m's room. */
    private void relay(WebSocket from, Member m, String text) {
        for (WebSocket other : getConnections()) {
            Member om = other.getAttachment();
            if (other != from && other.isOpen() && om != null && om.thread == m.thread) {
                other.send(text);
            }
        }
    }

    private Msg message(Store.User u, int c, JsonObject d) {
        Msg msg = new Msg();
        msg.pid = store.nextId();
        msg.user = u;
        msg.dateline = Store.now();
        msg.message = Json.str(d, "content");
        msg.type = c == 5 ? "1" : c == 7 ? "2" : "4";
        if (c == 7 || c == 8) {
            Store.Attach a = attachment(c == 7 ? msg.message : Json.str(d, "url"));
            if (a == null) {
                return null;
            }
            msg.url = srv.views.attachUrl(a);
            msg.timer = a.timer;
            if (c == 7) {
                msg.message = msg.url;
            }
        }
        return msg.message.isEmpty() && c == 5 ? null : msg;
    }

    private Store.Attach attachment(String ref) {
        String s = ref.contains("/attach/") ? ref.substring(ref.indexOf("/attach/") + 8).split("/")[0] : ref;
        return store.attaches.get(Board.parse(s));
    }

    /** The 20 latest messages after pid, or (older) the 20 before pid. */
    private static List<Msg> window(List<Msg> msgs, int pid, boolean older) {
        List<Msg> out = new ArrayList<>();
        for (Msg x : msgs) {
            if (older ? x.pid < pid : x.pid > pid) {
                out.add(x);
            }
        }
        return out.subList(Math.max(0, out.size() - Views.PAGE_SIZE), out.size());
    }

    private void send(WebSocket conn, Member to, List<Msg> msgs) {
        JsonArray d = new JsonArray();
        for (Msg x : msgs) {
            d.add(Json.obj("pid", x.pid, "uid", x.user.uid, "username", x.user.username,
                    "avatar", srv.views.avatar(x.user), "dateline", x.dateline, "type", x.type,
                    "isuser", x.user == to.user ? "1" : "0", "message", x.message, "links", new JsonArray(),
                    "url", x.url, "timer", x.timer, "read", "1", "refund", "0",
                    "isexperts", x.user == to.thread.author ? "1" : "0", "experticon", ""));
        }
        conn.send(Json.obj("c", new JsonPrimitive(3), "d", d).toString());
    }

    private void broadcast(Store.Thread t, JsonObject frame) {
        String text = frame.toString();
        for (WebSocket conn : getConnections()) {
            Member m = conn.getAttachment();
            if (conn.isOpen() && m != null && m.thread == t) {
                conn.send(text);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // members are found from the open connections; nothing to forget
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        srv.log("websocket: " + ex);
        started.countDown();
    }
}
