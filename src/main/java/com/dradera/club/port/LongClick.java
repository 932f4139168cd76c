/*
 * One callback that receives an int position when the implementer is triggered.
 */
package com.dradera.club.port;

public interface LongClick {
	public void longClickAction(int postion);
}
