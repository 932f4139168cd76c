package zyj.xmc.com.foundation.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Loads through the universal image loader. Its default configuration keeps a disk cache, whose
 * directory the app also uses for its own downloaded files.
 */
public class ImageLoader extends ImageContact {

    /**
     * Remote images, kept in memory and on disk.
     */
    public static DisplayImageOptions mMemmoryOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    /**
     * No option set rounds corners, so this is the same set as mMemmoryOptions.
     */
    public static DisplayImageOptions mMemmoryNoConnerOptions = mMemmoryOptions;

    /**
     * Splash pictures, stretched to the full-screen view.
     */
    public static DisplayImageOptions mMemmoryOptions1 = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    /**
     * The big picture viewer: decoded at the exact view size instead of a power-of-two sample.
     */
    public static DisplayImageOptions mMemmoryOptions_high = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Local files and drawables: nothing is cached.
     */
    public static DisplayImageOptions mNoMemmoryOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();

    @Override
    public void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(mMemmoryOptions).build());
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(String.valueOf(path), imageView,
                mMemmoryOptions);
    }

    @Override
    public void displayImageNoMemmory(String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, mNoMemmoryOptions);
    }

    @Override
    public void displayImageMemmory(String uri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, mMemmoryOptions);
    }

    @Override
    public void clearUp() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }
}
