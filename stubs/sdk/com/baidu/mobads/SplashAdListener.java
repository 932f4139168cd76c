// Stand-in for the ad SDK: callbacks of a splash ad (the stand-in only ever calls onAdFailed).
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
