/*
 * Lists four constants; the event class of the same name carries one of them.
 */
package com.dradera.club.enumeration;

public enum NoContent {
	NOWIFI, NOCONTENT, NOSEARCH, BACK
}
