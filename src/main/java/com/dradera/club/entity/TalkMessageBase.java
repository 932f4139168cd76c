/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.dradera.club.entity;

public class TalkMessageBase {
}
