/*
 * Serializable pair of public title and content strings.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AlertContent implements Serializable {
    public String title;
    public String content;
}
