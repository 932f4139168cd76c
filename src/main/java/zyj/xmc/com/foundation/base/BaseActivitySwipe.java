package zyj.xmc.com.foundation.base;

import android.app.Activity;

/**
 * Activity base of the swipe-to-close screens; the swipe layer itself is installed by the
 * subclass. Otherwise it is the plain base, the view side of the mvp contract.
 */
public abstract class BaseActivitySwipe extends BaseActivityNoSwipe {

    public Activity getActivity() {
        return this;
    }
}
