/*
 * Declares an empty class with no fields or methods.
 */
package com.dradera.club.entity;

public class Action {
}
