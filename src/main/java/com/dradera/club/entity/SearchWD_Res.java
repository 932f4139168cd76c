/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.dradera.club.entity;

public class SearchWD_Res {
}
