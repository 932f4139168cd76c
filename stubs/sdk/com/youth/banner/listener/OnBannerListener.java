// Small working replacement for the banner library: click on a banner page (0-based).
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
