// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.server.ForumServer.Fail;
import stub.server.ForumServer.Page;

/** The pages the app opens in its web views: a thread with its replies, and the static pages. */
final class Pages {

    private static final int POSTS_PER_PAGE = 20;

    private final ForumServer srv;
    private final Store store;
    private final Views views;

    Pages(ForumServer srv) {
        this.srv = srv;
        this.store = srv.store;
        this.views = srv.views;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Page page(String title, String body) {
        return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}"
                + "a{color:#2b78d6;text-decoration:none}.meta{color:#888;font-size:13px}"
                + ".post{border-bottom:1px solid #eee;padding:10px 0}.avatar{width:28px;height:28px;border-radius:14px;vertical-align:middle}"
                + ".msg img,.msg video{max-width:100%}blockquote{margin:6px 0;padding:6px;background:#f5f5f5;color:#666}"
                + ".actions a{margin-right:16px}</style></head><body>" + body + "</body></html>", null);
    }

    private static String text(String s) {
        return esc(s).replace("\n", "<br>");
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** ac=viewthread&tid=&page=: the thread, its replies, and the app links (reply, favourite, user, forum). */
    Page thread(Req r) {
        Store.Thread t = store.threadById.get(Board.parse(r.trimmed("tid")));
        if (t == null) {
            return page("帖子不存在", "<p>帖子不存在或已被删除。</p>");
        }
        Store.User viewer = store.users.get(r.uid());
        if (viewer != null) {
            viewer.read.put(t.tid, Store.now());
        }
        int pages = Views.pages(t.posts.size(), POSTS_PER_PAGE);
        int pageNo = Math.min(Math.max(1, r.num("page", 1)), pages);
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(t.subject)).append("</h2><p class=\"meta\"><a href=\"")
                .append(Views.forumLink(t.forum)).append("\">").append(esc(t.forum.title)).append("</a>");
        if (t.forum.types.containsKey(t.typeid)) {
            b.append(" · ").append(esc(t.forum.types.get(t.typeid)));
        }
        if (t.helpcredit > 0) {
            b.append(" · 悬赏 ").append(t.helpcredit).append(" 金币");
        }
        b.append(" · 回复 ").append(t.posts.size() - 1).append("</p>");
        int from = (pageNo - 1) * POSTS_PER_PAGE;
        for (int i = from; i < Math.min(t.posts.size(), from + POSTS_PER_PAGE); i++) {
            post(b, t.posts.get(i), i);
        }
        if (pages > 1) {
            b.append("<p class=\"meta\">");
            for (int p = 1; p <= pages; p++) {
                b.append(p == pageNo ? "<b>" + p + "</b> " : "<a href=\"" + views.threadPage(t) + "&page=" + p + "\">" + p + "</a> ");
            }
            b.append("</p>");
        }
        String fav = srv.base() + "ac=memcp&action=favorites&tid=" + t.tid + "&_tpl=app";
        boolean faved = viewer != null && viewer.favs.containsKey(t.tid);
        b.append("<p class=\"actions\"><a href=\"zyj://forum/newpost?fid=").append(t.forum.fid).append("&tid=")
                .append(t.tid).append("\">回复</a><a href=\"").append(faved ? fav + "&op=delete\">取消收藏" : fav + "\">收藏")
                .append("</a><a href=\"zyj://xmc_share/content?title=").append(Views.enc(t.subject)).append("&message=")
                .append(Views.enc(Views.excerpt(t.posts.get(0).message, 60))).append("&url=").append(Views.enc(views.threadPage(t)))
                .append("\">分享</a><a href=\"").append(srv.base()).append("ac=viewthread&action=report&tid=").append(t.tid)
                .append("\">举报</a>");
        if (t.forum.live) {
            boolean video = false;
            for (Store.Attach a : t.posts.get(0).attaches) {
                video |= a.kind.equals("video");
            }
            b.append("<a href=\"zyj://chat/").append(video ? "video" : "view").append("?ws=127.0.0.1:").append(srv.chat.getPort()).append("&tid=").append(t.tid)
                    .append("&auth=").append(viewer == null ? "" : r.session.auth).append("&ismtop=")
                    .append(viewer == t.author ? "1" : "0").append("\">进入直播间</a>");
        }
        b.append("</p>");
        return page(t.subject, b.toString());
    }

    private void post(StringBuilder b, Store.Post p, int floor) {
        b.append("<div class=\"post\" id=\"pid").append(p.pid).append("\"><p class=\"meta\"><img class=\"avatar\" src=\"")
                .append(views.avatar(p.author)).append("\"> <a href=\"").append(Views.userLink(p.author)).append("\">")
                .append(esc(p.author.username)).append("</a> · ").append(floor == 0 ? "楼主" : floor + "楼")
                .append(" · ").append(date(p.dateline)).append("</p>");
        if (p.quote != null) {
            b.append("<blockquote>").append(esc(p.quote.author.username)).append("：")
                    .append(esc(Views.excerpt(p.quote.message, 60))).append("</blockquote>");
        }
        b.append("<div class=\"msg\">").append(text(p.message));
        List<String> images = new ArrayList<>();
        for (Store.Attach a : p.attaches) {
            if (a.kind.equals("image")) {
                images.add(views.attachUrl(a));
            }
        }
        for (Store.Attach a : p.attaches) {
            String url = views.attachUrl(a);
            if (a.kind.equals("image")) {
                b.append("<p><a href=\"zyj://viewthread/pic?path=").append(url).append("&num=").append(images.indexOf(url))
                        .append("&allpath=").append(String.join("|", images)).append("\"><img src=\"").append(url)
                        .append("\"></a></p>");
            } else if (a.kind.equals("audio")) {
                b.append("<p><audio controls src=\"").append(url).append("\"></audio> ").append(a.timer).append("\"</p>");
            } else if (a.kind.equals("video")) {
                b.append("<p><video controls src=\"").append(url).append("\"></video></p>");
            } else {
                b.append("<p><a href=\"").append(url).append("\">").append(esc(a.name)).append("</a></p>");
            }
        }
        b.append("</div></div>");
    }

    /** ac=viewthread&action=report&tid=: the report form of a thread; a sent reason is kept with it. */
    Page report(Req r) {
        Store.Thread t = store.threadById.get(Board.parse(r.trimmed("tid")));
        if (t == null) {
            return page("帖子不存在", "<p>帖子不存在或已被删除。</p>");
        }
        if (r.flag("reportsubmit") && !r.trimmed("reason").isEmpty()) {
            t.reports.add(r.trimmed("reason"));
            return page("举报帖子", "<p>举报已提交。</p>");
        }
        return page("举报帖子", "<h2>举报：" + esc(t.subject) + "</h2><form method=\"post\" action=\"" + srv.base()
                + "ac=viewthread&amp;action=report&amp;tid=" + t.tid + "\"><textarea name=\"reason\"></textarea>"
                + "<input type=\"hidden\" name=\"reportsubmit\" value=\"1\"><button>提交</button></form>");
    }

    /** ac=app&action=clause|about: the static pages of the data file. */
    Page app(Req r) {
        JsonObject pages = store.seed.getAsJsonObject("pages");
        JsonObject p = pages.getAsJsonObject(r.trimmed("action"));
        if (p == null) {
            throw new Fail("1", "页面不存在");
        }
        return page(Json.str(p, "title"), "<h2>" + esc(Json.str(p, "title")) + "</h2><p>" + text(Json.str(p, "body")) + "</p>");
    }
}
