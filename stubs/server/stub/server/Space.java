// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.ForumServer.Fail;

/** User spaces (profile, own threads and replies, favourites, privacy, notices) and private messages. */
final class Space {

    private static final String[][] INFO_ROWS = {{"research", "专业"}, {"school", "学校"}, {"grade", "身份"},
            {"intime", "入学年份"}, {"city", "城市"}, {"gender", "性别"}};

    private final ForumServer srv;
    private final Store store;
    private final Views views;

    Space(ForumServer srv) {
        this.srv = srv;
        this.store = srv.store;
        this.views = srv.views;
    }

    private Store.User current(Req r) {
        return store.users.get(r.uid());
    }

    private Store.User target(Req r) {
        int uid = r.trimmed("uid").isEmpty() ? r.uid() : Board.parse(r.trimmed("uid"));
        Store.User u = store.users.get(uid);
        if (u == null) {
            throw uid == 0 ? new Fail(ForumServer.NEED_LOGIN, "请先登录") : new Fail("1", "用户不存在");
        }
        return u;
    }

    Object space(Req r) {
        switch (r.trimmed("view")) {
            case "profile":
                return profile(r);
            case "thread":
            case "post":
                return posts(r);
            case "fav":
                return favourites(r);
            case "privacy":
                return privacy(r);
            case "note":
                return notes(r);
            default:
                throw new Fail("1", "未知的请求");
        }
    }

    private JsonObject profile(Req r) {
        Store.User u = target(r);
        Store.User viewer = current(r);
        boolean mine = viewer == u;
        JsonArray info = new JsonArray();
        info.add(row("金币", u.credit, "zyj://dialog/tip?msg=" + Views.enc("发主题、回复可得金币，发帖悬赏会扣除金币")));
        info.add(row("帖子", store.threadCount(u) + "/" + store.replyCount(u),
                mine ? Views.myPostLink(u) : "zyj://viewthread/thread?ac=space&view=thread&uid=" + u.uid + "&type=1"));
        info.add(row("注册时间", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.regtime * 1000)), ""));
        for (String[] kind : INFO_ROWS) {
            String id = u.tags.get(kind[0]);
            if (id != null && (mine || !u.hidden.contains(kind[0]))) {
                info.add(row(kind[1], store.tagName(kind[0], id), ""));
            }
        }
        return Json.obj("list", views.user(u, viewer), "tags", views.tags(u, viewer),
                "oplist", mine ? views.seeded(store.seedList("oplist"), u) : new JsonArray(),
                "spaceinfo", info, "uploadurl", mine ? srv.base() + "ac=upload&type=avatar" : "",
                "sendmsg", mine || viewer == null ? "" : Views.talkLink(u));
    }

    private static JsonObject row(String text, Object val, String url) {
        return Json.obj("type", "native", "name", "", "text", text, "val", val, "url", url, "desc", "");
    }

    /** A user's threads (view=thread) or the threads they replied to (view=post); type=1 gives the timeline shape. */
    private JsonObject posts(Req r) {
        Store.User u = target(r);
        Store.User viewer = current(r);
        boolean replies = r.trimmed("view").equals("post");
        List<JsonObject> rows = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        List<Store.Thread> sorted = new ArrayList<>(store.threads);
        if (!replies) {
            sorted.sort((a, b) -> Long.compare(b.dateline, a.dateline));
            for (Store.Thread t : sorted) {
                if (t.author == u) {
                    rows.add(views.item(t, viewer));
                    times.add(t.dateline);
                }
            }
        } else {
            List<Store.Post> mine = new ArrayList<>();
            for (Store.Thread t : store.threads) {
                Store.Post last = null;
                for (int i = 1; i < t.posts.size(); i++) {
                    last = t.posts.get(i).author == u ? t.posts.get(i) : last;
                }
                if (last != null) {
                    mine.add(last);
                }
            }
            mine.sort((a, b) -> Integer.compare(b.pid, a.pid));
            for (Store.Post p : mine) {
                JsonObject item = views.item(p.thread, viewer);
                item.addProperty("message", Views.excerpt(p.message, 80));
                rows.add(item);
                times.add(p.dateline);
            }
        }
        int page = Math.max(1, r.num("page", 1));
        int total = Views.pages(rows.size(), Views.PAGE_SIZE);
        if (!r.trimmed("type").equals("1")) {
            return Json.obj("list", Views.slice(rows, page, Views.PAGE_SIZE), "skip", page, "total", total);
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        int from = (page - 1) * Views.PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + Views.PAGE_SIZE); i++) {
            long day = Instant.ofEpochSecond(times.get(i)).atZone(ZoneId.systemDefault()).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            days.computeIfAbsent(String.valueOf(day), k -> new JsonArray()).add(rows.get(i));
        }
        JsonObject list = new JsonObject();
        for (Map.Entry<String, JsonArray> d : days.entrySet()) {
            list.add(d.getKey(), d.getValue());
        }
        JsonObject userinfo = views.user(u, viewer);
        userinfo.add("tag", views.tags(u, viewer));
        return Json.obj("title", u.username + (replies ? "的回复" : "的主题"), "list", list, "userinfo", userinfo,
                "skip", page, "total", total);
    }

    private JsonObject favourites(Req r) {
        Store.User u = srv.me(r);
        if (r.has("deletetid")) {
            u.favs.remove(Board.parse(r.trimmed("deletetid")));
            r.msg = "已取消收藏";
            return new JsonObject();
        }
        List<Map.Entry<Integer, Long>> favs = new ArrayList<>(u.favs.entrySet());
        favs.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Store.Thread> threads = new ArrayList<>();
        for (Map.Entry<Integer, Long> f : favs) {
            Store.Thread t = store.threadById.get(f.getKey());
            if (t != null) {
                threads.add(t);
            }
        }
        int page = Math.max(1, r.num("page", 1));
        return Json.obj("list", views.items(Views.slice(threads, page, Views.PAGE_SIZE), u), "skip", page,
                "total", Views.pages(threads.size(), Views.PAGE_SIZE));
    }

    /** ac=memcp&action=favorites&tid=: add a favourite; from a thread page (_tpl=app) back to that page. */
    Object addFavourite(Req r) {
        Store.Thread t = store.threadById.get(Board.parse(r.trimmed("tid")));
        if (t == null) {
            throw new Fail("1", "帖子不存在");
        }
        boolean page = r.has("_tpl");
        if (page && current(r) == null) {
            return Pages.page("收藏", "<p>请先<a href=\"zyj://login/view\">登录</a>。</p>");
        }
        Store.User u = srv.me(r);
        if (page && r.trimmed("op").equals("delete")) {
            u.favs.remove(t.tid);
        } else {
            u.favs.putIfAbsent(t.tid, Store.now());
        }
        r.msg = "收藏成功";
        return page ? new ForumServer.Page(null, views.threadPage(t)) : Json.obj("tid", t.tid);
    }

    private JsonObject privacy(Req r) {
        Store.User u = srv.me(r);
        String typeid = r.trimmed("typeid");
        if (!typeid.isEmpty() && r.has("select")) {
            if (r.flag("select")) {
                u.hidden.add(typeid);
            } else {
                u.hidden.remove(typeid);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seedList("privacy")) {
            String id = Json.str(e.getAsJsonObject(), "typeid");
            list.add(Json.obj("name", Json.str(e.getAsJsonObject(), "name"), "select", u.hidden.contains(id) ? "1" : "0",
                    "typeid", id));
        }
        return Json.obj("list", list);
    }

    /** Unread notices (then marked read), or with subview=old the read ones. */
    private JsonObject notes(Req r) {
        Store.User u = srv.me(r);
        boolean old = r.trimmed("subview").equals("old");
        List<Store.Notice> found = new ArrayList<>();
        for (int i = store.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = store.notices.get(i);
            if (n.to == u && n.read == old) {
                found.add(n);
            }
        }
        int page = Math.max(1, r.num("page", 1));
        JsonArray list = new JsonArray();
        for (Store.Notice n : Views.slice(found, page, Views.PAGE_SIZE)) {
            list.add(views.notice(String.valueOf(n.id), n.from, n.reason, n.dateline, n.url, n.read));
            n.read = true;
        }
        int pages = Views.pages(found.size(), Views.PAGE_SIZE);
        return Json.obj("list", list, "total", pages, "page", pages, "skip", page);
    }

    // ---- private messages ----

    Object box(Req r) {
        Store.User me = srv.me(r);
        String action = r.trimmed("action");
        String op = r.trimmed("op");
        if (action.equals("delete")) {
            Store.Pm p = pm(r.trimmed("delete"));
            if (p == null || p.to != me) {
                throw new Fail("1", "消息不存在");
            }
            p.toDeleted = true;
            r.msg = "已删除";
            return new JsonObject();
        }
        if (action.equals("ignore")) {
            Store.User other = store.userByName(r.trimmed("username"));
            if (other == null || other == me) {
                throw new Fail("1", "用户不存在");
            }
            me.ignored.add(other.username.toLowerCase());
            r.msg = "已屏蔽 " + other.username;
            return new JsonObject();
        }
        if (action.equals("deletepost")) {
            String box = r.trimmed("boxuid");
            if (box.contains("ac=chat")) {
                srv.chat.delete(box, Board.parse(r.trimmed("pid")), me);
                return new JsonObject();
            }
            Store.Pm p = pm(r.trimmed("pid"));
            if (p == null || (p.to != me && p.from != me)) {
                throw new Fail("1", "消息不存在");
            }
            p.toDeleted |= p.to == me;
            p.fromDeleted |= p.from == me;
            return new JsonObject();
        }
        if (op.equals("view") || op.equals("send")) {
            Store.User other = store.users.get(Board.parse(r.trimmed("touid")));
            if (other == null || other == me) {
                throw new Fail("1", "用户不存在");
            }
            if (op.equals("send")) {
                send(r, me, other);
            }
            return talk(r, me, other);
        }
        return folder(r, me, r.trimmed("folder").equals("outbox"));
    }

    private Store.Pm pm(String id) {
        int pid = Board.parse(id);
        for (Store.Pm p : store.pms) {
            if (p.pid == pid) {
                return p;
            }
        }
        return null;
    }

    private void send(Req r, Store.User me, Store.User other) {
        String text = r.get("message").trim();
        if (text.isEmpty()) {
            throw new Fail("1", "消息不能为空");
        }
        if (other.ignored.contains(me.username.toLowerCase())) {
            throw new Fail("1", "对方已屏蔽你的消息");
        }
        Store.Pm p = new Store.Pm();
        p.pid = store.nextId();
        p.from = me;
        p.to = other;
        p.message = text;
        p.dateline = Store.now();
        store.pms.add(p);
        r.msg = "发送成功";
    }

    /** A conversation window: the latest messages, those after maxid, or (isup) those before minid. */
    private JsonObject talk(Req r, Store.User me, Store.User other) {
        List<Store.Pm> conv = new ArrayList<>();
        for (Store.Pm p : store.pms) {
            if ((p.from == me && p.to == other && !p.fromDeleted) || (p.from == other && p.to == me && !p.toDeleted)) {
                conv.add(p);
            }
        }
        int minid = r.num("minid", 0);
        int maxid = r.num("maxid", 0);
        List<Store.Pm> rows = new ArrayList<>();
        for (Store.Pm p : conv) {
            if (r.flag("isup") && minid > 0 ? p.pid < minid : maxid <= 0 || p.pid > maxid) {
                rows.add(p);
            }
        }
        if (maxid <= 0 || r.flag("isup")) {
            rows = rows.subList(Math.max(0, rows.size() - Views.PAGE_SIZE), rows.size());
        }
        JsonArray list = new JsonArray();
        for (Store.Pm p : rows) {
            list.add(Json.obj("pid", p.pid, "uid", p.from.uid, "username", p.from.username, "avatar", views.avatar(p.from),
                    "dateline", p.dateline, "type", "1", "isuser", p.from == me ? "1" : "0", "message", p.message,
                    "links", new JsonArray(), "url", "", "timer", "0", "read", p.read || p.from == me ? "1" : "0",
                    "refund", "0", "isexperts", "0", "experticon", ""));
            p.read |= p.to == me;
        }
        if (!rows.isEmpty()) {
            minid = minid > 0 ? Math.min(minid, rows.get(0).pid) : rows.get(0).pid;
            maxid = Math.max(maxid, rows.get(rows.size() - 1).pid);
        }
        return Json.obj("title", other.username, "submit", "pmsubmit", "minid", minid, "maxid", maxid,
                "sendsubmit", srv.base() + "ac=box&op=send&touid=" + other.uid, "tid", other.uid, "list", list);
    }

    /** Inbox or outbox rows, newest first; view is "new" (all) or a month YYYYMM. */
    private JsonObject folder(Req r, Store.User me, boolean outbox) {
        String month = r.trimmed("view").matches("\\d{6}") ? r.trimmed("view") : null;
        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM");
        List<Store.Pm> found = new ArrayList<>();
        for (int i = store.pms.size() - 1; i >= 0; i--) {
            Store.Pm p = store.pms.get(i);
            boolean mine = outbox ? p.from == me && !p.fromDeleted
                    : p.to == me && !p.toDeleted && !me.ignored.contains(p.from.username.toLowerCase());
            if (mine && (month == null || month.equals(ym.format(new Date(p.dateline * 1000))))) {
                found.add(p);
            }
        }
        int page = Math.max(1, r.num("page", 1));
        JsonArray list = new JsonArray();
        for (Store.Pm p : Views.slice(found, page, Views.PAGE_SIZE)) {
            Store.User op = outbox ? p.to : p.from;
            list.add(views.notice(String.valueOf(p.pid), op, p.message, p.dateline, Views.talkLink(op), p.read));
        }
        int pages = Views.pages(found.size(), Views.PAGE_SIZE);
        return Json.obj("list", list, "total", pages, "page", pages, "skip", page);
    }
}
