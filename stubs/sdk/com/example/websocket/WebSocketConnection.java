// Small working replacement for the websocket client library: a websocket client on
// org.java_websocket. Events reach the handler on the main looper. When the connection closes
// without disconnect() while reConnecotion is set, the same address is tried again after
// RECONNECT_DELAY_MS, counting the tries in recapTimes; past MAX_RECAP_TIMES tries it gives up and
// calls RecapMoreTimes.moreThanTimes(). An open connection sets recapTimes back to 0.
package com.example.websocket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {

    private static final int MAX_RECAP_TIMES = 3;

    private static final long RECONNECT_DELAY_MS = 2000;

    public interface RecapMoreTimes {

        void moreThanTimes();
    }

    public boolean reConnecotion;

    public int recapTimes;

    private final RecapMoreTimes recap;

    private final Handler main = new Handler(Looper.getMainLooper());

    private final Runnable reopen = new Runnable() {
        @Override
        public void run() {
            if (reConnecotion) {
                open();
            }
        }
    };

    private URI uri;

    private WebSocketConnectionHandler handler;

    /** The connection in use; null after disconnect() or an unexpected close. */
    private Socket socket;

    public WebSocketConnection(RecapMoreTimes recap) {
        this.recap = recap;
    }

    public void connect(String wsUri, WebSocketConnectionHandler handler) throws URISyntaxException {
        if (isConnected()) {
            throw new IllegalStateException("already connected");
        }
        drop();
        this.uri = new URI(wsUri);
        this.handler = handler;
        open();
    }

    public boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    /** Dropped when not connected. */
    public void sendTextMessage(String payload) {
        if (isConnected()) {
            try {
                socket.send(payload);
            } catch (WebsocketNotConnectedException e) {
                // closed meanwhile; its onClose follows
            }
        }
    }

    public void disconnect() {
        drop();
    }

    private void drop() {
        main.removeCallbacks(reopen);
        Socket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    private void open() {
        socket = new Socket(uri, handler);
        socket.connect();
    }

    private class Socket extends WebSocketClient {

        private final WebSocketConnectionHandler events;

        Socket(URI uri, WebSocketConnectionHandler events) {
            super(uri);
            this.events = events;
        }

        private boolean current() {
            return socket == this;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (current()) {
                        recapTimes = 0;
                        events.onOpen();
                    }
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (current()) {
                        events.onTextMessage(message);
                    }
                }
            });
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (current()) {
                        events.onBinaryMessage(payload);
                    }
                }
            });
        }

        @Override
        public void onClose(final int code, final String reason, boolean remote) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    boolean unexpected = current();
                    if (unexpected) {
                        socket = null;
                    }
                    events.onClose(code, reason);
                    if (unexpected && reConnecotion) {
                        if (++recapTimes > MAX_RECAP_TIMES) {
                            recap.moreThanTimes();
                        } else {
                            main.postDelayed(reopen, RECONNECT_DELAY_MS);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            // a failed or broken connection also ends in onClose
        }
    }
}
