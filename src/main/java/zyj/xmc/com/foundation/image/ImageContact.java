/*
 * Image-loading contract that extends the banner library's loader, so one implementation can also
 * feed a Banner; it adds init, cache-variant display and cleanup.
 */
package zyj.xmc.com.foundation.image;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageContact extends com.youth.banner.loader.ImageLoader {

    public abstract void init(Context context);

    public abstract void displayImageNoMemmory(String url, ImageView imageView);

    public abstract void displayImageMemmory(String uri, ImageView imageView);

    public abstract void clearUp();

}
