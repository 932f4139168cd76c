// Stand-in for the ad SDK: feed requests never load an ad; each one reports onNativeFail once,
// posted to the main looper.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }

    public interface BaiduNativeNetworkListener {

        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
