/*
 * Glide-backed image loader: displayImage loads any model Glide accepts, first showing a half-size
 * thumbnail. The other lifecycle and cache hooks do nothing.
 */
package zyj.xmc.com.foundation.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlidImageLoader extends ImageContact {

    @Override
    public void init(Context context) {
        // Glide 已经封装好的单例模式，不需要我们额外去维护Glide实例。
    }

    @Override
    public void displayImage(Context context, Object object, ImageView imageView) {
        Glide.with(context).load(object).thumbnail(0.5f).into(imageView);
    }

    @Override
    public void displayImageNoMemmory(String url, ImageView imageView) {

    }

    @Override
    public void displayImageMemmory(String url, ImageView imageView) {
    }

    @Override
    public void clearUp() {
    }

}
