// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stub.server.ForumServer.Fail;

/** Forums, thread lists, the home feed, ranked lists, posting, following and search. */
final class Board {

    /** Ids grow with time, so the newest post id orders by latest activity and the thread id by creation. */
    private static final Comparator<Store.Thread> BY_LASTPOST = Comparator.comparingInt(Store.Thread::lastPid).reversed();
    private static final Comparator<Store.Thread> BY_DATELINE = Comparator.comparingInt((Store.Thread t) -> t.tid).reversed();
    private static final Comparator<Store.Thread> BY_REPLIES =
            Comparator.comparingInt((Store.Thread t) -> t.posts.size()).reversed().thenComparing(BY_LASTPOST);
    private static final int SEARCH_PAGE = 10;

    private final ForumServer srv;
    private final Store store;
    private final Views views;

    Board(ForumServer srv) {
        this.srv = srv;
        this.store = srv.store;
        this.views = srv.views;
    }

    private Store.User current(Req r) {
        return store.users.get(r.uid());
    }

    private List<Store.Thread> threads(Predicate<Store.Thread> filter, Comparator<Store.Thread> order) {
        List<Store.Thread> out = new ArrayList<>();
        for (Store.Thread t : store.threads) {
            if (filter.test(t)) {
                out.add(t);
            }
        }
        out.sort(order);
        return out;
    }

    /** A paged thread list: list, skip (current page) and total (pages). */
    private JsonObject paged(Req r, List<Store.Thread> all) {
        int page = Math.max(1, r.num("page", 1));
        return Json.obj("list", views.items(Views.slice(all, page, Views.PAGE_SIZE), current(r)),
                "skip", page, "total", Views.pages(all.size(), Views.PAGE_SIZE));
    }

    // ---- home, discover ----

    /** Newer activity in the home feed than this session has been given, not counting the user's own. */
    int newInFeed(Store.Session s) {
        int n = 0;
        for (Store.Thread t : store.threads) {
            n += s.feedSeen > 0 && t.lastPid() > s.feedSeen && t.lastposter.uid != s.uid ? 1 : 0;
        }
        return n;
    }

    /** The home feed: every thread by latest activity; negative pages ask for what is newer. */
    JsonObject home(Req r) {
        Store.User u = current(r);
        Store.Session s = r.session;
        int page = r.num("page", 1);
        List<Store.Thread> all = threads(t -> true, BY_LASTPOST);
        int newest = 0;
        for (Store.Thread t : all) {
            newest = Math.max(newest, t.lastPid());
        }
        List<Store.Thread> rows;
        String toptip = "";
        if (page < 0) {
            int seen = s.feedSeen;
            rows = threads(t -> t.lastPid() > seen, BY_LASTPOST);
            toptip = rows.isEmpty() ? "没有新内容" : "为你更新了" + rows.size() + "条内容";
            rows = Views.slice(rows, 1, Views.PAGE_SIZE);
            s.feedSeen = Math.max(seen, newest);
        } else {
            page = Math.max(1, page);
            rows = Views.slice(all, page, Views.PAGE_SIZE);
            s.feedPage = page;
            if (page == 1) {
                s.feedSeen = newest;
            }
        }
        String tagid = u == null ? null : u.tags.get("research");
        JsonObject home = views.seeded(store.seed.get("home"), u).getAsJsonObject();
        return Json.obj("tag", Json.obj("tagid", tagid == null ? "0" : tagid,
                        "tagname", tagid == null ? "全部" : store.tagName("research", tagid)),
                "list", Json.obj("header", home.get("header"), "topad", home.get("topad"),
                        "content", views.items(rows, u)),
                "toptip", toptip, "clearlist", "0", "button", home.get("button"),
                "page", Views.pages(all.size(), Views.PAGE_SIZE), "skip", s.feedPage);
    }

    JsonObject discovery(Req r) {
        return Json.obj("list", views.seeded(store.seedList("discovery"), current(r)));
    }

    // ---- forums ----

    JsonObject forums(Req r) {
        Store.User u = current(r);
        String op = r.trimmed("op");
        if (op.equals("subforums")) {
            for (Store.Group g : store.groups) {
                if (String.valueOf(g.fid).equals(r.trimmed("fid"))) {
                    return Json.obj("list", views.forums(g.forums, u));
                }
            }
            throw new Fail("1", "分区不存在");
        }
        if (op.equals("followed")) {
            List<Store.Forum> list = new ArrayList<>();
            for (int fid : srv.me(r).followForums) {
                list.add(store.forums.get(fid));
            }
            return Json.obj("list", views.forums(list, u));
        }
        JsonArray groups = new JsonArray();
        for (Store.Group g : store.groups) {
            groups.add(Json.obj("fid", g.fid, "title", g.title, "icon", views.icon(g.icon), "total", g.forums.size()));
        }
        return Json.obj("list", groups, "subforums", views.forums(store.groups.get(0).forums, u),
                "button", views.seeded(store.seed.getAsJsonObject("home").get("button"), u));
    }

    /** The forum drawer: forums matching the search word, else the current forum's group. */
    JsonObject sideForums(Req r) {
        String wd = r.trimmed("wd").toLowerCase(Locale.ROOT);
        Store.Forum here = forum(r.trimmed("fid"));
        List<Store.Forum> list = new ArrayList<>();
        for (Store.Forum f : store.forums.values()) {
            boolean match = wd.isEmpty() ? here == null || f.group == here.group
                    : (f.title + " " + f.desc).toLowerCase(Locale.ROOT).contains(wd);
            if (match) {
                list.add(f);
            }
        }
        return Json.obj("list", views.forums(list, current(r)));
    }

    private Store.Forum forum(String fid) {
        try {
            return store.forums.get(Integer.parseInt(fid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JsonObject forumDisplay(Req r) {
        Store.Forum f = forum(r.trimmed("fid"));
        if (f == null) {
            throw new Fail("1", "版块不存在");
        }
        if (r.has("filter") && r.trimmed("filter").equals("filter")) {
            return Json.obj("list", filterDefs(f));
        }
        String typeid = r.trimmed("typeid");
        boolean reward = r.flag("reward");
        String order = r.trimmed("orderby");
        List<Store.Thread> all = threads(t -> t.forum == f && !t.sticky && (typeid.isEmpty() || t.typeid.equals(typeid))
                        && (!reward || t.helpcredit > 0),
                order.equals("dateline") || r.trimmed("order").equals("tid") ? BY_DATELINE
                        : order.equals("replies") ? BY_REPLIES : BY_LASTPOST);
        JsonObject res = paged(r, all);
        JsonArray cate = new JsonArray();
        if (!f.types.isEmpty()) {
            cate.add(Json.obj("name", "全部", "typeid", ""));
            for (Map.Entry<String, String> t : f.types.entrySet()) {
                cate.add(Json.obj("name", t.getValue(), "typeid", t.getKey()));
            }
        }
        res.add("cate", cate);
        res.add("forum", views.forum(f, current(r)));
        res.add("nav", Json.obj("title", f.title, "sub", Json.arr(List.of(
                Json.obj("title", "筛选", "url", "ac=forumdisplay&fid=" + f.fid + "&filter=filter")))));
        JsonArray topic = new JsonArray();
        for (Store.Thread t : threads(s -> s.forum == f && s.sticky, BY_DATELINE)) {
            topic.add(Json.obj("subject", t.subject, "url", views.threadLink(t)));
        }
        res.add("topic", topic);
        if (f.allowthread) {
            res.add("button", Json.arr(List.of(Json.obj("title", "发帖", "icon", srv.host() + "img/post.png",
                    "url", "zyj://forum/newthread?fid=" + f.fid))));
        }
        return res;
    }

    private static JsonArray filterDefs(Store.Forum f) {
        List<JsonObject> types = new ArrayList<>();
        types.add(Json.obj("name", "全部", "url", "typeid="));
        for (Map.Entry<String, String> t : f.types.entrySet()) {
            types.add(Json.obj("name", t.getValue(), "url", "typeid=" + t.getKey()));
        }
        return Json.arr(List.of(
                Json.obj("title", "分类", "hot", "0", "sub", types),
                Json.obj("title", "排序", "hot", "0", "sub", List.of(
                        Json.obj("name", "最新回复", "url", "orderby=lastpost"),
                        Json.obj("name", "最新发表", "url", "orderby=dateline"),
                        Json.obj("name", "回复最多", "url", "orderby=replies"))),
                Json.obj("title", "悬赏", "hot", "1", "sub", List.of(
                        Json.obj("name", "全部", "url", "reward=0"),
                        Json.obj("name", "只看悬赏", "url", "reward=1")))));
    }

    /** ac=misc&action=myread: follow or unfollow a forum (idtype=fid) or a user (idtype=authorid). */
    JsonObject follow(Req r) {
        Store.User u = srv.me(r);
        if (!r.trimmed("action").equals("myread")) {
            throw new Fail("1", "未知的请求");
        }
        boolean delete = r.trimmed("subop").equals("delete");
        String id = r.trimmed("id");
        if (r.trimmed("idtype").equals("authorid")) {
            Store.User other = store.users.get(parse(id));
            if (other == null || other == u) {
                throw new Fail("1", "用户不存在");
            }
            if (delete) {
                u.followUsers.remove(other.uid);
            } else if (u.followUsers.add(other.uid)) {
                store.notify(other, u, u.username + " 关注了你", Views.userLink(u));
            }
        } else {
            Store.Forum f = forum(id);
            if (f == null) {
                throw new Fail("1", "版块不存在");
            }
            if (delete) {
                u.followForums.remove(f.fid);
            } else {
                u.followForums.add(f.fid);
            }
        }
        r.msg = delete ? "已取消关注" : "关注成功";
        return new JsonObject();
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Ranked lists of the forum tab's hot page: hot, credit (with files), helpcredit (bounties), myread. */
    JsonObject top(Req r) {
        Store.User u = current(r);
        List<Store.Thread> all;
        switch (r.trimmed("view")) {
            case "credit":
                all = threads(t -> !t.posts.get(0).attaches.isEmpty(), BY_LASTPOST);
                break;
            case "helpcredit":
                all = threads(t -> t.helpcredit > 0, BY_LASTPOST);
                break;
            case "myread":
                all = u == null ? new ArrayList<>() : threads(t -> u.followForums.contains(t.forum.fid)
                        || u.followUsers.contains(t.author.uid), BY_LASTPOST);
                break;
            default:
                all = threads(t -> true, BY_REPLIES);
        }
        JsonObject res = paged(r, all);
        res.add("cate", views.seeded(store.seedList("toptabs"), u));
        res.add("button", views.seeded(store.seed.getAsJsonObject("home").get("button"), u));
        return res;
    }

    // ---- posting ----

    Object post(Req r) {
        String action = r.trimmed("action");
        if (action.equals("forums")) {
            JsonArray list = new JsonArray();
            for (Store.Group g : store.groups) {
                List<JsonObject> sub = new ArrayList<>();
                for (Store.Forum f : g.forums) {
                    if (f.allowthread) {
                        sub.add(Json.obj("name", f.title, "url", "zyj://forum/newthread?fid=" + f.fid));
                    }
                }
                if (!sub.isEmpty()) {
                    list.add(Json.obj("title", g.title, "hot", "0", "sub", sub));
                }
            }
            return Json.obj("title", "选择版块", "list", list);
        }
        Store.User u = srv.me(r);
        if (action.equals("newthread")) {
            Store.Forum f = forum(r.trimmed("fid"));
            if (f == null || !f.allowthread) {
                throw new Fail("99", "该版块不能发帖");
            }
            return r.has("ui") ? threadForm(f, u) : newThread(r, u, f);
        }
        if (action.equals("reply")) {
            Store.Thread t = store.threadById.get(parse(r.trimmed("tid")));
            if (t == null) {
                throw new Fail("1", "帖子不存在");
            }
            if (r.has("ui")) {
                return Json.obj("uploadurl", srv.base() + "ac=upload&type=forum", "list", Json.obj("header",
                        Json.arr(List.of(Json.obj("type", "switch", "fieldname", "noticeauthor", "desc", "通知楼主",
                                "on", "1", "value", "1")))));
            }
            return reply(r, u, t);
        }
        throw new Fail("1", "未知的请求");
    }

    private JsonObject threadForm(Store.Forum f, Store.User u) {
        List<JsonObject> params = new ArrayList<>();
        if (!f.types.isEmpty()) {
            List<JsonObject> options = new ArrayList<>();
            for (Map.Entry<String, String> t : f.types.entrySet()) {
                options.add(Json.obj("value", t.getKey(), "desc", t.getValue()));
            }
            params.add(Json.obj("type", "select", "fieldname", "typeid", "desc", "分类", "tips", "请选择分类", "option", options));
        }
        List<JsonObject> rewards = new ArrayList<>();
        rewards.add(Json.obj("value", "0", "desc", "不悬赏"));
        for (JsonElement amount : store.seed.getAsJsonObject("site").getAsJsonArray("rewards")) {
            if (amount.getAsInt() <= u.credit) {
                rewards.add(Json.obj("value", amount.getAsInt(), "desc", amount.getAsInt() + " 金币"));
            }
        }
        params.add(Json.obj("type", "select", "fieldname", "helpcredit", "desc", "悬赏金币", "tips", "选择悬赏金币", "option", rewards));
        return Json.obj("title", "发帖 · " + f.title, "isheader", "1",
                "header", Json.arr(List.of(Json.obj("type", "header", "fieldname", "", "param", params))),
                "content", Json.arr(List.of(
                        Json.obj("type", "text", "fieldname", "subject", "desc", "标题", "tips", "标题"),
                        Json.obj("type", "textarea", "fieldname", "message", "desc", "内容", "tips", "说点什么…"))),
                "footer", f.live ? Json.arr(List.of(Json.obj("type", "switch", "fieldname", "lecture",
                        "desc", "讲座模式(仅主讲人发言)", "value", "0"))) : new JsonArray(),
                "uploadurl", srv.base() + "ac=upload&type=forum");
    }

    private JsonObject newThread(Req r, Store.User u, Store.Forum f) {
        String subject = r.trimmed("subject");
        String message = r.get("message").trim();
        if (subject.isEmpty() || message.isEmpty()) {
            throw new Fail("1", "标题和内容不能为空");
        }
        if (subject.length() > 80) {
            throw new Fail("1", "标题不能超过80个字");
        }
        String typeid = r.trimmed("typeid").isEmpty() ? r.trimmed("newtypeid") : r.trimmed("typeid");
        if (!typeid.isEmpty() && !f.types.containsKey(typeid)) {
            throw new Fail("1", "分类无效");
        }
        int bounty = Math.max(0, r.num("helpcredit", 0));
        if (bounty > u.credit) {
            throw new Fail("1", "金币不足");
        }
        List<Store.Attach> files = attachments(r, u);
        Store.Thread t = new Store.Thread();
        t.tid = store.nextId();
        t.forum = f;
        t.typeid = typeid;
        t.author = u;
        t.subject = subject;
        t.helpcredit = bounty;
        t.sticky = r.num("displayorder", 0) > 0 && f.moderators.contains(u.username);
        t.lecture = f.live && r.flag("lecture");
        t.dateline = Store.now();
        t.lastpost = t.dateline;
        t.lastposter = u;
        Store.Post p = addPost(t, u, message, files);
        u.credit += store.creditRule("thread") - bounty;
        store.threads.add(t);
        store.threadById.put(t.tid, t);
        r.msg = "发布成功";
        return Json.obj("tid", t.tid, "pid", p.pid, "url", views.threadLink(t));
    }

    private JsonObject reply(Req r, Store.User u, Store.Thread t) {
        String message = r.get("message").trim();
        if (message.isEmpty()) {
            throw new Fail("1", "回复内容不能为空");
        }
        Store.Post quote = null;
        if (!r.trimmed("repquote").isEmpty()) {
            quote = store.postById.get(parse(r.trimmed("repquote")));
            if (quote == null || quote.thread != t) {
                throw new Fail("1", "引用的回复不存在");
            }
        }
        Store.Post p = addPost(t, u, message, attachments(r, u));
        p.quote = quote;
        t.lastpost = p.dateline;
        t.lastposter = u;
        u.credit += store.creditRule("reply");
        String link = views.threadLink(t);
        if (!r.has("noticeauthor") || r.flag("noticeauthor")) {
            store.notify(t.author, u, u.username + " 回复了你的帖子《" + t.subject + "》", link);
        }
        if (quote != null && quote.author != t.author) {
            store.notify(quote.author, u, u.username + " 引用了你在《" + t.subject + "》中的回复", link);
        }
        r.msg = "回复成功";
        return Json.obj("tid", t.tid, "pid", p.pid, "url", link);
    }

    private Store.Post addPost(Store.Thread t, Store.User u, String message, List<Store.Attach> files) {
        Store.Post p = new Store.Post();
        p.pid = store.nextId();
        p.thread = t;
        p.author = u;
        p.message = message;
        p.dateline = Store.now();
        p.attaches.addAll(files);
        t.posts.add(p);
        store.postById.put(p.pid, p);
        return p;
    }

    /** The uploads named in pics[] (ids or addresses); they must be the poster's own. */
    private List<Store.Attach> attachments(Req r, Store.User u) {
        List<Store.Attach> out = new ArrayList<>();
        for (String ref : r.list("pics")) {
            if (ref.trim().isEmpty()) {
                continue;
            }
            String id = ref.contains("/attach/") ? ref.substring(ref.indexOf("/attach/") + 8).split("/")[0] : ref.trim();
            Store.Attach a = store.attaches.get(parse(id));
            if (a == null || a.owner != u) {
                throw new Fail("1", "附件无效");
            }
            out.add(a);
        }
        return out;
    }

    // ---- search ----

    private void countSearch(String wd) {
        store.searches.merge(wd.toLowerCase(Locale.ROOT), 1, Integer::sum);
    }

    private static boolean contains(String text, String wd) {
        return text.toLowerCase(Locale.ROOT).contains(wd.toLowerCase(Locale.ROOT));
    }

    private List<Store.Thread> findThreads(String wd, String fid, boolean byDate) {
        return threads(t -> (fid.isEmpty() || String.valueOf(t.forum.fid).equals(fid))
                && (contains(t.subject, wd) || t.posts.stream().anyMatch(p -> contains(p.message, wd))),
                byDate ? BY_DATELINE : BY_LASTPOST);
    }

    private List<Store.User> findUsers(String wd) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (contains(u.username, wd)) {
                out.add(u);
            }
        }
        return out;
    }

    private List<Store.Forum> findForums(String wd) {
        List<Store.Forum> out = new ArrayList<>();
        for (Store.Forum f : store.forums.values()) {
            if (contains(f.title, wd) || contains(f.desc, wd)) {
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject threadRow(Store.Thread t, String wd) {
        String body = t.posts.get(0).message;
        for (Store.Post p : t.posts) {
            if (contains(p.message, wd)) {
                body = p.message;
                break;
            }
        }
        return Json.obj("title", Views.highlight(t.subject, wd), "message", Views.highlight(Views.excerpt(body, 80), wd),
                "lastposter", t.author.username, "fname", t.forum.title, "url", views.threadLink(t),
                "dateline", t.dateline, "tips", t.posts.size() - 1);
    }

    private JsonObject userRow(Store.User u, String wd, Store.User viewer) {
        String school = u.tags.containsKey("school") && !u.hidden.contains("school") ? store.tagName("school", u.tags.get("school")) : "";
        return Json.obj("title", u.username,
                "message", (school.isEmpty() ? "" : school + " · ") + "主题 " + store.threadCount(u),
                "lastposter", views.avatar(u),
                "fname", viewer != null && viewer.followUsers.contains(u.uid) ? "已关注" : "关注",
                "url", Views.userLink(u));
    }

    private JsonObject forumRow(Store.Forum f, String wd) {
        return Json.obj("title", Views.highlight(f.title, wd), "message", Views.highlight(f.desc, wd),
                "lastposter", "", "fname", f.group.title, "url", Views.forumLink(f));
    }

    /** ac=search: filter definitions, hot keywords (no word), or one paged kind of result. */
    JsonObject search(Req r) {
        if (r.flag("filter")) {
            JsonArray fids = new JsonArray();
            for (Store.Group g : store.groups) {
                List<JsonObject> sub = new ArrayList<>();
                for (Store.Forum f : g.forums) {
                    sub.add(Json.obj("name", f.title, "url", "fid=" + f.fid));
                }
                fids.add(Json.obj("title", g.title, "hot", "0", "sub", sub));
            }
            JsonArray mode = Json.arr(List.of(Json.obj("title", "搜索范围", "hot", "0", "sub", List.of(
                    Json.obj("name", "帖子", "url", "type=thread"), Json.obj("name", "用户", "url", "type=user"),
                    Json.obj("name", "版块", "url", "type=forum")))));
            return Json.obj("list", Json.obj("mode", mode, "fid", fids));
        }
        String wd = r.trimmed("wd");
        if (wd.isEmpty()) {
            List<Map.Entry<String, Integer>> hot = new ArrayList<>(store.searches.entrySet());
            hot.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            List<JsonObject> keys = new ArrayList<>();
            for (Map.Entry<String, Integer> e : Views.slice(hot, 1, 12)) {
                keys.add(Json.obj("title", e.getKey(), "url", "zyj2://zyj2_search/view?keyword=" + e.getKey()));
            }
            return Json.obj("hotkey", Json.obj("list", keys), "commend", new JsonArray(),
                    "list", new JsonArray(), "skip", 1, "total", 1);
        }
        int page = Math.max(1, r.num("page", 1));
        if (page == 1) {
            countSearch(wd);
        }
        Store.User viewer = current(r);
        List<JsonObject> rows = new ArrayList<>();
        String type = r.trimmed("type");
        if (type.equals("user")) {
            for (Store.User u : findUsers(wd)) {
                rows.add(userRow(u, wd, viewer));
            }
        } else if (type.equals("forum")) {
            for (Store.Forum f : findForums(wd)) {
                rows.add(forumRow(f, wd));
            }
        } else {
            for (Store.Thread t : findThreads(wd, r.trimmed("fid"), r.trimmed("orderby").equals("dateline"))) {
                rows.add(threadRow(t, wd));
            }
        }
        return Json.obj("list", Views.slice(rows, page, SEARCH_PAGE), "skip", page,
                "total", Views.pages(rows.size(), SEARCH_PAGE));
    }

    /** ac=search_new: one section per kind that has results, each with its "more" link. */
    JsonArray searchFirst(Req r) {
        String wd = r.trimmed("wd");
        JsonArray out = new JsonArray();
        if (wd.isEmpty()) {
            return out;
        }
        countSearch(wd);
        Store.User viewer = current(r);
        List<JsonElement> threads = new ArrayList<>();
        for (Store.Thread t : Views.slice(findThreads(wd, "", false), 1, 3)) {
            threads.add(threadRow(t, wd));
        }
        List<JsonElement> users = new ArrayList<>();
        for (Store.User u : Views.slice(findUsers(wd), 1, 3)) {
            users.add(userRow(u, wd, viewer));
        }
        List<JsonElement> forums = new ArrayList<>();
        for (Store.Forum f : Views.slice(findForums(wd), 1, 3)) {
            forums.add(forumRow(f, wd));
        }
        section(out, "帖子", "thread", "list", threads);
        section(out, "用户", "user", "user", users);
        section(out, "版块", "forum", "list", forums);
        return out;
    }

    private static void section(JsonArray out, String title, String type, String style, List<JsonElement> rows) {
        if (!rows.isEmpty()) {
            out.add(Json.obj("title", title, "url", "zyj://search/more?ac=search&type=" + type, "style", style, "list", rows));
        }
    }
}
