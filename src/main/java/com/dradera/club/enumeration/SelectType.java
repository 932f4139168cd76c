/*
 * Lists seven constants; SelectInfoType pairs one of them with an id and a name.
 */
package com.dradera.club.enumeration;

public enum SelectType {
	TIME, MAJOR, SCHOOL, CLASS, PLACE, EDIT_HEAD, GENDER
}
