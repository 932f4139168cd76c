/*
 * Package-private, so only types in this package can implement or reference this no-argument
 * callback.
 */
package com.dradera.club.port;

interface VoicePlayEnd {
	public void stopPlay();
}
