/*
 * Static facade that sends every image call to one shared ImageContact implementation. After
 * clearUp the shared instance is null, so a new one must be set before any further display calls.
 */
package zyj.xmc.com.foundation.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageManager {

    private static ImageContact image = new ImageLoader();

    public static void init(Context context) {
        image.init(context);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        image.displayImage(context, url, imageView);
    }

    public static void displayImageNoMemmory(String url, ImageView imageView) {
        image.displayImageNoMemmory(url, imageView);
    }

    public static void displayImageMemmory(String uri, ImageView imageView) {
        image.displayImageMemmory(uri, imageView);
    }

    public static void clearUp() {
        image.clearUp();
        image = null;
    }

    public static ImageContact getImageManager() {
        return image;
    }

    /**
     * Even though this is an instance method, it replaces the static implementation used by all
     * the static calls.
     */
    public void setImageManager(ImageContact imageContact) {
        image = imageContact;
    }

}
