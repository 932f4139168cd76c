// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import stub.server.ForumServer.Fail;

/** Start-up config, accounts (login, register, SMS, password reset), profile tags, settings, uploads. */
final class Accounts {

    private static final long SMS_TTL = 15 * 60;
    private static final Gson GSON = new Gson();

    private final ForumServer srv;
    private final Store store;
    private final Views views;

    Accounts(ForumServer srv) {
        this.srv = srv;
        this.store = srv.store;
        this.views = srv.views;
    }

    private Store.User current(Req r) {
        return store.users.get(r.uid());
    }

    JsonObject first(Req r) {
        Store.User u = current(r);
        return Json.obj("showad", "", "position", Json.str(store.seed.getAsJsonObject("site"), "position"),
                "moderate", false, "splash", new JsonArray(),
                "updateVer", store.release != null ? store.release.deepCopy()
                        : Json.obj("isnew", "0", "cv", "", "desc", "", "url", "", "coerce", "0"),
                "index", views.seeded(store.seedList("login"), u), "ispush", switchOn(u, "ispush"), "ishot", switchOn(u, "ishot"));
    }

    /** Settings switches store what the client sends: "1" means switched off. */
    private static String switchOn(Store.User u, String name) {
        return u != null && "1".equals(u.settings.get(name)) ? "0" : "1";
    }

    JsonObject logging(Req r) {
        String action = r.trimmed("action");
        if (action.equals("login")) {
            String name = r.trimmed("username");
            Store.User u = store.userByName(name);
            if (u == null) {
                u = store.userByTel(name);
            }
            String password = r.get("password");
            boolean connectKey = u != null && !u.connectKey.isEmpty() && u.connectKey.equals(password);
            if (u == null || !Store.checkPassword(u, password) && !connectKey) {
                throw new Fail("1", "用户名或密码错误");
            }
            boolean ask = !u.question.isEmpty();
            r.session.uid = ask ? 0 : u.uid;
            r.session.pendingUid = ask ? u.uid : 0;
            r.msg = ask ? "请回答安全提问" : "登录成功";
            return Json.obj("uid", u.uid, "username", u.username);
        }
        if (action.equals("logout")) {
            r.session.uid = 0;
            r.session.pendingUid = 0;
            r.session.feedSeen = 0;
            r.msg = "已退出";
            return new JsonObject();
        }
        if (action.equals("connect")) {
            return connect(r);
        }
        throw new Fail("1", "未知的请求");
    }

    /**
     * Third-party sign-in: the open id's account, created on its first sign-in, is logged in and
     * handed to the app as a forum/index link with the name and key the app then logs in with.
     */
    private JsonObject connect(Req r) {
        String openid = r.trimmed("openid");
        if (openid.isEmpty()) {
            throw new Fail("1", "第三方授权失败");
        }
        String key = r.trimmed("opentype") + ":" + openid;
        Store.User u = store.users.get(store.openIds.get(key));
        if (u == null) {
            String base = r.trimmed("openuname").replaceAll("[^\\p{L}\\p{N}_]", "");
            base = base.isEmpty() ? "qq" : base.substring(0, Math.min(base.length(), 12));
            String name = base;
            for (int i = 1; store.userByName(name) != null; i++) {
                name = base + i;
            }
            u = store.addUser(name, Store.token(8), "", "");
            u.connectKey = Store.token(8);
            store.openIds.put(key, u.uid);
            srv.log("connected " + key + " to new uid " + u.uid + " " + name);
        }
        r.session.uid = u.uid;
        r.msg = "登录成功";
        return Json.obj("url", "zyj://forum/index?username=" + u.username + "&password=" + u.connectKey
                + "&formhash=" + r.session.formhash);
    }

    JsonObject register(Req r) {
        String name = r.trimmed("username");
        String password = r.get("password");
        String tel = r.trimmed("tel");
        if (name.isEmpty() || name.length() > 15) {
            throw new Fail("1", "用户名需为1到15个字符");
        }
        if (store.userByName(name) != null) {
            throw new Fail("1", "用户名已被使用");
        }
        checkNewPassword(r);
        if (store.userByTel(tel) != null) {
            throw new Fail("1", "该手机号已注册");
        }
        Store.Sms code = verify(r, "reg");
        if (code == null) {
            throw new Fail("1", "验证码错误或已过期");
        }
        store.sms.remove(code.rcode);
        Store.User u = store.addUser(name, password, tel, r.trimmed("tel_num"));
        u.email = r.trimmed("email");
        r.session.uid = u.uid;
        r.msg = "注册成功";
        srv.log("registered uid " + u.uid + " " + name);
        return Json.obj("uid", u.uid, "username", u.username);
    }

    private static void checkNewPassword(Req r) {
        String password = r.get("password");
        if (password.length() < 6) {
            throw new Fail("1", "密码至少6位");
        }
        if (r.has("password2") && !password.equals(r.get("password2"))) {
            throw new Fail("1", "两次输入的密码不一致");
        }
    }

    /** The pending code for this phone and purpose that matches the typed code (and handle, if sent). */
    private Store.Sms verify(Req r, String purpose) {
        String tel = r.trimmed("tel");
        String code = r.trimmed("smscode");
        String rcode = r.trimmed("rcode");
        for (Store.Sms s : store.sms.values()) {
            if (s.tel.equals(tel) && s.purpose.equals(purpose) && s.code.equals(code)
                    && (rcode.isEmpty() || rcode.equals(s.rcode)) && s.expires > Store.now()) {
                return s;
            }
        }
        return null;
    }

    JsonObject sendSms(Req r) {
        String op = r.trimmed("op");
        String type = r.trimmed("type").isEmpty() ? "reg" : r.trimmed("type");
        String tel = r.trimmed("tel");
        if (op.equals("check")) {
            Store.Sms s = null;
            for (Store.Sms x : store.sms.values()) {
                if (x.rcode.equals(r.trimmed("rcode")) && x.tel.equals(tel) && x.expires > Store.now()) {
                    s = x;
                }
            }
            return Json.obj("ret", s != null && s.code.equals(r.trimmed("smscode")));
        }
        if (op.equals("bind") || op.equals("unbind")) {
            return bind(r, op);
        }
        if (!tel.matches("\\d{5,15}")) {
            throw new Fail("1", "手机号格式不正确");
        }
        Store.User owner = store.userByTel(tel);
        if ((type.equals("reg") || type.equals("bind")) && owner != null) {
            throw new Fail("1", "该手机号已注册");
        }
        if (type.equals("pw") && owner == null) {
            throw new Fail("1", "该手机号未注册");
        }
        if (type.equals("unbind") && (current(r) == null || owner != current(r))) {
            throw new Fail("1", "不是你绑定的手机号");
        }
        Store.Sms s = new Store.Sms();
        s.tel = tel;
        s.telNum = r.trimmed("tel_num");
        s.purpose = type;
        s.code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        s.rcode = Store.token(8);
        s.expires = Store.now() + SMS_TTL;
        store.sms.put(s.rcode, s);
        store.lastSms.put(tel, s.code);
        // No text message leaves this server: the code only goes to the log and to store.lastSms,
        // where a test or local run can read it. The real server's send step delivers the code to
        // the phone instead.
        srv.log("SMS to " + tel + " (" + type + "): code " + s.code);
        r.msg = "验证码已发送";
        // Only the older reset screen's request (getsmssubmit) gets its code back, as that screen
        // compares the typed code itself; every other request leaves the check to the server.
        return Json.obj("smscode", r.flag("getsmssubmit") ? s.code : "", "rcode", s.rcode, "balance", "");
    }

    private JsonObject bind(Req r, String op) {
        Store.User u = srv.me(r);
        Store.Sms s = verify(r, op);
        if (s == null) {
            throw new Fail("1", "验证码错误或已过期");
        }
        store.sms.remove(s.rcode);
        if (op.equals("bind")) {
            if (store.userByTel(s.tel) != null) {
                throw new Fail("1", "该手机号已注册");
            }
            u.tel = s.tel;
            u.telNum = s.telNum.isEmpty() ? "1" : s.telNum;
        } else {
            u.tel = "";
        }
        r.msg = "操作成功";
        return new JsonObject();
    }

    Object member(Req r) {
        String op = r.trimmed("op");
        if (op.equals("getpasswd")) {
            Store.Sms s = verify(r, "pw");
            Store.User u = s == null ? null : store.userByTel(s.tel);
            if (u == null) {
                throw new Fail("1", "验证码错误或已过期");
            }
            checkNewPassword(r);
            store.sms.remove(s.rcode);
            Store.setPassword(u, r.get("password"));
            r.msg = "密码已重置";
            return new JsonObject();
        }
        if (op.equals("lostpasswd")) {
            String email = r.trimmed("email");
            Store.User u = null;
            for (Store.User x : store.users.values()) {
                if (!email.isEmpty() && x.email.equalsIgnoreCase(email)) {
                    u = x;
                }
            }
            if (u == null) {
                throw new Fail("1", "该邮箱未注册");
            }
            String token = Store.token(12);
            store.resetTokens.put(token, u.uid);
            String mail = "To: " + email + "\n" + u.username + "，请打开以下地址重设密码：\n"
                    + srv.base() + "ac=member&op=resetpw&token=" + token;
            store.lastMail.put(email, mail);
            // No mail is sent either: the reset message, with its token link, only goes to the log
            // and to store.lastMail. The real server mails that link to the address.
            srv.log("mail:\n" + mail);
            r.msg = "重设密码的邮件已发送";
            return new JsonObject();
        }
        if (op.equals("resetpw")) {
            return resetPage(r);
        }
        throw new Fail("1", "未知的请求");
    }

    /** The page the reset mail links to: a form, then the new password is set. */
    private ForumServer.Page resetPage(Req r) {
        String token = r.trimmed("token");
        Store.User u = store.users.get(store.resetTokens.get(token));
        if (u == null) {
            return Pages.page("重设密码", "<p>链接无效或已使用。</p>");
        }
        if (r.has("password")) {
            try {
                checkNewPassword(r);
            } catch (Fail f) {
                return Pages.page("重设密码", "<p>" + Pages.esc(f.getMessage()) + "</p>" + resetForm(token));
            }
            Store.setPassword(u, r.get("password"));
            store.resetTokens.remove(token);
            return Pages.page("重设密码", "<p>密码已重置，请回到应用登录。</p><p><a href=\"zyj://login/view\">登录</a></p>");
        }
        return Pages.page("重设密码", "<p>" + Pages.esc(u.username) + "</p>" + resetForm(token));
    }

    private String resetForm(String token) {
        return "<form method=\"post\" action=\"" + srv.base() + "ac=member&op=resetpw\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<p><input type=\"password\" name=\"password\" placeholder=\"新密码\"></p>"
                + "<p><input type=\"password\" name=\"password2\" placeholder=\"再次输入\"></p>"
                + "<p><button>确定</button></p></form>";
    }

    JsonArray areas(Req r) {
        String wd = r.trimmed("wd");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.seedList("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (wd.isEmpty() || Json.str(a, "country").contains(wd) || Json.str(a, "code").startsWith(wd.replace("+", ""))) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Security question: set by the user (action=set, as the web profile does); asked after a
     * login that gave the right password (get=1), and the answer "a" completes that login.
     */
    JsonObject qa(Req r) {
        if (r.trimmed("action").equals("set")) {
            Store.User u = srv.me(r);
            u.question = r.trimmed("question");
            u.answer = r.trimmed("answer");
            r.msg = "保存成功";
            return new JsonObject();
        }
        Store.User u = store.users.get(r.session.pendingUid);
        if (u == null) {
            throw new Fail(ForumServer.NEED_LOGIN, "请先登录");
        }
        if (r.has("get")) {
            return Json.obj("list", Json.obj("question", u.question));
        }
        if (!u.answer.equals(r.trimmed("a"))) {
            throw new Fail("1", "答案错误");
        }
        r.session.uid = u.uid;
        r.session.pendingUid = 0;
        r.msg = "登录成功";
        return new JsonObject();
    }

    JsonObject token(Req r) {
        Store.User u = current(r);
        if (u != null) {
            u.token = r.trimmed("token");
        }
        return new JsonObject();
    }

    JsonObject tag(Req r) {
        String view = r.trimmed("view");
        if (view.equals("editme")) {
            Store.User u = srv.me(r);
            if (r.flag("tagsubmit")) {
                setTag(u, "research", r.has("s3") ? r.trimmed("s3") : r.trimmed("tagid"));
            }
            String[][] flags = {{"gradesubmit", "grade"}, {"schoolsubmit", "school"}, {"intimesubmit", "intime"},
                    {"citysubmit", "city"}, {"gendersubmit", "gender"}};
            for (String[] f : flags) {
                if (r.flag(f[0])) {
                    setTag(u, f[1], r.trimmed("tagid"));
                }
            }
            r.msg = "保存成功";
            return new JsonObject();
        }
        String kind;
        switch (view) {
            case "list":
                kind = "research";
                break;
            case "lsschool":
            case "seschool":
                kind = "school";
                break;
            case "lscity":
                kind = "city";
                break;
            case "lsgrade":
                kind = "grade";
                break;
            case "lsintime":
                kind = "intime";
                break;
            case "gender":
                kind = "gender";
                break;
            default:
                throw new Fail("1", "未知的请求");
        }
        Store.Dict d = store.dicts.get(kind);
        String wd = r.trimmed("wd").isEmpty() ? r.trimmed("kyword") : r.trimmed("wd");
        if (!wd.isEmpty() || view.equals("seschool")) {
            List<Store.Tag> found = new ArrayList<>();
            for (List<Store.Tag> children : d.sub.values()) {
                for (Store.Tag t : children) {
                    if (t.tagname.toLowerCase(Locale.ROOT).contains(wd.toLowerCase(Locale.ROOT))) {
                        found.add(t);
                    }
                }
            }
            return Json.obj("list", GSON.toJsonTree(found));
        }
        return Json.obj("tree", Json.obj("top", GSON.toJsonTree(d.top), "sub", GSON.toJsonTree(d.sub)));
    }

    private void setTag(Store.User u, String kind, String tagid) {
        Store.Dict d = store.dicts.get(kind);
        if (!d.names.containsKey(tagid) || d.sub.containsKey("at_" + tagid)) {
            throw new Fail("1", "请选择有效的选项");
        }
        u.tags.put(kind, tagid);
    }

    JsonObject memcp(Req r) {
        Store.User u = srv.me(r);
        if (r.trimmed("view").equals("profile")) {
            if (r.flag("gendersubmit")) {
                setTag(u, "gender", r.trimmed("tagid"));
            }
            r.msg = "保存成功";
            return new JsonObject();
        }
        if (r.trimmed("action").equals("profile") && r.has("newavatar")) {
            Store.Attach a = attachment(r.trimmed("newavatar"));
            if (a == null || a.owner != u || !a.kind.equals("image")) {
                throw new Fail("1", "头像图片无效");
            }
            u.avatar = a;
            r.msg = "头像已更新";
            return Json.obj("avatar", views.attachUrl(a));
        }
        throw new Fail("1", "未知的请求");
    }

    /** An upload by its id (res.pics) or by its address (res.src). */
    Store.Attach attachment(String ref) {
        String s = ref;
        int i = s.indexOf("/attach/");
        if (i >= 0) {
            s = s.substring(i + 8).split("/")[0];
        }
        try {
            return store.attaches.get(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JsonObject setting(Req r) {
        Store.User u = current(r);
        JsonArray groups = views.seeded(store.seedList("settings"), u).getAsJsonArray();
        if (r.flag("settingsubmit")) {
            u = srv.me(r);
        }
        for (JsonElement g : groups) {
            for (JsonElement e : g.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                String name = Json.str(s, "name");
                if (Json.str(s, "type").equals("switch")) {
                    if (u != null && r.flag("settingsubmit") && r.has(name)) {
                        u.settings.put(name, r.flag(name) ? "1" : "0");
                    }
                    s.addProperty("val", u == null || !u.settings.containsKey(name) ? "0" : u.settings.get(name));
                } else if (!s.has("val")) {
                    s.addProperty("val", "");
                }
            }
        }
        return Json.obj("hidequitbtn", u == null ? "1" : "0", "list", groups);
    }

    JsonObject upload(Req r) {
        Store.User u = srv.me(r);
        Req.Upload f = r.files.get("Filedata");
        if (f == null || f.data.length == 0) {
            throw new Fail("1", "没有收到文件");
        }
        Store.Attach a = new Store.Attach();
        a.aid = store.nextId();
        a.owner = u;
        String name = f.name.replaceAll("[^A-Za-z0-9._-]", "_");
        a.name = name.isEmpty() ? "file" : name;
        String ext = a.name.contains(".") ? a.name.substring(a.name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        a.kind = f.type.startsWith("image/") || ext.matches("jpe?g|png|gif|webp") ? "image"
                : f.type.startsWith("audio/") || ext.matches("wav|mp3|amr|aac|m4a") ? "audio"
                : f.type.startsWith("video/") || ext.equals("mp4") ? "video" : "file";
        a.type = !f.type.equals("application/octet-stream") ? f.type
                : a.kind.equals("image") ? "image/" + (ext.equals("jpg") ? "jpeg" : ext)
                : a.kind.equals("audio") ? "audio/" + ext : a.kind.equals("video") ? "video/mp4" : f.type;
        a.data = f.data;
        a.timer = ext.equals("wav") ? wavSeconds(f.data) : 0;
        store.attaches.put(a.aid, a);
        String url = views.attachUrl(a);
        return Json.obj("aid", a.aid, "pics", a.aid, "src", url, "url", url,
                "voicepaths", a.kind.equals("audio") ? url : "", "timer", a.timer);
    }

    private static int wavSeconds(byte[] d) {
        if (d.length < 44) {
            return 0;
        }
        int byteRate = (d[28] & 0xff) | (d[29] & 0xff) << 8 | (d[30] & 0xff) << 16 | (d[31] & 0xff) << 24;
        return byteRate <= 0 ? 0 : Math.max(1, Math.round((d.length - 44) / (float) byteRate));
    }

    JsonObject qrcode(Req r) {
        String text;
        try {
            text = new String(Base64.getDecoder().decode(r.trimmed("value").replace(' ', '+')), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            throw new Fail("1", "无法识别的二维码");
        }
        String url = text.startsWith("zyj") || text.startsWith("http") ? text : "zyj://dialog/tip?msg=" + Views.enc(text);
        return Json.obj("url", url);
    }
}
