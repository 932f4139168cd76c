/*
 * Shows a loading indicator: a bare ImageView whose loading_progress drawable is run as an
 * AnimationDrawable frame animation. show starts the animation after the dialog appears, and
 * dismiss rewinds it to the first frame after hiding. Both steps go through the activity's
 * runOnUiThread. The flag passed to show(boolean) has no effect.
 */
package com.dradera.club.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dradera.club.R;

/**
 * 等待加载
 *
 */
public class WaiteDialg extends Dialog {
    private ImageView mView = null;
    private Activity mContext = null;
    private AnimationDrawable animationDrawable;

    /**
     * Constructs a new instance.
     *
     * @param context 上下文
     */
    public WaiteDialg(Activity context) {
        super(context, R.style.transparentFrameWindowStyle_);
        mContext = context;
        init();
    }

    private void init() {
        mView = new ImageView(mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cast below needs loading_progress to be an animation list; any other drawable type
        // makes the constructor throw ClassCastException.
        mView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading_progress));
        animationDrawable = (AnimationDrawable) mView.getDrawable();
    }

    /**
     * @see Dialog#show()
     */

    public void show(boolean cancel) {
        show();
    }

    @Override
    public void show() {
        super.show();
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (animationDrawable == null) {
                        animationDrawable = (AnimationDrawable) mView.getDrawable();
                    }
                    animationDrawable.start();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

    }

    /**
     * dismiss .
     *
     * @see Dialog#dismiss()
     */

    @Override
    public void dismiss() {
        super.dismiss();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (animationDrawable == null) {
                        animationDrawable = (AnimationDrawable) mView.getDrawable();
                    }
                    // Frame 0 is selected so that the next show begins the animation from its
                    // first frame.
                    animationDrawable.selectDrawable(0);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

    }
}
