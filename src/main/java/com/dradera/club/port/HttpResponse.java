package com.dradera.club.port;

import org.apache.http.Header;

/**
 * onSuccess hands back the response as a plain Object, so the caller converts it, as toString
 * before JSON parsing does.
 */
public interface HttpResponse {

	/**
	 * 网络请求成功
	 * 
	 * @param statusCode
	 * @param headers
	 * @param response
	 * @param action
	 */
	public void onSuccess(int statusCode, Header[] headers, Object response, String action);

	/**
	 * 网络请求失败
	 * 
	 * @param statusCode
	 * @param headers
	 * @param throwable
	 * @param action
	 */
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action);

	/**
	 * 网络没有连接
	 */
	public void onNetWorkError();
}
