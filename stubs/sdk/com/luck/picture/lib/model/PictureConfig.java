// Stand-in for the media picker library: no gallery screen. openPhoto "selects" the image files
// (jpg, jpeg, png, gif, webp, bmp; by name order, at most the configured limit) of the folder named
// by the system property xmc.picker.dir, by default the app's external Pictures folder, and hands
// them to the callback as images (type 1), posted to the main looper. A folder without images is
// like backing out of the gallery: no callback.
package com.luck.picture.lib.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PictureConfig {

    private static final PictureConfig INSTANCE = new PictureConfig();

    private FunctionConfig config = new FunctionConfig();

    public static void init(FunctionConfig config) {
        INSTANCE.config = config;
    }

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    public void openPhoto(Context context, final OnSelectResultCallback callback) {
        String dir = System.getProperty("xmc.picker.dir");
        File folder = dir != null ? new File(dir) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        final List<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            if (picked.size() >= config.getMaxSelectNum()) {
                break;
            }
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                picked.add(new LocalMedia(file.getPath(), 1));
            }
        }
        if (picked.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSelectSuccess(picked);
            }
        });
    }

    public interface OnSelectResultCallback {

        void onSelectSuccess(List<LocalMedia> resultList);
    }
}
