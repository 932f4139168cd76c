package zyj.xmc.com.foundation.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import zyj.xmc.com.foundation.mvp.IMvpView;

/**
 * Activity base of the swipe-to-close screens; the swipe layer itself is installed by the
 * subclass. The view side of the mvp contract is the activity itself.
 */
public abstract class BaseActivitySwipe extends FragmentActivity implements IMvpView {

    @Override
    public void alert(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void alert(int stringRid) {
        alert(getString(stringRid));
    }

    @Override
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }
}
