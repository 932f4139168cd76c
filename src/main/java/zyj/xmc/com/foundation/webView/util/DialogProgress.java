package zyj.xmc.com.foundation.webView.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a web page loads; showing it again replaces it.
 */
public class DialogProgress {

    private static ProgressDialog sDialog;

    public static void isProgressVisible(Context context, boolean visible) {
        if (sDialog != null) {
            try {
                sDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its window went with its activity.
            }
            sDialog = null;
        }
        // A dialog needs an activity's window.
        if (visible && context instanceof Activity && !((Activity) context).isFinishing()) {
            sDialog = new ProgressDialog(context);
            sDialog.setMessage("加载中...");
            sDialog.show();
        }
    }
}
