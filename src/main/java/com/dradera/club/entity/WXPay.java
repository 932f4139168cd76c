/*
 * Wraps a single public content string given to the constructor, which stays writable afterward.
 */
package com.dradera.club.entity;

public class WXPay  { 
	public String content = null;
	public WXPay(String content) {
		this.content = content;
	}
}
