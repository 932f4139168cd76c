/*
 * Receives WeChat SDK callbacks for a payment. onCreate and onNewIntent hand the launching intent
 * to the API object, which calls back onResp. onResp turns the pay result into a WXPayEvent posted
 * on the default EventBus and then closes the activity; requests are ignored.
 */
package com.dradera.club.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dradera.club.event.PayResponse;
import com.dradera.club.event.WXPayEvent;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler  {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private PayResponse res = null;
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns the newest intent when the running activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay command type
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				//成功
				EventBus.getDefault().post(new WXPayEvent(new PayResponse(true, true, "", this, 0, 0, "", true, "","")));
			} else if (resp.errCode == -1) {
				//错误
				EventBus.getDefault().post(new WXPayEvent(new PayResponse(false, false, "", this, 0, 0, "", true, "","")));
			} else if (resp.errCode == -2) {
				//取消
				EventBus.getDefault().post(new WXPayEvent(new PayResponse(false, false, "", this, 0, 0, "", true, "","")));
			}
		}
        // Reached for every response type and code, so codes other than 0, -1 and -2 close the
        // screen without posting an event; the error and cancel branches post identical failure
        // payloads.
        finish();
	}
}
