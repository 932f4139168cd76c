/*
 * Builds an Android Intent for opening a URI in a viewer, opening the dialer, or sending mail
 * through a chooser, then launches it and shows a toast if the launch throws. A caller either
 * passes a ready Intent to a constructor or calls generateIntent, then calls tryStartActivity or
 * tryStartActivityForResult. Both launch methods do nothing while the context or intent is null.
 * generateIntent and setExceptionListener return the same wrapper so calls can be chained, and the
 * request code and listener are read only by the for-result launch.
 */
package zyj.xmc.com.foundation.webView.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentWrapper {
    /**
     * 代表打开浏览器
     */
    public static final int TYPE_ACTION_VIEW = 0x1000;

    /**
     * 代表打开拨号
     */
    public static final int TYPE_ACTION_DIAL = 0x1001;

    /**
     * 代表发邮件
     */
    public static final int TYPE_ACTION_SEND = 0x1002;

    private Context mContext;
    private Intent mIntent;
    /**
     * Stays 0 unless the three-argument constructor sets it.
     */
    private int mRequestCode;

    private OnExceptionListener mListener;

    public IntentWrapper(Context ctx) {
        this.mContext = ctx;
    }

    public IntentWrapper(Context ctx, Intent intent) {
        this.mContext = ctx;
        this.mIntent = intent;
    }

    public IntentWrapper(Context ctx, Intent intent, int rCode) {
        this(ctx, intent);
        this.mRequestCode = rCode;
    }

    /**
     *  根据跳转的action，生成intent,就是拼接url用
     * @param actionDis  action代表的常量
     * @param args 需要拼接的url模板参数
     * @return
     */
    public IntentWrapper generateIntent(int actionDis, String... args) {
        Uri uri;
        // An action constant that matches no case leaves any earlier intent unchanged; view and
        // dial read args[0], send reads args[0] and args[1], so shorter args throw on indexing.
        switch (actionDis) {
            case TYPE_ACTION_VIEW:
                uri = Uri.parse(args[0]);
                mIntent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case TYPE_ACTION_DIAL:
                // The number is prefixed into a tel URI, e.g. "123" becomes "tel:123".
                uri = Uri.parse(String.format("tel:%s", args[0]));
                mIntent = new Intent(Intent.ACTION_DIAL, uri);
                break;
            case TYPE_ACTION_SEND:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(args[0]);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args[1]});
                // The system picker with an empty title is started instead of the send intent
                // itself; args[0] is the MIME type and args[1] the single recipient address.
                mIntent = Intent.createChooser(intent, "");
                break;
        }
        return this;
    }

    /**
     * 尝试通过startActivity方式去启动activity
     */
    public void tryStartActivity() {
        if (mContext != null && mIntent != null) {
            try {
                // Any exception, such as no activity handling the intent, is caught and turned
                // into a short toast instead of propagating.
                mContext.startActivity(mIntent);
            } catch (Exception ex) {
                Toast.makeText(mContext, "请确认您的设备不支持此功能", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    /**
     * 尝试通过startActivityForResult方式去启动activity
     */
    public void tryStartActivityForResult() {
        if (mContext != null && mIntent != null) {
            try {
                // With a non-Activity context nothing is started and neither the listener nor the
                // toast fires.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(mIntent,
                            mRequestCode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A listener set through setExceptionListener replaces the toast rather than
                // adding to it.
                if (null != mListener) {
                    mListener.onException();
                } else {
                    Toast.makeText(mContext, "请确认您的设备不支持此功能", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * 给启动intent的时候设置一个异常监听器
     * @param listener
     * @return
     */
    public IntentWrapper setExceptionListener(OnExceptionListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnExceptionListener {
        void onException();
    }
}
