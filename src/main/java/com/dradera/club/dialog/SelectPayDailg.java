/*
 * Parses the link query once in the constructor into a map, and showAsData then builds a title
 * with the price, a pay button and a cancel button in code and shows the dialog. Choosing to pay
 * dismisses the dialog, posts the pending payment on EventBus, registers the app id with the
 * WeChat API and only then starts the entry activity. Cancel only dismisses.
 */
package com.dradera.club.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.club.event.PayResponse;
import com.dradera.club.event.WXPayEvent;
import com.dradera.club.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Payment choice for a "zyj://pay/view?" link. The query gives tradeid, price, op, jsfunction
 * and the polling plan (seconds between checks, times). Paying by WeChat stores the pending
 * PayResponse with the activity through a WXPayEvent; the wallet's answer comes back through
 * WXPayEntryActivity, which hands it on to the activity's polling.
 */
public class SelectPayDailg extends Dialog {

    /**
     * App id used both to create the API object and to register with it before the entry activity
     * starts.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private final Activity mActivity;
    /**
     * Decoded query values by name; a repeated key keeps its last value.
     */
    private final Map<String, String> mParams = new HashMap<>();

    public SelectPayDailg(Activity activity, String query) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Example: "tradeid=7&price=9.9&x&=5" stores tradeid and price; "x" has no '=' and "=5"
        // has an empty name, so both are skipped.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    // A value that fails to decode is kept as it came.
                    mParams.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    mParams.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    public void showAsData() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mActivity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(mActivity);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        String price = mParams.get("price");
        // Example: price "9.9" gives the prompt followed by "(¥9.9)"; a missing or empty price
        // leaves just the prompt.
        title.setText(TextUtils.isEmpty(price) ? "选择支付方式" : "选择支付方式(¥" + price + ")");
        root.addView(title);
        Button wx = new Button(mActivity);
        wx.setText("微信支付");
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                payByWx();
            }
        });
        root.addView(wx);
        Button cancel = new Button(mActivity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        show();
    }

    private void payByWx() {
        // Missing or non-numeric times and seconds become 0; the PayResponse's first flag is true
        // only when times is above 0.
        int times = toInt(mParams.get("times"));
        EventBus.getDefault().post(new WXPayEvent(new PayResponse(times > 0, false, mParams.get("tradeid"),
                mActivity, times, toInt(mParams.get("seconds")), mParams.get("price"), true,
                mParams.get("op"), mParams.get("jsfunction"))));
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        // The wallet answers through the entry activity.
        mActivity.startActivity(new Intent(mActivity, WXPayEntryActivity.class));
    }

    /**
     * Any parse failure, null included, gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
