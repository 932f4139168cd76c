// Stand-in for the push SDK: a pushed message. No push service runs; a run that wants a payload
// builds one and hands it to the app's receiver itself.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
