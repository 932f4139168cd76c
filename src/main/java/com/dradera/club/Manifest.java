/*
 * Holds the app's custom permission name strings as constants grouped under a nested permission
 * class.
 */
package com.dradera.club;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.dradera.club.permission.MIPUSH_RECEIVE";
        public static final String club="getui.permission.GetuiService.com.dradera.club";
    }
}
