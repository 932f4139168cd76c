/*
 * Serializable pair of an int num and an array of image strings. Both are fixed by the
 * constructor, and the array reference is stored as given.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ImagePhoto implements Serializable {
    private int num;
    private String[] imgs;

    public ImagePhoto(int num, String[] imgs) {
        this.num = num;
        this.imgs = imgs;
    }

    public int getNum() {
        return num;
    }

    public String[] getImgs() {
        return imgs;
    }
}
