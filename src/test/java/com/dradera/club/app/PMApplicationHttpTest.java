/*
 * Checks PMApplication.useHttp against a real com.sun HttpServer on a free local port. The
 * server's handler records each request's URI and body and counts requests. It replies with one
 * fixed JSON whose sys block holds uid, formhash, access, auth and tips, with status 503 for any
 * URI containing "busy" and 200 otherwise. Result collects the HttpResponse callbacks, and await()
 * pumps the main looper until one arrives. RedPoints picks up the String[] posted on the default
 * EventBus.
 */
package com.dradera.club.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradera.club.port.HttpResponse;
import com.dradera.club.utils.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import de.greenrobot.event.EventBus;

/**
 * useHttp against a local server: the address built from the xmc.server setting, the action
 * handed back as given, the sys values stored, a failure status passed on, and nothing sent
 * without a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PMApplication.class)
public class PMApplicationHttpTest {

    /**
     * The fields are static because the handler lambda is created once for the class and shared by
     * all tests. The three below are volatile because the server's own thread writes them while
     * the test thread reads them.
     */
    private static HttpServer server;
    private static String base;
    private static volatile String lastUri;
    private static volatile String lastBody;
    private static volatile int requests;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port. A backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            lastUri = exchange.getRequestURI().toString();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole request body in 4096-byte chunks until read reports end of stream.
            // This is how a form field like username=kim can be checked.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            lastBody = body.toString("UTF-8");
            // Only the failure test's action "ac=busy" takes the 503 branch. It still gets the
            // same JSON body.
            int status = lastUri.contains("busy") ? 503 : 200;
            byte[] reply = ("{\"code\":\"0\",\"res\":{},\"sys\":{\"uid\":\"7\",\"formhash\":\"f00d\","
                    + "\"access\":true,\"auth\":\"a1\",\"tips\":\"1,0,0,2\"}}").getBytes(StandardCharsets.UTF_8);
            // Giving the exact byte length sends the reply with a fixed Content-Length rather than
            // chunked.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // base ends in "index.php?", so an action such as "ac=first&page=2" becomes the query, as
        // the first test's lastUri shows.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?";
        // Read by the application when it starts, before each test.
        System.setProperty("xmc.server", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("xmc.server");
    }

    /**
     * onSuccess and onFailure both set done. onNetWorkError only sets noNetwork, which lets the
     * last test tell a refused send from an answered one.
     */
    private static class Result implements HttpResponse {
        boolean done;
        int status;
        Object response;
        String action;
        boolean noNetwork;

        @Override
        public void onSuccess(int statusCode, Header[] headers, Object response, String action) {
            done = true;
            status = statusCode;
            this.response = response;
            this.action = action;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
            done = true;
            status = statusCode;
            this.action = action;
        }

        @Override
        public void onNetWorkError() {
            noNetwork = true;
        }

        /**
         * Up to 1000 rounds of idling the main looper and sleeping 10ms, about 10 seconds in all.
         * Callbacks queued on the main looper run only when the test idles it.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
        }
    }

    /**
     * Public with onEventMainThread, the handler name this EventBus library looks up for delivery
     * on the main thread.
     */
    public static class RedPoints {
        String[] counts;

        public void onEventMainThread(String[] counts) {
            this.counts = counts;
        }
    }

    @Before
    public void reset() {
        requests = 0;
        lastUri = null;
    }

    @Test
    public void replyComesBackWithTheSameActionAndItsSysIsStored() throws Exception {
        RedPoints redPoints = new RedPoints();
        EventBus.getDefault().register(redPoints);
        // new String makes a distinct object, so assertSame proves the very same action reference
        // is handed back, not just an equal string.
        String action = new String("ac=first&page=2");
        RequestParams params = new RequestParams();
        params.put("username", "kim");
        Result result = new Result();
        try {
            PMApplication.getInstance().useHttp(PMApplication.getInstance(), params, action, result);
            result.await();
        } finally {
            // Unregistering in finally keeps a failed wait from leaving redPoints subscribed for
            // later tests.
            EventBus.getDefault().unregister(redPoints);
        }

        assertEquals("/index.php?ac=first&page=2", lastUri);
        assertTrue(lastBody, lastBody.contains("username=kim"));
        assertEquals(200, result.status);
        assertSame(action, result.action);
        assertEquals("0", ((JSONObject) result.response).getString("code"));
        assertEquals("7", PreferenceUtils.getUid());
        assertEquals("f00d", PreferenceUtils.getFormhash());
        assertTrue(PreferenceUtils.getAccess());
        assertEquals("a1", PreferenceUtils.getLoginAuth());
        // The reply's tips "1,0,0,2" arrives as the four-element array.
        assertArrayEquals(new String[]{"1", "0", "0", "2"}, redPoints.counts);
    }

    @Test
    public void aFullAddressIsUsedAsItIsAndNullParamsAreAllowed() throws Exception {
        // A full http address bypasses base, and this three-argument form passes null params.
        String action = "http://127.0.0.1:" + server.getAddress().getPort() + "/other.php?ac=top&view=hot";
        Result result = new Result();
        PMApplication.getInstance().useHttp(null, action, result);
        result.await();

        assertEquals("/other.php?ac=top&view=hot", lastUri);
        assertSame(action, result.action);
    }

    @Test
    public void aFailureReportsTheHttpStatus() throws Exception {
        String action = "ac=busy";
        Result result = new Result();
        PMApplication.getInstance().useHttp(PMApplication.getInstance(), new RequestParams(), action, result);
        result.await();

        // The 503 arrives through onFailure. response stays null because onFailure never sets it.
        assertEquals(503, result.status);
        assertSame(action, result.action);
        assertNull(result.response);
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        Context app = PMApplication.getInstance();
        // No active network makes useHttp call onNetWorkError. After a 100ms wait and an idle,
        // neither callback has run and the server counted 0 requests.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result result = new Result();
        PMApplication.getInstance().useHttp(app, new RequestParams(), "ac=first", result);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.noNetwork);
        assertEquals(false, result.done);
        assertEquals(0, requests);
    }
}
