package com.dradera.club.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Prepares a picture for upload.
 */
public class PictureUtil {

    /**
     * Longest side of an uploaded picture, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * The picture at filePath scaled down to at most MAX_SIDE pixels a side and compressed as JPEG,
     * as a stream for RequestParams.put(key, stream, name).
     */
    public static InputStream bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
