// Stand-in for the media picker library: one picked file; type 1 is an image, 2 a video.
package com.yalantis.ucrop.entity;

public class LocalMedia {

    private final String path;

    private final int type;

    public LocalMedia(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
