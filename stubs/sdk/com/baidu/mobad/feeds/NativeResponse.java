// Stand-in for the ad SDK: one feed ad (never created, since feed requests always fail).
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    String getIconUrl();

    String getTitle();

    List<String> getMultiPicUrls();

    void handleClick(View view);
}
