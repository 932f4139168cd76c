package com.dradera.club.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.entity.Action_More;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live room on the stand-in server: its teacher posts a thread in the live forum with the given
 * uploads, and joins the room with a websocket client of its own, the second client of the room.
 */
public class LiveRoom {

    public final String tid;

    /** The messages (command 3 items) the teacher's client has received, in order. */
    public final List<JSONObject> heard = new CopyOnWriteArrayList<>();

    /** All frames the teacher's client has received. */
    public final List<JSONObject> frames = new CopyOnWriteArrayList<>();

    /** The addresses of the teacher's uploads, in order. */
    public final List<String> files = new ArrayList<>();

    private final AppHost.Client teacher = new AppHost.Client();

    private final int port;

    private final WebSocketClient ws;

    /** files: name, bytes, name, bytes... uploaded by the teacher and attached to the thread. */
    public LiveRoom(String teacher, String tel, String subject, Object... files) throws Exception {
        this(false, teacher, tel, subject, files);
    }

    /** A room posted as a lecture, the live forum form's switch on: only the teacher speaks. */
    public static LiveRoom lecture(String teacher, String tel, String subject, Object... files) throws Exception {
        return new LiveRoom(true, teacher, tel, subject, files);
    }

    private LiveRoom(boolean lecture, String teacher, String tel, String subject, Object... files) throws Exception {
        this.teacher.register(teacher, tel, "secret1").completeProfile();
        JSONObject login = this.teacher.call("ac=logging&action=login", "loginsubmit", "true", "username", teacher, "password", "secret1");
        String[] post = new String[6 + files.length];
        post[0] = "subject";
        post[1] = subject;
        post[2] = "message";
        post[3] = "Welcome to " + subject;
        post[4] = "lecture";
        post[5] = lecture ? "1" : "0";
        for (int i = 0; i < files.length; i += 2) {
            post[6 + i] = "pics[]";
            JSONObject up = this.teacher.upload("ac=upload&type=chatpic", (String) files[i], (byte[]) files[i + 1]).getJSONObject("res");
            post[7 + i] = up.getString("aid");
            this.files.add(up.getString("url"));
        }
        tid = this.teacher.call("ac=post&action=newthread&fid=14", post).getJSONObject("res").getString("tid");
        String host = this.teacher.call("ac=chat&op=list&tid=" + tid).getJSONObject("res").getJSONObject("reconnent").getString("localip");
        port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
        ws = new WebSocketClient(new URI("ws://" + host + "/?tid=" + tid + "&auth="
                + URLEncoder.encode(login.getJSONObject("sys").getString("auth"), "UTF-8"))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String text) {
                try {
                    JSONObject frame = new JSONObject(text);
                    frames.add(frame);
                    JSONArray d = frame.optInt("c") == 3 ? frame.getJSONArray("d") : new JSONArray();
                    for (int i = 0; i < d.length(); i++) {
                        heard.add(d.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        ws.connectBlocking();
    }

    /** Sends a text to the room and waits until the server has relayed it back. */
    public void say(String text) throws Exception {
        ws.send(new JSONObject().put("c", 5).put("d", new JSONObject().put("content", text)).toString());
        await(text);
    }

    /** Uploads an image, not a slide of the thread, sends it to the room and waits for it. */
    public void show(String name, byte[] image) throws Exception {
        String url = teacher.upload("ac=upload&type=chatpic", name, image).getJSONObject("res").getString("url");
        ws.send(new JSONObject().put("c", 7).put("d", new JSONObject().put("content", url)).toString());
        await(url);
    }

    /** Sends a frame of this command with d as its data, as the teacher's app would. */
    public void send(int c, JSONObject d) throws JSONException {
        ws.send(new JSONObject().put("c", c).put("d", d).toString());
    }

    /** Waits (at most 10 s) until the teacher's client has received a frame of command c with data d. */
    public void await(int c, String d) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (JSONObject f : frames) {
                if (f.optInt("c") == c && f.optString("d").equals(d)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no frame " + c + " " + d + " in " + frames);
    }

    /** Waits (at most 10 s) until the teacher's client has received a message of this content. */
    public JSONObject await(String content) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (JSONObject m : heard) {
                if (m.optString("message").equals(content)) {
                    return m;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not heard: " + content + " in " + heard);
    }

    /** The last message the teacher's client received of this type (1 text, 2 image, 4 voice). */
    public JSONObject last(String type) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (int j = heard.size() - 1; j >= 0; j--) {
                if (heard.get(j).optString("type").equals(type)) {
                    return heard.get(j);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message of type " + type + " in " + heard);
    }

    /** The port of the room's websocket. */
    public int port() {
        return port;
    }

    public void close() {
        ws.close();
    }

    /**
     * From the home feed of the main screen: taps the room's thread, then, on the thread page, its
     * link into the live room, as the web view hands a tapped link to its client.
     */
    public StudyClassActivty enter(AppHost host, String subject) throws Exception {
        return enter(host, subject, null);
    }

    /** As enter, with the link's websocket address replaced by wsHost when given. */
    public StudyClassActivty enter(AppHost host, String subject, String wsHost) throws Exception {
        Activity page = host.tap(subject);
        String html = AppHost.load(shadowOf((WebView) page.findViewById(R.id.net_webview)).getLastLoadedUrl());
        String chat = AppHost.link(html, "zyj://chat/");
        String link = wsHost == null ? chat : chat.replaceFirst("ws=[^&]+", "ws=" + wsHost);
        return (StudyClassActivty) host.follow(R.id.net_webview, link);
    }

    /** Taps the item of the room's bottom bar with this title. */
    public static void nav(StudyClassActivty screen, String title) {
        GridView grid = screen.findViewById(R.id.class_action_layout);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Action_More) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }
}
