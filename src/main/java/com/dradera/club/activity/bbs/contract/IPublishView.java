/*
 * Publish-screen view: adds an upload-URL getter and a post-sending call.
 */
package com.dradera.club.activity.bbs.contract;

public interface IPublishView extends IBbsView {
    String getUploadUrl();

    void upLoadPost();
}
