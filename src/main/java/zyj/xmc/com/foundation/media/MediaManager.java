/*
 * Lazily created singleton that sets up the picture-selector library and opens its photo or video
 * picker. On creation, init builds a FunctionConfig and registers it through PictureConfig.init.
 * openPhoto then adjusts type, limit and direct mode on that same config, refills the preselected
 * list and opens the picker. Results with an oversized path are dropped before they reach the
 * caller's callback, which is stored in a field until clearUp.
 */
package zyj.xmc.com.foundation.media;

import android.content.Context;
import android.widget.Toast;

import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zyj.xmc.com.foundation.R;
import zyj.xmc.com.foundation.log.LogUtil;
import zyj.xmc.com.foundation.utils.VideoUtil;

public class MediaManager {

    public static final String TAG = MediaManager.class.getSimpleName();

    private PictureConfig.OnSelectResultCallback mCallback1;
    private FunctionConfig mConfig;

    /**
     * Passed to VideoUtil.isOverSize along with each result path; the log and toast text call it a
     * megabyte limit.
     */
    public static final int MAX_VIDEO_SIZE = 10;

    /**
     * The same list object is given to the config in init and is cleared and refilled on each
     * openPhoto call.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener
            = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                default:
                    return;
            }
        }
    };

    private MediaManager() {
        init();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its picker
     * config are created once, on first use.
     */
    private static final class InstanceHolder {
        private static final MediaManager INSTANCE = new MediaManager();
    }

    public static MediaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the defaults used before any openPhoto call, including up to 3 items, a camera entry,
     * preview, compression and no crop.
     */
    public void init() {
        int selector = R.drawable.select_cb;
        mConfig = new FunctionConfig();
        // 类型
        mConfig.setType(1);
        mConfig.setCopyMode(0);
        mConfig.setCompress(true);
        mConfig.setEnablePixelCompress(true);
        mConfig.setEnableQualityCompress(true);
        mConfig.setMaxSelectNum(3);
        mConfig.setSelectMode(1);
        mConfig.setShowCamera(true);
        mConfig.setEnablePreview(true);
        mConfig.setEnableCrop(false);
        mConfig.setPreviewVideo(true);

        mConfig.setRecordVideoDefinition(1);
        mConfig.setRecordVideoSecond(30);

        mConfig.setCropW(0);
        mConfig.setCropH(0);
        mConfig.setCheckNumMode(true);

        mConfig.setCompressQuality(100);
        mConfig.setImageSpanCount(4);
        mConfig.setSelectMedia(selectMedia);
        mConfig.setCompressFlag(1);
        mConfig.setCompressW(0);
        mConfig.setCompressH(0);
        // Type was just set to 1, so the custom checkbox drawable is always applied here.
        if (mConfig.getType() == 1)
            mConfig.setCheckedBoxDrawable(selector);
        PictureConfig.init(mConfig);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param callback1
     * @param type        进入类型：图片、视频
     * @param isDirect    直接选中或进入相册
     * @param medias      已经选择的列表
     * @param maxCountNum 允许最大选择数量
     */
    public void openPhoto(final Context context, PictureConfig.OnSelectResultCallback callback1, int type, boolean isDirect, ArrayList<LocalMedia> medias, int maxCountNum) {
        // Cleared first so that passing null starts the picker with nothing preselected.
        selectMedia.clear();
        if (medias != null) {
            selectMedia.addAll(medias);
        }
        mCallback1 = callback1;
        mConfig.setType(type);
        mConfig.setMaxSelectNum(maxCountNum);
        mConfig.setIsDirectPicture(isDirect);
        mConfig.setIsDirectVideo(isDirect);
        // Wraps the caller's callback so results can be filtered before the caller sees them.
        PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                if (resultList != null) {
                    Iterator<LocalMedia> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        LocalMedia localMedia = iterator.next();
                        // Iterator.remove deletes items during the loop without a
                        // ConcurrentModificationException. Each rejected file gets its own log
                        // line and its own toast.
                        if (VideoUtil.isOverSize(localMedia.getPath(), MAX_VIDEO_SIZE)) {
                            iterator.remove();

                            LogUtil.d(TAG, "## 此文件超过设定大小" + MAX_VIDEO_SIZE + "MB");
                            Toast.makeText(context, "文件不要超过" + MAX_VIDEO_SIZE + "MB,请重新选择", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Gets the list that is left, which may be empty if every file was too large.
                    // A null result list is never forwarded.
                    mCallback1.onSelectSuccess(resultList);
                }
            }
        });
    }

    public FunctionConfig getConfig() {
        return mConfig;
    }

    public void setConfig(FunctionConfig config) {
        mConfig = config;
    }

    public void clearUp() {
        mCallback1 = null;
    }

    /**
     * Treats null, an empty string and the literal text null in any case as empty; for example,
     * "NULL" gives true.
     */
    public boolean isNull(String string) {
        return null == string || string.equals("") || string.equalsIgnoreCase("null");
    }
}
