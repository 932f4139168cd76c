// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shapes the client reads (list rows, forums, users, notices), links, and paging. */
final class Views {

    static final int PAGE_SIZE = 20;
    private static final String[] TAG_KINDS = {"grade", "city", "school", "intime", "research", "gender"};

    private final ForumServer srv;
    private final Store store;

    Views(ForumServer srv) {
        this.srv = srv;
        this.store = srv.store;
    }

    // ---- addresses and in-app links ----

    String avatar(Store.User u) {
        return u.avatar != null ? attachUrl(u.avatar) : srv.host() + "img/avatar-" + u.uid + ".png";
    }

    String icon(String name) {
        return name.startsWith("http") ? name : srv.host() + "img/" + name;
    }

    String attachUrl(Store.Attach a) {
        return srv.host() + "attach/" + a.aid + "/" + enc(a.name);
    }

    String threadPage(Store.Thread t) {
        return srv.base() + "ac=viewthread&tid=" + t.tid;
    }

    String threadLink(Store.Thread t) {
        return "zyj://viewthread/view?" + threadPage(t);
    }

    static String userLink(Store.User u) {
        return "zyj://space/detail?uid=" + u.uid;
    }

    static String forumLink(Store.Forum f) {
        return "zyj://forumdisplay/view?fid=" + f.fid;
    }

    static String talkLink(Store.User other) {
        return "zyj://webview/msg?ac=box&op=view&touid=" + other.uid;
    }

    static String myPostLink(Store.User u) {
        return "zyj://mypost/view?title=我的帖子&url=" + enc("ac=space&view=thread&uid=" + u.uid
                + "|主题|||ac=space&view=post&uid=" + u.uid + "|回复");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- rows ----

    /** A thread as a list row (ForumItem); its "reply" is the latest voice reply, else the latest reply. */
    JsonObject item(Store.Thread t, Store.User viewer) {
        Store.Post first = t.posts.get(0);
        List<String> images = new ArrayList<>();
        for (Store.Attach a : first.attaches) {
            if (a.kind.equals("image") && images.size() < 3) {
                images.add(attachUrl(a) + ".thumb.jpg");
            }
        }
        Long read = viewer == null ? null : viewer.read.get(t.tid);
        JsonObject o = Json.obj("tid", t.tid, "fid", t.forum.fid, "title", t.subject, "url", threadLink(t),
                "author", t.author.username, "authorid", t.author.uid, "dateline", t.dateline,
                "lastposter", t.lastposter.username, "lastuid", t.lastposter.uid, "avatar", avatar(t.lastposter),
                "lastpost", t.lastpost, "replies", t.posts.size() - 1, "helpcredit", t.helpcredit,
                "isread", read != null && read >= t.lastpost ? "1" : "0", "timages", images,
                "message", excerpt(first.message, 80), "forumname", t.forum.title, "read_tier", "",
                "updatetips", "");
        if (t.posts.size() > 1) {
            Store.Post p = t.posts.get(t.posts.size() - 1);
            for (int i = t.posts.size() - 1; i > 0; i--) {
                if (voice(t.posts.get(i)) != null) {
                    p = t.posts.get(i);
                    break;
                }
            }
            Store.Attach voice = voice(p);
            o.add("reply", Json.obj("msg", excerpt(p.message, 60), "title", p.author.username,
                    "type", voice != null ? "4" : "1", "url", voice != null ? attachUrl(voice) : "",
                    "timer", voice != null ? voice.timer : 0));
        }
        return o;
    }

    static Store.Attach voice(Store.Post p) {
        for (Store.Attach a : p.attaches) {
            if (a.kind.equals("audio")) {
                return a;
            }
        }
        return null;
    }

    JsonArray items(List<Store.Thread> threads, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Store.Thread t : threads) {
            a.add(item(t, viewer));
        }
        return a;
    }

    /** A forum as a row (ForumList). */
    JsonObject forum(Store.Forum f, Store.User viewer) {
        return Json.obj("fid", f.fid, "title", f.title, "desc", f.desc, "icon", icon(f.icon),
                "todaycout", store.forumToday(f), "threads", store.forumThreads(f),
                "follow", viewer != null && viewer.followForums.contains(f.fid) ? "1" : "0",
                "linetext", "", "allowthread", f.allowthread ? "1" : "0");
    }

    JsonArray forums(List<Store.Forum> list, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Store.Forum f : list) {
            a.add(forum(f, viewer));
        }
        return a;
    }

    /** A user (UserInfo). */
    JsonObject user(Store.User u, Store.User viewer) {
        return Json.obj("uid", u.uid, "avatar", avatar(u), "username", u.username, "credit", u.credit,
                "threads", store.threadCount(u), "helpnum", store.replyCount(u),
                "isfollow", viewer != null && viewer.followUsers.contains(u.uid) ? "1" : "0",
                "regtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.regtime * 1000)));
    }

    /** The six profile tags (UserTags); fields the owner hides read "保密" to others. */
    JsonObject tags(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        for (String kind : TAG_KINDS) {
            String id = u.tags.get(kind);
            if (id != null && viewer != u && u.hidden.contains(kind)) {
                o.add(kind, Json.obj("tagid", "0", "tagname", "保密"));
            } else {
                o.add(kind, Json.obj("tagid", id == null ? "0" : id, "tagname", id == null ? "" : store.tagName(kind, id)));
            }
        }
        return o;
    }

    JsonObject notice(String id, Store.User op, String reason, long dateline, String url, boolean read) {
        return Json.obj("id", id, "opuid", op == null ? "0" : op.uid, "opusername", op == null ? "" : op.username,
                "avatar", op == null ? srv.host() + "img/system.png" : avatar(op), "reason", reason,
                "dateline", dateline, "url", url, "state", read ? "已读" : "未读");
    }

    // ---- seeded lists ----

    /** A copy of a seeded list with {name} placeholders filled for this user. */
    JsonElement seeded(JsonElement src, Store.User u) {
        Map<String, String> vars = new HashMap<>();
        vars.put("host", srv.host());
        vars.put("base", srv.base());
        vars.put("uid", u == null ? "0" : String.valueOf(u.uid));
        vars.put("notes", u == null ? "0" : String.valueOf(store.unreadNotes(u)));
        vars.put("pms", u == null ? "0" : String.valueOf(store.unreadPms(u)));
        vars.put("credit", u == null ? "0" : String.valueOf(u.credit));
        vars.put("follows", u == null ? "0" : String.valueOf(u.followForums.size()));
        vars.put("tel", u == null || u.tel.length() < 7 ? "" : u.tel.substring(0, 3) + "****" + u.tel.substring(7));
        vars.put("mobile", u == null || u.tel.isEmpty() ? "bind" : "unbind");
        vars.put("mypost", u == null ? "zyj://login/view" : myPostLink(u));
        return fill(src, vars);
    }

    private static JsonElement fill(JsonElement e, Map<String, String> vars) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(fill(x, vars));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), fill(x.getValue(), vars));
            }
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            for (Map.Entry<String, String> v : vars.entrySet()) {
                s = s.replace("{" + v.getKey() + "}", v.getValue());
            }
            return new JsonPrimitive(s);
        }
        return e;
    }

    // ---- text and paging ----

    static String excerpt(String s, int max) {
        String t = s.replaceAll("\\s+", " ").trim();
        return t.length() > max ? t.substring(0, max) + "…" : t;
    }

    static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Marks matches of the search word with em tags, after escaping the text. */
    static String highlight(String text, String wd) {
        String t = Pages.esc(text);
        String w = Pages.esc(wd);
        if (w.isEmpty()) {
            return t;
        }
        StringBuilder sb = new StringBuilder();
        String lower = t.toLowerCase();
        String lw = w.toLowerCase();
        int i = 0;
        for (int j; (j = lower.indexOf(lw, i)) >= 0; i = j + w.length()) {
            sb.append(t, i, j).append("<em>").append(t, j, j + w.length()).append("</em>");
        }
        return sb.append(t.substring(i)).toString();
    }
}
