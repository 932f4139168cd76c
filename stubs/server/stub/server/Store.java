// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** The server's whole state, in memory; seeded from the data file, the rest from clients. */
final class Store {

    static final class Tag {
        final String tagid;
        final String tagname;

        Tag(String tagid, String tagname) {
            this.tagid = tagid;
            this.tagname = tagname;
        }
    }

    /** A tag dictionary: top level, children under "at_" + parent id, names of all entries. */
    static final class Dict {
        final List<Tag> top = new ArrayList<>();
        final Map<String, List<Tag>> sub = new LinkedHashMap<>();
        final Map<String, String> names = new HashMap<>();
    }

    static final class User {
        int uid;
        String username;
        String salt;
        String pwHash;
        String tel = "";
        String telNum = "1";
        String email = "";
        String token = "";
        /** Security question asked before a login completes (sys.qa), and its answer. */
        String question = "";
        String answer = "";
        /** Key a third-party sign-in hands the app to log in with. */
        String connectKey = "";
        Attach avatar;
        int credit;
        long regtime;
        final Map<String, String> tags = new HashMap<>();
        final Map<String, String> settings = new HashMap<>();
        final Set<String> hidden = new HashSet<>();
        final Set<String> ignored = new HashSet<>();
        final Set<Integer> followForums = new LinkedHashSet<>();
        final Set<Integer> followUsers = new LinkedHashSet<>();
        final Map<Integer, Long> favs = new LinkedHashMap<>();
        final Map<Integer, Long> read = new HashMap<>();
    }

    static final class Group {
        int fid;
        String title;
        String icon;
        final List<Forum> forums = new ArrayList<>();
    }

    static final class Forum {
        int fid;
        Group group;
        String title;
        String desc;
        String icon;
        boolean allowthread;
        boolean live;
        final Map<String, String> types = new LinkedHashMap<>();
        /** Usernames that may pin (displayorder) their new threads in this forum. */
        final Set<String> moderators = new HashSet<>();
    }

    static final class Thread {
        int tid;
        Forum forum;
        String typeid = "";
        User author;
        String subject;
        int helpcredit;
        /** Pinned by a moderator: shown in its forum's topic rows instead of its thread list. */
        boolean sticky;
        /** A live room posted as a lecture: only its host speaks. */
        boolean lecture;
        long dateline;
        long lastpost;
        User lastposter;
        final List<Post> posts = new ArrayList<>();
        final List<String> reports = new ArrayList<>();

        int lastPid() {
            return posts.get(posts.size() - 1).pid;
        }
    }

    static final class Post {
        int pid;
        Thread thread;
        User author;
        String message;
        long dateline;
        Post quote;
        final List<Attach> attaches = new ArrayList<>();
    }

    static final class Attach {
        int aid;
        User owner;
        String name;
        String type;
        String kind;
        byte[] data;
        int timer;
    }

    static final class Notice {
        int id;
        User to;
        User from;
        String reason;
        String url;
        long dateline;
        boolean read;
    }

    static final class Pm {
        int pid;
        User from;
        User to;
        String message;
        long dateline;
        boolean read;
        boolean fromDeleted;
        boolean toDeleted;
    }

    static final class Sms {
        String tel;
        String telNum;
        String purpose;
        String code;
        String rcode;
        long expires;
    }

    static final class Session {
        final String sid = token(16);
        final String formhash = token(4);
        final String auth = token(12);
        int uid;
        /** The user who gave the right password but has yet to answer the security question. */
        int pendingUid;
        /** Id of the newest post in the home feed this session has been given. */
        int feedSeen;
        /** Last home feed page this session loaded, reported back as "skip" after pull-downs. */
        int feedPage = 1;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final Map<String, Dict> dicts = new LinkedHashMap<>();
    final List<Group> groups = new ArrayList<>();
    final Map<Integer, Forum> forums = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Thread> threads = new ArrayList<>();
    final Map<Integer, Thread> threadById = new HashMap<>();
    final Map<Integer, Post> postById = new HashMap<>();
    final Map<Integer, Attach> attaches = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Pm> pms = new ArrayList<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> lastMail = new HashMap<>();
    final Map<String, Integer> resetTokens = new HashMap<>();
    /** Third-party accounts: opentype + ":" + openid to uid. */
    final Map<String, Integer> openIds = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    /** The app release offered by the update check (cv, desc, url, coerce); null while none is out. */
    JsonObject release;
    final Map<String, Session> sessions = new HashMap<>();
    private int seq = 1000;

    Store(Path dataFile) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> kind : seed.getAsJsonObject("tags").entrySet()) {
            Dict d = new Dict();
            for (JsonElement e : kind.getValue().getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                String id = Json.str(t, "id");
                d.top.add(new Tag(id, Json.str(t, "name")));
                d.names.put(id, Json.str(t, "name"));
                if (t.has("sub")) {
                    List<Tag> children = new ArrayList<>();
                    for (JsonElement c : t.getAsJsonArray("sub")) {
                        String cid = Json.str(c.getAsJsonObject(), "id");
                        children.add(new Tag(cid, Json.str(c.getAsJsonObject(), "name")));
                        d.names.put(cid, Json.str(c.getAsJsonObject(), "name"));
                    }
                    d.sub.put("at_" + id, children);
                }
            }
            dicts.put(kind.getKey(), d);
        }
        for (JsonElement ge : seed.getAsJsonArray("groups")) {
            JsonObject g = ge.getAsJsonObject();
            Group group = new Group();
            group.fid = g.get("fid").getAsInt();
            group.title = Json.str(g, "title");
            group.icon = Json.str(g, "icon");
            for (JsonElement fe : g.getAsJsonArray("forums")) {
                JsonObject f = fe.getAsJsonObject();
                Forum forum = new Forum();
                forum.fid = f.get("fid").getAsInt();
                forum.group = group;
                forum.title = Json.str(f, "title");
                forum.desc = Json.str(f, "desc");
                forum.icon = Json.str(f, "icon");
                forum.allowthread = !f.has("allowthread") || f.get("allowthread").getAsBoolean();
                forum.live = f.has("live") && f.get("live").getAsBoolean();
                if (f.has("moderators")) {
                    for (JsonElement m : f.getAsJsonArray("moderators")) {
                        forum.moderators.add(m.getAsString());
                    }
                }
                for (JsonElement te : f.getAsJsonArray("types")) {
                    forum.types.put(Json.str(te.getAsJsonObject(), "typeid"), Json.str(te.getAsJsonObject(), "name"));
                }
                group.forums.add(forum);
                forums.put(forum.fid, forum);
            }
            groups.add(group);
        }
    }

    JsonArray seedList(String key) {
        return seed.getAsJsonArray(key);
    }

    int creditRule(String key) {
        return seed.getAsJsonObject("site").getAsJsonObject("credit").get(key).getAsInt();
    }

    int nextId() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- users ----

    User addUser(String username, String password, String tel, String telNum) {
        User u = new User();
        u.uid = users.size() + 1;
        u.username = username;
        u.tel = tel;
        u.telNum = telNum.isEmpty() ? "1" : telNum;
        u.regtime = now();
        u.credit = creditRule("register");
        setPassword(u, password);
        users.put(u.uid, u);
        return u;
    }

    static void setPassword(User u, String password) {
        u.salt = token(8);
        u.pwHash = hash(password, u.salt);
    }

    static boolean checkPassword(User u, String password) {
        return u.pwHash.equals(hash(password, u.salt));
    }

    private static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 4096, 256);
            byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    User userByTel(String tel) {
        for (User u : users.values()) {
            if (!tel.isEmpty() && u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    /** Profile complete: major, grade, entry year and school chosen (gender and city optional). */
    static boolean access(User u) {
        for (String kind : new String[] {"research", "grade", "intime", "school"}) {
            if (!u.tags.containsKey(kind)) {
                return false;
            }
        }
        return true;
    }

    String tagName(String kind, String tagid) {
        String name = dicts.get(kind).names.get(tagid);
        return name == null ? "" : name;
    }

    // ---- counts ----

    int threadCount(User u) {
        int n = 0;
        for (Thread t : threads) {
            n += t.author == u ? 1 : 0;
        }
        return n;
    }

    int replyCount(User u) {
        int n = 0;
        for (Thread t : threads) {
            for (int i = 1; i < t.posts.size(); i++) {
                n += t.posts.get(i).author == u ? 1 : 0;
            }
        }
        return n;
    }

    int unreadNotes(User u) {
        int n = 0;
        for (Notice x : notices) {
            n += x.to == u && !x.read ? 1 : 0;
        }
        return n;
    }

    int unreadPms(User u) {
        int n = 0;
        for (Pm p : pms) {
            n += p.to == u && !p.read && !p.toDeleted && !u.ignored.contains(p.from.username.toLowerCase()) ? 1 : 0;
        }
        return n;
    }

    int forumThreads(Forum f) {
        int n = 0;
        for (Thread t : threads) {
            n += t.forum == f ? 1 : 0;
        }
        return n;
    }

    /** Threads and replies posted in the forum since local midnight. */
    int forumToday(Forum f) {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        int n = 0;
        for (Thread t : threads) {
            if (t.forum == f) {
                for (Post p : t.posts) {
                    n += p.dateline >= midnight ? 1 : 0;
                }
            }
        }
        return n;
    }

    void notify(User to, User from, String reason, String url) {
        if (to == null || to == from) {
            return;
        }
        Notice n = new Notice();
        n.id = nextId();
        n.to = to;
        n.from = from;
        n.reason = reason;
        n.url = url;
        n.dateline = now();
        notices.add(n);
    }
}
