/*
 * Lists three constants whose ordinal() values follow this declaration order.
 */
package com.dradera.club.enumeration;

public enum PostType {
	MY_PUBLISH, MY_COLLECT, MY_REPLAY
}
