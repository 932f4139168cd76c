// Stand-in for the media picker library: picker settings. The stand-in has no gallery screen, so
// only the media type and the selection limit are kept; the screen's other settings are accepted
// and dropped.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class FunctionConfig {

    private int type = 1;

    private int maxSelectNum = 9;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    /**
     * This and every setter after it store nothing, so none of these values can be read back. The
     * library's FunctionConfig keeps them for its gallery screen.
     */
    public void setCopyMode(int copyMode) {
    }

    public void setCompress(boolean compress) {
    }

    public void setEnablePixelCompress(boolean enable) {
    }

    public void setEnableQualityCompress(boolean enable) {
    }

    public void setSelectMode(int selectMode) {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setEnablePreview(boolean enablePreview) {
    }

    public void setEnableCrop(boolean enableCrop) {
    }

    public void setPreviewVideo(boolean previewVideo) {
    }

    public void setRecordVideoDefinition(int definition) {
    }

    public void setRecordVideoSecond(int seconds) {
    }

    public void setCropW(int cropW) {
    }

    public void setCropH(int cropH) {
    }

    public void setCheckNumMode(boolean checkNumMode) {
    }

    public void setCompressQuality(int quality) {
    }

    public void setImageSpanCount(int spanCount) {
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
    }

    public void setCompressFlag(int flag) {
    }

    public void setCompressW(int compressW) {
    }

    public void setCompressH(int compressH) {
    }

    public void setCheckedBoxDrawable(int drawable) {
    }

    public void setIsDirectPicture(boolean direct) {
    }

    public void setIsDirectVideo(boolean direct) {
    }
}
