/*
 * Two callbacks: one receives an action string, the other a uid string.
 */
package com.dradera.club.port;

public interface ItemAction {
	public void onItemAction(String action);

	public void onHeadClick(String uid);
}
