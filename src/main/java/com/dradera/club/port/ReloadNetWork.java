/*
 * A single method with no arguments and no result, which implementers fill in.
 */
package com.dradera.club.port;

/**
 * 页面网络连接异常之后，重新加载网络的事件
 */
public interface ReloadNetWork {
	public void onReLoadNetWork();
}
