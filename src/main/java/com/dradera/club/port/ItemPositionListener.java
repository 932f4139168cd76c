/*
 * One callback that hands a single int position to its implementer.
 */
package com.dradera.club.port;

public interface ItemPositionListener {
	public void onItemPositionClick(int position);
}
