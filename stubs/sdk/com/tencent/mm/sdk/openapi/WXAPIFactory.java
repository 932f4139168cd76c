// Stand-in for the payment SDK: there is no payment app, so nothing registers and every intent
// handed over answers unpaid (a pay answer, type 5, with errCode -1), synchronously.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final int TYPE_PAY = 5;

    private static final int ERR_COMM = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return TYPE_PAY;
                    }
                };
                resp.errCode = ERR_COMM;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
