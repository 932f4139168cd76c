/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.dradera.club.entity;

public class ShareEvent {
}
