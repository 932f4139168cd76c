package com.dradera.club.entity;

import com.yalantis.ucrop.entity.LocalMedia;

public class AlbumSelect {
    // path is the local file, or "add" for the add-picture tile; url is the uploaded address.
    private String path;
    private String url;
    private LocalMedia localMedia;

    public AlbumSelect(String path) {
        this.path = path;
    }

    public AlbumSelect(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public AlbumSelect(String path, LocalMedia localMedia) {
        this.path = path;
        this.localMedia = localMedia;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }
}
