/*
 * Declares one callback with no arguments and no result, for implementers to define.
 */
package com.dradera.club.port;

public interface GetData {
	public void getData();
}
