/*
 * A single method with no arguments and no result, which implementers define.
 */
package com.dradera.club.port;

/**
 * 左右滑屏关闭Activity需要的接口
 */
public interface ScrollFinishActivity {
	public void onScrollFinish();
}
