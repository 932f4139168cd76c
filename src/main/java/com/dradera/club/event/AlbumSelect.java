/*
 * Event carrying a picture path, a position and a delete flag, all fixed at construction. position
 * has no getter.
 */
package com.dradera.club.event;

public class AlbumSelect {
    private String path;
    private int position;
    private boolean delete;

    public AlbumSelect(String path, int position, boolean delete) {
        this.path = path;
        this.position = position;
        this.delete = delete;
    }

    public String getPath() {
        return path;
    }

    public boolean isDelete() {
        return delete;
    }
}
