// Stand-in for the sign-in and share SDK: a sign-in platform that reaches no network. showUser
// completes with the local identity of getDb(), posted to the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();

    private PlatformActionListener listener;

    Platform() {
    }

    public void removeAccount() {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
            }
        });
    }

    public PlatformDb getDb() {
        return db;
    }
}
