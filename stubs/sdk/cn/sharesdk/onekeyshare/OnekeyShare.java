// Stand-in for the sign-in and share SDK: one-step share that sends nothing anywhere; show()
// completes through the callback's onComplete, posted to the main looper. The content setters
// are accepted and dropped.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * When no platform was set, onComplete receives a null Platform, whereas the real one-step share
 * opens its platform grid so the user can choose one.
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String platform;

    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setComment(String comment) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener l = callback;
        if (l == null) {
            return;
        }
        final Platform p = platform == null ? null : ShareSDK.getPlatform(context, platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(p, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
