// Stand-in for the sign-in and share SDK: hands out local platforms (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform();
    }
}
