// Stand-in for the ad SDK: why a feed request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
