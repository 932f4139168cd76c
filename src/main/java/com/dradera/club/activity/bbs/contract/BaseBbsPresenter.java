/*
 * Drives the attachment part of a post or reply screen. openPhoto lets the user pick images or
 * videos, rebuilds the view's grid and starts one upload per file through the subclass's
 * uploadPicture. Replies reach onSuccess, which stores each returned id with its local path in
 * mUploadPaths. mLastPath names the newest file still in flight and is cleared when its reply
 * arrives; if auotUpLoad is set by then, upLoadReply sends the post.
 */
package com.dradera.club.activity.bbs.contract;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;
import com.dradera.club.activity.BaseSwipeActivity;
import com.dradera.club.entity.AlbumSelect;
import com.dradera.club.utils.PictureUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import zyj.xmc.com.foundation.media.MediaManager;
import zyj.xmc.com.foundation.mvp.BasePresenter;
import zyj.xmc.com.foundation.utils.VideoUtil;

public abstract class BaseBbsPresenter<T extends IBbsView> extends BasePresenter<T> {
    /**
     * Path of the last file passed to uploadPicture; empty or null means that upload is no longer
     * awaited.
     */
    public String mLastPath;
    protected Context mContext;
    /**
     * Set by onFailure and never reset in this class.
     */
    protected boolean onFaile;
    /** Set when send is pressed while an upload is pending; the last upload's reply then sends. */
    public boolean auotUpLoad;
    /**
     * One path-and-id pair per confirmed upload.
     */
    public ArrayList<AlbumSelect> mUploadPaths;
    /**
     * Picked media in order, with one "add" entry kept last.
     */
    public ArrayList<AlbumSelect> mAlbums;
    public ArrayList<LocalMedia> mResultList;
    /**
     * Not assigned in this class; while it is empty, onSuccess ignores every reply.
     */
    protected String mUpLoadUrl;

    public BaseBbsPresenter(T view) {
        super(view);
        mLastPath = "";
        mContext = getView().getContext();
        mUploadPaths = new ArrayList<>();
        mAlbums = new ArrayList<>();
        mResultList = new ArrayList<>();
    }

    public String getUpLoadUrl() {
        return mUpLoadUrl;
    }

    public void openPhoto(int type, boolean isDirect, int maxSelectytNum) {
        MediaManager.getInstance().openPhoto(mContext, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> list) {
                // Kept and passed back to the next openPhoto call.
                mResultList = (ArrayList) list;
                mAlbums.clear();
                mAlbums.add(new AlbumSelect("add"));
                for (LocalMedia media : list) {
                    final String path = media.getPath();
                    RequestParams params = new RequestParams();
                    try {
                        // Inserting at size - 1 keeps "add" last: picking a then b gives [add],
                        // then [a, add], then [a, b, add].
                        mAlbums.add(mAlbums.size() - 1, new AlbumSelect(path, media));
                        // Type 1 goes as an encoded image named <millis>.jpg; any other type is
                        // streamed as <millis>.mp4.
                        if (media.getType() == 1) {
                            params.put("Filedata", PictureUtil.bitmapToString(path), System.currentTimeMillis() + ".jpg");
                        } else {
                            params.put("Filedata", VideoUtil.videoToInputStream(path), System.currentTimeMillis() + ".mp4");
                        }
                        // Overwritten for each file, so after the loop it holds the last path.
                        mLastPath = path;
                        uploadPicture(path, params);
                    } catch (Exception e) {
                        getView().alert("文件获取失败,请重试");
                        e.printStackTrace();
                    }
                }
                getView().refreshListDate(mAlbums);
            }
        }, type, isDirect, mResultList, maxSelectytNum);
    }


    /**
     * 图片上传
     *
     * @param params
     */
    protected abstract void uploadPicture(String path, RequestParams params) throws Exception;

    /**
     * 文件上传成功之后，上传文章等信息
     */
    protected abstract void upLoadReply();

    @Override
    public void clear() {
        mContext = null;
    }

    public void onSuccess(int statusCode, Header[] headers, Object responseBody, String action) {
        if (responseBody != null) {
            if (!TextUtils.isEmpty(mUpLoadUrl) && action.contains(mUpLoadUrl)) {
                try {
                    JSONObject res = new JSONObject(responseBody.toString()).optJSONObject("res");
                    String aid = res == null ? "" : res.optString("pics");
                    if (!TextUtils.isEmpty(aid)) {
                        // The action must carry the local path after "&mytemp=": for
                        // "...&mytemp=/sdcard/a.jpg", split[1] is "/sdcard/a.jpg".
                        String split[] = action.split("&mytemp=");
                        if (split != null) {
                            if (!TextUtils.isEmpty(mLastPath)) {
                                // The reply for the last-started file clears mLastPath, marking
                                // the batch done.
                                if (split[1].equals(mLastPath)) {
                                    mLastPath = null;
                                }
                            }
                            int size = mAlbums.size();
                            // The pair is recorded only if the path is still in the grid.
                            for (int i = 0; i < size; i++) {
                                if (mAlbums.get(i).getPath().equals(split[1])) {
                                    AlbumSelect albumSelect = new AlbumSelect(split[1], aid);
                                    if (!mUploadPaths.contains(albumSelect)) {
                                        mUploadPaths.add(albumSelect);
                                    }
                                    break;
                                }
                            }
                            // Sends the post only once the last file is confirmed and auotUpLoad
                            // was set earlier; resetting the flag makes it fire once.
                            if (!TextUtils.isEmpty(mLastPath)) {
                            } else if (auotUpLoad) {
                                auotUpLoad = false;
                                upLoadReply();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onFailure(int statusCode, Header[] headers, Throwable error, String action) {
        getView().alert("网络异常,请重试");
        getView().stopWaite();
        // Every failed request alerts, ends the wait state and sets onFaile, whichever request it
        // was.
        onFaile = true;
    }

    /**
     * Requires the view's context to be a BaseSwipeActivity, and clear must not have run yet.
     */
    public void onNetWorkError() {
        ((BaseSwipeActivity) mContext).onNetWorkError();
    }
}
