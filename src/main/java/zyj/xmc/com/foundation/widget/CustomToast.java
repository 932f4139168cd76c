/*
 * Static toast helper that posts each text update to a Handler on the main looper, so callers on
 * any thread can change the shared toast's text.
 */
package zyj.xmc.com.foundation.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CustomToast {

    private static Toast mToast;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * whether toast的显示时长 ，有Toast.LENGTH_LONG和Toast.LENGTH_SHORT
     * Toast.LENGTH_LONG:long duration for a toast
     * Toast.LENGTH_SHORT: short duration for a toast
     */
    public static void makeText(final String text,final int duration) {
        // 确保在主线程中
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.setText(text);
                    mToast.show();
                }
            }
        });
    }

    public static void makeText(final int resId,final int duration) {

    }
}
