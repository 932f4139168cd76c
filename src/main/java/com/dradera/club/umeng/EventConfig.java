/*
 * String constants used as analytics event IDs, so each tracked event key is spelled in only one
 * place.
 */
package com.dradera.club.umeng;

/**
 * 类描述:用于管理友盟统计事件ID
 */

public class EventConfig {
	public static final String INDEX_TOP_BUTTON="index_top_button";                //首页顶部按钮点击

	public static final String INDEX_LIST="index_list";

	public static final String SCAN_START="scan_start";                  //开始新扫码
	public static final String SCAN_SUCCESS="scan_success";             //扫码成功
}
