// Small working replacement for the websocket client library: events of one connection, delivered
// on the main looper. Every method is a no-op unless overridden.
package com.example.websocket;

public class WebSocketConnectionHandler {

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}
