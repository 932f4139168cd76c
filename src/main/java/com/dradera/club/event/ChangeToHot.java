/*
 * Declares an empty class; its type alone is all it carries.
 */
package com.dradera.club.event;

public class ChangeToHot {
}
